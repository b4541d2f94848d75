/*
 * Lists raga groupings as a grid whose first row is a synthetic "all" entry carrying the stored
 * total record count, followed by either categories (when the filter is "time") or thaats (for any
 * other filter). onCreate fixes the filter from the fragment arguments before loadItems reads it.
 * bindView tags each title view with the row's id. onItemClick reads that tag back and opens
 * RecordCategoryDetailActivity with the id and the current filter.
 */
package net.mitazo.indianclassicalraagas.lite.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androizen.materialdesign.widget.RoundedLetterView;
import com.androizen.materialdesign.widget.font.RobotoTextView;

import java.util.ArrayList;
import java.util.List;

import common.base.app.util.AppUtils;
import net.mitazo.indianclassicalraagas.lite.MainApplication;
import net.mitazo.indianclassicalraagas.lite.R;
import net.mitazo.indianclassicalraagas.lite.RecordCategoryDetailActivity;
import net.mitazo.indianclassicalraagas.lite.model.RagaInfo;
import net.mitazo.indianclassicalraagas.lite.util.PrefsStore;

public class CategoryListFragment extends BaseListFragment<RagaInfo> {
    /**
     * Defaults to "scale" in onCreate and can be replaced by the "filter" argument; it picks the
     * list in loadItems and is forwarded to the detail screen.
     */
    private String filter = "";

    @Override
    public void onItemClick(View view, int position) {
        // text1 is the title view, the one whose tag bindView sets, so the tag must be read from
        // it and not from the row root.
        TextView textView = view.findViewById(R.id.text1);
        // The tag is the category id set in bindView, so the "all" row yields an empty key;
        // String.valueOf turns a missing tag into "null".
        String cat = String.valueOf(textView.getTag());
        Intent intent = new Intent(getHostActivity(), RecordCategoryDetailActivity.class);
        intent.putExtra("key", cat);
        intent.putExtra("filter", filter);
        // The detail activity receives both the row key and the filter, so it can tell whether the
        // key is a category or a thaat.
        startActivityForResult(intent, 101);
    }

    @Override
    public void configureMenu(Menu menu) {
        // The search action is both hidden and disabled, so it cannot fire from this screen.
        menu.findItem(R.id.action_search).setVisible(false).setEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "scale" is not "time", so by default loadItems shows thaats.
        filter = "scale";
        if(getArguments()!=null && getArguments().containsKey("filter")){
            // If the argument is present but mapped to null, filter becomes null;
            // "time".equals(null) is false, so thaats are shown.
            filter=getArguments().getString("filter");
        }
    }

    @Override
    public DividerItemDecoration createItemDecoration() {
        // Assumes the layout sets a GridLayoutManager; any other manager makes this cast throw
        // ClassCastException.
        return new DividerItemDecoration(recyclerView.getContext(), ((GridLayoutManager) recyclerView.getLayoutManager()).getOrientation()) {

            // draws no dividers
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        };
    }

    @Override
    public List<RagaInfo> loadItems() {
        List<RagaInfo> tmp = new ArrayList<>();

        //add "all" category
        RagaInfo ragaInfo = new RagaInfo("", MainApplication.getAppContext().getString(R.string.title_section0), PrefsStore.getInstance().getRecordCount());
        tmp.add(ragaInfo);

        // Example: filter "time" uses getCategories, while "scale", "" or null use getThaats. The
        // "all" row is added first, so it always stays at position 0.
        List<RagaInfo> cats = ("time".equals(filter))?getRepository().getCategories():getRepository().getThaats();
        tmp.addAll(cats);
        return tmp;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Wraps the fragment's items list, the same list that loadItems fills.
        return new CategoryAdapter(items);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_category_list_views;
    }

    private class CategoryAdapter extends UndoAdapter<RagaInfo, CategoryViewHolder> {

        public CategoryAdapter(List<RagaInfo> dataset) {
            super(dataset);
        }

        @Override
        protected void bindView(final CategoryViewHolder holder) {
            // An empty id marks the synthetic "all" row added first in loadItems.
            if (TextUtils.isEmpty(holder.item.getId())) {
                holder.thumbView.setTitleText("All");
                // The color comes from the row's own name, so the "all" row gets the same color
                // each time it is bound.
                holder.thumbView.setBackgroundColor(AppUtils.getLetterColor(getHostActivity(), holder.item.getName()));
                holder.titleView.setText(holder.item.getName());
            } else {
                AppUtils.showLetterThumbnail(getHostActivity(), holder.thumbView, holder.item.getName());
                // Non-"all" rows show the name followed by the label in parentheses.
                holder.titleView.setText(String.format("%s (%s)", holder.item.getName(), holder.item.getLabel()));
            }
            // Runs in both branches so onItemClick always finds an id; the "all" row's tag is the
            // empty string.
            holder.titleView.setTag(holder.item.getId());
            // The record count drives the plural form of the subtitle.
            int count = holder.item.getRecordCount();
            // count is passed both as the plural quantity and as the format argument.
            holder.subtitleView.setText(getResources().getQuantityString(R.plurals.records, count, count));
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attach false lets layout params resolve against the
            // RecyclerView, which attaches the view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_category, parent, false);
            CategoryViewHolder vh = new CategoryViewHolder(v);
            return vh;
        }
    }

    private class CategoryViewHolder extends ItemViewHolder<RagaInfo> {

        public CategoryViewHolder(View view) {
            super(view);
        }

        public RoundedLetterView thumbView;
        public RobotoTextView titleView;
        public RobotoTextView subtitleView;

        @Override
        public void bindViews(View root) {
            thumbView = root.findViewById(R.id.thumbAll);
            titleView = root.findViewById(R.id.text1);
            // The subtitle is the view with id thumbText.
            subtitleView = root.findViewById(R.id.thumbText);
        }
    }

    @Override
    public boolean shouldShowAd() {
        // This list screen never shows an ad.
        return false;
    }
}
