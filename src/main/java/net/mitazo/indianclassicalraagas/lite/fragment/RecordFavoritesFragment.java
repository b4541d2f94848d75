/*
 * Lists the favorite ragas in a swipeable list, loading them from the repository's favorites and
 * searching only within the favorite ids. Tapping a row opens the detail screen for that raga's
 * key and waits for a result under the favorite request code. Swiping a row shows the base undo
 * view; when the three-second window passes, onItemRemoved deletes the favorite in the repository
 * and the row leaves the shared items list.
 */
package net.mitazo.indianclassicalraagas.lite.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androizen.materialdesign.widget.RoundedLetterView;
import com.androizen.materialdesign.widget.font.RobotoTextView;

import java.util.List;

import common.base.app.util.AppUtils;
import net.mitazo.indianclassicalraagas.lite.NavigationActivity;
import net.mitazo.indianclassicalraagas.lite.R;
import net.mitazo.indianclassicalraagas.lite.RecordDetailActivity;
import net.mitazo.indianclassicalraagas.lite.model.Raga;

public class RecordFavoritesFragment extends BaseListFragment<Raga> {

    @Override
    public void onItemClick(View view, int position) {
        // The key comes from the title's tag, which bindView sets to the raga key.
        TextView textView = view.findViewById(R.id.text1);
        final String recordKey = String.valueOf(textView.getTag());
        Intent intent = new Intent(getHostActivity(), RecordDetailActivity.class);
        intent.putExtra("key", recordKey);
        intent.putExtra("caller", "favorite");
        launchActivityForResult(intent, NavigationActivity.FAVORITE_REQUEST);
    }

    @Override
    public List<Raga> searchItems(String query) {
        // The search is limited to the favorite ids; matching the query is left to the repository.
        List<String> recordIds = getRepository().getFavoriteIds();
        return getRepository().searchRecordsByIds(recordIds,query);
    }

    /**
     * Removes the first raga with this key and refreshes; the break stops the for-each loop right
     * after the removal, before the iterator can throw a ConcurrentModificationException. Nothing
     * changes if no key matches.
     */
    public void removeByKey(String key) {
        for (Raga record : items) {
            if (record.getKey().equals(key)) {
                items.remove(record);
                refreshList();
                break;
            }
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public List<Raga> loadItems() {
        return getRepository().getFavoriteRecords();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Passes the shared items list, so the fragment and the adapter change the same list.
        return new RecordAdapter(items);
    }

    private class RecordViewHolder extends ItemViewHolder<Raga> {

        public RoundedLetterView thumb;
        public RobotoTextView title;
        public RobotoTextView subtitle;
        public TextView icon;

        public RecordViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindViews(View view) {
            thumb = view.findViewById(R.id.thumbText);
            title = view.findViewById(R.id.text1);
            subtitle = view.findViewById(R.id.text2);
            icon = view.findViewById(R.id.icon);
        }
    }

    private class RecordAdapter extends UndoAdapter<Raga, RecordViewHolder> {

        public RecordAdapter(List<Raga> data) {
            super(data);
        }

        @Override
        protected String getKey(Raga item) {
            return item.getKey();
        }

        @Override
        protected void bindView(RecordViewHolder holder) {
            AppUtils.showLetterThumbnail(
                    getHostActivity(),
                    holder.thumb,
                    holder.item.getName());
            holder.title.setText(holder.item.getName());
            holder.title.setTag(holder.item.getKey());
            String subtitle = holder.item.getAlternateName();
            // Thaat is appended in parentheses only when present, e.g. "<alternate name> (Kalyan)".
            if (!TextUtils.isEmpty(holder.item.getThaat()))
                subtitle = subtitle + " (" + holder.item.getThaat() + ")";
            holder.subtitle.setText(subtitle);
            // Favorite rows always hide the icon view.
            holder.icon.setVisibility(View.GONE);
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
            return new RecordViewHolder(itemView);
        }

        @Override
        protected void onItemRemoved(Raga item) {
            // Called from removeItem before the row leaves the list, so the favorite is deleted
            // from the repository at that moment.
            getRepository().removeFavorite(item.getKey());
        }
    }
}
