/*
 * Shows the songs of one record, chosen by the "key" argument, as a grid of titles and video
 * thumbnails, and opens the video of a tapped song. onCreate and onCreateView set up the database,
 * onCreateView finds the views, and onActivityCreated reads the argument, builds the adapter and
 * fills the list. The songs list is shared by the fragment and its adapter, so it is cleared and
 * refilled in place rather than replaced. clickPending lets a single tap through; onResume, or a
 * song with no video id, resets it.
 */
package net.mitazo.indianclassicalraagas.lite.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import common.base.app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.mitazo.indianclassicalraagas.lite.MainApplication;
import net.mitazo.indianclassicalraagas.lite.R;
import net.mitazo.indianclassicalraagas.lite.database.RecordScoreDatabase;
import net.mitazo.indianclassicalraagas.lite.model.Song;
import net.mitazo.indianclassicalraagas.lite.util.PrefsStore;

public class GalleryFragment extends Fragment {

    private FragmentActivity activity;

    private LinearLayout emptyView;

    private RecyclerView recyclerView;

    /**
     * Stays empty until loadArguments finds a "key" argument; with no argument, songs are looked
     * up with "".
     */
    private String recordId = "";

    /**
     * SongAdapter receives this same instance, so refreshViews has to change it in place for the
     * adapter to see new rows.
     */
    private List<Song> songs = new ArrayList<Song>();

    private RecordScoreDatabase database;

    private RecyclerView.Adapter adapter;

    private View clickedView;

    /**
     * The row click listener sets this, and onResume or a song without a video clears it; while it
     * is true, further taps are ignored, so a double tap cannot launch two viewers.
     */
    private boolean clickPending;

    private void initDatabase() {
        // PrefsStore is initialised with the application context before the database instance is
        // fetched.
        PrefsStore.init(MainApplication.getAppContext());
        this.database = RecordScoreDatabase.getInstance(MainApplication.getAppContext());
    }

    private void refreshViews() {
        songs.clear();
        songs.addAll(database.getSongsForRecord(recordId));
        // The adapter must already exist when this runs, which is why loadArguments calls
        // setupRecyclerView first.
        this.adapter.notifyDataSetChanged();
        if (recyclerView != null) {
            // Example: three songs show the grid and hide the empty view; zero songs do the
            // reverse.
            recyclerView.setVisibility(songs.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void setupRecyclerView() {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);

        // The cast expects the layout to give item_list a GridLayoutManager; its orientation sets
        // the direction of the dividers.
        GridLayoutManager lm = (GridLayoutManager) recyclerView
                .getLayoutManager();
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                lm.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new SongAdapter(songs);
        recyclerView.setAdapter(adapter);
    }

    private void loadArguments() {
        if (getArguments() != null && getArguments().containsKey("key")) {
            recordId = getArguments().getString("key");
        }
        // The order matters: refreshViews calls notifyDataSetChanged on the adapter that
        // setupRecyclerView creates.
        setupRecyclerView();
        refreshViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the launched video viewer resumes the fragment, and this re-enables row
        // taps.
        clickPending = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_gallery, container, false);
        this.recyclerView = view.findViewById(R.id.item_list);
        emptyView = view.findViewById(android.R.id.empty);
        initDatabase();
        return view;
    }

    /**
     * A song without a video id does nothing, and clears clickPending so other rows can be tapped.
     */
    public void onItemClick(View view, int position) {
        Song song = songs.get(position);
        // Do Navigation
        if (TextUtils.isEmpty(song.getVideoId())) {
            clickPending = false;
            return;
        }
        String url;
        try {
        // The YouTube app scheme is tried first; this path returns with clickPending still true
        // until onResume.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + song.getVideoId()));
        startActivity(intent);
        return;
        } catch (ActivityNotFoundException e) {
            url = "https://youtu.be/" + song.getVideoId();
        }
        AppUtils.openUrl(getHostActivity(), url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so recyclerView and emptyView are already found when the list
        // is built and filled.
        loadArguments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDatabase();
        // Kept so that getHostActivity still has an activity when getActivity returns null.
        this.activity = getActivity();
        setHasOptionsMenu(true);
    }

    /**
     * Holds a row's title and thumbnail views and the song currently bound to that row.
     */
    private class SongViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public ImageView thumbView;

        public Song song;

        public SongViewHolder(View v) {
            super(v);
            bindViews(v);
        }

        public void bindViews(View view) {
            titleView = view.findViewById(R.id.text1);
            thumbView = view.findViewById(R.id.icon);
        }

    }

    private class SongAdapter extends RecyclerView.Adapter {

        private List<Song> songs;

        public SongAdapter(List<Song> songs) {
            this.songs = songs;
        }

        /**
         * Each bind replaces the row's listener, so the captured position is the one from the
         * latest bind of that holder.
         */
        private void setClickListener(final SongViewHolder holder, final int position) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Only the first tap passes until clickPending is cleared again.
                    if (!clickPending) {
                        clickPending = true;
                        clickedView = holder.itemView;
                        onItemClick(clickedView, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        protected void bindSong(SongViewHolder holder) {
            holder.titleView.setText(holder.song.getTitle());
            // Load Image
            String thumbUrl = String.format("http://i2.ytimg.com/vi/%s/hqdefault.jpg",
                    holder.song.getVideoId());
            // Glide is tied to the host activity and shows the placeholder drawable until the
            // image loads.
            Glide.with(getHostActivity())
                    .load(thumbUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.empty_video)
                    .into(holder.thumbView);
        }

        public void bindItem(SongViewHolder holder, int position) {
            // The song is stored on the holder first because bindSong reads it from there.
            holder.song = songs.get(position);
            bindSong(holder);
            setClickListener(holder, position);
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            final View iView = inflater.inflate(R.layout.list_item_song, viewGroup, false);

            SongViewHolder holder = new SongViewHolder(iView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SongViewHolder) holder, position);
        }
    }

    public final FragmentActivity getHostActivity() {
        // Prefers the live activity and falls back to the one saved in onCreate.
        return getActivity() == null ? this.activity : getActivity();
    }
}
