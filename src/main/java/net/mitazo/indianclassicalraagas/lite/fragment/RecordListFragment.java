/*
 * Lists the ragas of one category under a filter value, with a heart icon on each row that adds or
 * removes the raga from favourites. loadItems and searchItems fetch the items from the repository
 * and first reload favoriteIds, so the hearts match the stored favourites. Category and filter
 * come from the arguments in onCreate and default to "" and "scale". Tapping a row opens
 * RecordDetailActivity with the raga's key. Tapping a heart writes the change to the repository,
 * updates favoriteIds, calls refreshList and shows a Snackbar.
 */
package net.mitazo.indianclassicalraagas.lite.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androizen.materialdesign.widget.RoundedLetterView;
import com.androizen.materialdesign.widget.font.RobotoTextView;
import com.google.android.material.snackbar.Snackbar;

import common.base.app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.mitazo.indianclassicalraagas.lite.NavigationActivity;
import net.mitazo.indianclassicalraagas.lite.R;
import net.mitazo.indianclassicalraagas.lite.RecordDetailActivity;
import net.mitazo.indianclassicalraagas.lite.model.Raga;

public class RecordListFragment extends BaseListFragment<Raga> {

    private String selectedCategory = "";

    private String filter = "";

    /**
     * Keys of the favourite ragas; bindView uses it to choose the full or empty heart, and
     * initDependencies and the heart click keep it current.
     */
    private List<String> favoriteIds;

    @Override
    public void onItemClick(View view, int pos) {
        // The row's record key travels as the tag on its title view (set in bindView), so it is
        // read back from there rather than from the item list by position.
        String key = String.valueOf(view.findViewById(R.id.text1).getTag());
        Intent intent = new Intent(getHostActivity(), RecordDetailActivity.class);
        intent.putExtra("key", key);
        launchActivity(intent);
    }

    @Override
    public List<Raga> searchItems(String str) {
        initDependencies();
        // Favourites are reloaded first so that the hearts drawn for search results match the
        // stored favourites.
        return getRepository().searchRecords(this.selectedCategory,
                this.filter, str);
    }

    private class RecordViewHolder extends ItemViewHolder<Raga> {
        public RecordViewHolder(View v) {
            super(v);
        }
        public RoundedLetterView thumbLetter;
        public RobotoTextView title;
        public RobotoTextView subtitle;
        public TextView favIcon;

        @Override
        public void bindViews(View view) {
            thumbLetter = view.findViewById(R.id.thumbText);
            title = view.findViewById(R.id.text1);
            subtitle = view.findViewById(R.id.text2);
            favIcon = view.findViewById(R.id.icon);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as an empty list; initDependencies also handles a null field.
        this.favoriteIds = new ArrayList<>();
        this.selectedCategory = "";
        if (getArguments() != null && getArguments().containsKey("selectedCategory")){
            this.selectedCategory = getArguments().getString("selectedCategory");
        }
        // "scale" applies only when no "filter" argument is given.
        this.filter = "scale";
        if (getArguments() != null && getArguments().containsKey("filter")){
            this.filter = getArguments().getString("filter");
        }

    }
    @Override
    public void onDataRefreshed() {
        // A data refresh reloads only the favourite ids; the item list is not touched here.
        initDependencies();
    }

    @Override
    public List<Raga> loadItems() {
        initDependencies();
        // Example: category "" with filter "scale" when neither argument was passed.
        return getRepository().findRecordsByCategory(this.selectedCategory, this.filter);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        RecordAdapter adapter = new RecordAdapter(items);
        return adapter;
    }
    protected void initDependencies(){
        // Reloads from the repository on every call, so favourites changed elsewhere are picked up
        // before rows are bound.
        if (this.favoriteIds==null){
            this.favoriteIds = new ArrayList<String>();
        }else{
            this.favoriteIds.clear();
        }
        this.favoriteIds.addAll(getRepository().getFavoriteIds());
    }

    private class RecordAdapter extends UndoAdapter<Raga, RecordViewHolder> {

        public RecordAdapter(List<Raga> items) {
            super(items);
        }

        @Override
        protected void bindView(final RecordViewHolder holder) {
            AppUtils.showLetterThumbnail(getHostActivity(), holder.thumbLetter, holder.item.getName());
            holder.title.setText(holder.item.getName());
            // The key travels as the title view's tag and is read back by onItemClick and by the
            // heart click.
            holder.title.setTag(holder.item.getKey());
            String subTitle = holder.item.getAlternateName();
            // Example: alternate name "A" and thaat "B" give the subtitle "A (B)"; an empty thaat
            // leaves just "A".
            if (!TextUtils.isEmpty(holder.item.getThaat())){
                subTitle=subTitle+" ("+holder.item.getThaat()+")";
            }
            holder.subtitle.setText(subTitle);
            holder.favIcon.setText(favoriteIds.contains(holder.item.getKey()) ? R.string.fontello_heart_full
                    : R.string.fontello_heart_empty);
            holder.favIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String key = String.valueOf(holder.title.getTag());
                    String title = holder.title.getText().toString();
                    // Both branches below overwrite this value.
                    int message = R.string.success_add;
                    // Compares against the resource string, so this only works while the text set
                    // in bindView is that exact resource.
                    if (holder.favIcon.getText().toString()
                            .equals(RecordListFragment.this.getString(R.string.fontello_heart_empty))) {
                        // Add item to favs...
                        getRepository().addFavorite(key);
                        favoriteIds.add(key);
                        message = R.string.success_add;
                    } else {
                        // Remove from favs...
                        getRepository().removeFavorite(key);
                        // remove with a String argument removes the first matching key, not an
                        // entry at an index.
                        favoriteIds.remove(key);
                        message = R.string.success_remove;
                    }
                    // The repository has already changed by this point; the list refresh, count
                    // update and Snackbar happen only while an adapter exists.
                    if (adapter != null) {
                        refreshList();
                        // The category count is updated only when the host is a
                        // NavigationActivity.
                        if (getHostActivity() instanceof NavigationActivity) {
                            ((NavigationActivity) getHostActivity()).updateCategoryCount();
                        }

                        Snackbar.make(recyclerView,
                                RecordListFragment.this.getString(message, title), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }
            });
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            // Create a new view.
            final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // The row layout comes from getItemLayout.
            final View iView = inflater.inflate(getItemLayout(), viewGroup, false);

            RecordViewHolder itemHolder = new RecordViewHolder(iView);
            return itemHolder;
        }
    }
}
