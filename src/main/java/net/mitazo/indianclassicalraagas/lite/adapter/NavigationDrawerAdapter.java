/*
 * Builds the rows of a two-level navigation drawer from a list of TreeNode groups, each holding
 * NavItem children, for an animated expandable list. setGroups must be called before the list asks
 * for counts or views, because every lookup reads the groups list directly. Group rows and child
 * rows inflate different layouts but share one ViewHolder type. That holder is cached on the row
 * through its tag, so recycled views skip the findViewById calls. Both kinds of row take their
 * label and icon from string resources and size text icons through textSizeFor; a record count is
 * shown or hidden by each item's visibility policy.
 */
package net.mitazo.indianclassicalraagas.lite.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androizen.materialdesign.widget.AnimatedExpandableListView;

import java.util.List;

import net.mitazo.indianclassicalraagas.lite.R;
import net.mitazo.indianclassicalraagas.lite.model.NavItem;
import net.mitazo.indianclassicalraagas.lite.model.TreeNode;

/**
 * Child rows come through getActualChildrenCount and getActualChildView, the hooks the animated
 * base adapter declares in place of the usual child methods.
 */
public class NavigationDrawerAdapter
        extends AnimatedExpandableListView.AnimatedAdapter {

    private Context context;
    /**
     * Null until setGroups is called; every count, lookup and view method dereferences it.
     */
    private List<TreeNode> groups;
    private LayoutInflater inflater;

    public NavigationDrawerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getActualChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public View getActualChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        TreeNode itemNode = getChild(groupPosition, childPosition);
        NavItem item = itemNode.getItem();


        // A null convertView means no recycled row is available, so the child layout is inflated
        // with attachToRoot false for the list to add itself, and its views are cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_view_item_navigation_drawer, parent, false);

            holder.icon = convertView.findViewById(R.id.icon);
            holder.image = convertView.findViewById(R.id.image);
            holder.title = convertView.findViewById(R.id.title);
            holder.recordCount = convertView.findViewById(R.id.recordcount);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Resources resources = context.getResources();
        //title
        holder.title.setText(resources.getString(item.getLabelResId()));
        //add icon if any
        if (item.getTarget() == NavItem.NavTarget.EXTERNAL) {
            // External targets show a drawable in the ImageView, so iconResId is read here as a
            // drawable id, while in the other branch it is read as a string id.
            holder.icon.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(item.getIconResId());
        } else {
            // Other targets render the icon as a text glyph from a string resource, sized by the
            // item's icon size; both views get their visibility on every bind because a recycled
            // row keeps the previous item's state.
            holder.icon.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            String icon = resources.getString(item.getIconResId());
            holder.icon.setText(icon);
            holder.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeFor(item.getIconSize()));
        }

        //record count, hidden depending on the item's visibility policy
        if (item.getVisibility() == NavItem.VisibilityPolicy.ALWAYS_HIDE ||
                (item.getVisibility() == NavItem.VisibilityPolicy.HIDE_WHEN_ZERO && item.getCount() == 0))
            holder.recordCount.setVisibility(View.GONE);
        else {
            // Reached for any policy but ALWAYS_HIDE, and for HIDE_WHEN_ZERO only with a non-zero
            // count; for example HIDE_WHEN_ZERO with count 3 shows "3".
            holder.recordCount.setVisibility(View.VISIBLE);
            holder.recordCount.setText(String.valueOf(item.getCount()));
        }


        return convertView;
    }

    /**
     * Maps an icon size to a text size in sp: LARGE gives 22, SMALL gives 18, and any other value,
     * null included, falls through to 20.
     */
    private int textSizeFor(NavItem.IconSize iconSize) {
        int textSize;
        if (iconSize == NavItem.IconSize.LARGE)
            textSize = 22;
        else if (iconSize == NavItem.IconSize.SMALL)
            textSize = 18;
        else
            textSize = 20;

        return textSize;
    }

    /**
     * Stores the list by reference and sends no change notification.
     */
    public void setGroups(List<TreeNode> groups) {
        this.groups = groups;
    }

    @Override
    public TreeNode getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public TreeNode getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        TreeNode item = getGroup(groupPosition);


        // Group rows inflate the header layout, which also has the expand indicator that child
        // rows lack.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_view_item_navigation_drawer_header, parent, false);

            holder.icon = convertView.findViewById(R.id.icon);
            holder.image = convertView.findViewById(R.id.image);
            holder.title = convertView.findViewById(R.id.title);
            holder.recordCount = convertView.findViewById(R.id.recordcount);
            holder.expand = convertView.findViewById(R.id.expand);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NavItem itemDetails = item.getItem();

        Resources resources = context.getResources();
        //title
        holder.title.setText(resources.getString(itemDetails.getLabelResId()));
        //groups never show an image
        holder.image.setVisibility(View.GONE);

        //expand indicator only for groups that have children
        if (item.getChildren().isEmpty())
            holder.expand.setVisibility(View.GONE);
        else {
            holder.expand.setVisibility(View.VISIBLE);
        }
        // The glyph follows the expanded state: the collapse icon while the group is open and the
        // expand icon while it is closed.
        int icon = isExpanded ? R.string.material_icon_collapse : R.string.material_icon_expand;
        holder.expand.setText(resources.getString(icon));

        //add icon itemId to icon
        if (itemDetails.getIconResId() == 0) {
            // A zero icon id means no icon; INVISIBLE, unlike GONE, keeps the space the view takes
            // in the layout.
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setText(resources.getString(itemDetails.getIconResId()));
            holder.icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeFor(itemDetails.getIconSize()));
        }
        //record count only for groups without children
        if (!item.getChildren().isEmpty() || itemDetails.getVisibility() == NavItem.VisibilityPolicy.ALWAYS_HIDE ||
                (itemDetails.getVisibility() == NavItem.VisibilityPolicy.HIDE_WHEN_ZERO && itemDetails.getCount() == 0))
            holder.recordCount.setVisibility(View.GONE);
        else {
            // Groups with children never show a count; a group without children follows the same
            // policy rules as a child row.
            holder.recordCount.setVisibility(View.VISIBLE);
            holder.recordCount.setText(String.valueOf(itemDetails.getCount()));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Holds a row's looked-up views; expand is only filled for group rows and stays null on child
     * rows.
     */
    public static class ViewHolder {
        public TextView icon;
        public ImageView image;
        public TextView title;
        public TextView recordCount;
        public TextView expand;
    }
}
