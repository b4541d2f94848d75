/*
 * Shows one raga record as a column of label/text cards and can play its ascending and descending
 * note sequences. loadRecord looks up the record by the "key" argument, builds the recycler, and
 * calls buildItems. buildItems creates a fresh SoundPool, preloads each distinct note sample for
 * the chosen instrument, and adds one card for each non-empty property. Cards of type 2 get a
 * speaker icon that starts a SoundTask, which plays the notes on a background thread and sleeps
 * each note's weight between them. The playing flag, volumeIcon, playTask and the soundIds map are
 * shared by the click handler, the task callbacks and stopSound.
 */
package net.mitazo.indianclassicalraagas.lite.fragment;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mitazo.indianclassicalraagas.lite.MainApplication;
import net.mitazo.indianclassicalraagas.lite.R;
import net.mitazo.indianclassicalraagas.lite.database.RecordScoreDatabase;
import net.mitazo.indianclassicalraagas.lite.model.NoteGroup;
import net.mitazo.indianclassicalraagas.lite.model.Raga;
import net.mitazo.indianclassicalraagas.lite.util.PrefsStore;

public class RecordInfoFragment extends Fragment {

    /**
     * Captured in onCreate so getHostActivity can still return an activity after getActivity
     * becomes null.
     */
    private FragmentActivity fallbackActivity;
    private RecordScoreDatabase repository;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * FieldAdapter holds this same list, so reloadItems refills it in place and only notifies the
     * adapter.
     */
    private List<FieldItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Raga raagaDetails;
    private SoundPool soundPool = null;
    private SoundTask playTask;
    /**
     * Maps a note value to its sample id in the current pool; ids belong to one pool, so the map
     * is cleared whenever the pool is rebuilt.
     */
    private Map<String, Integer> soundIds = new HashMap<>();
    /**
     * Set on the UI thread by a tap and cleared by stopSound or by the task's completion or cancel
     * callbacks.
     */
    private boolean playing = false;
    /**
     * Holds the icon that started the current playback, so the task callbacks reset that same
     * icon.
     */
    private ImageView volumeIcon;

    private View createTextItemView(FieldItem fieldItem) {
        // data holds the card's label (first) and body text (second).
        Pair pair = (Pair) fieldItem.getData();
        // With a null root the attach flag has no effect; onBindViewHolder adds the returned view
        // to the card container.
        View itemView = inflater.inflate(fieldItem.getLayoutRes(), null, true);

        TextView label = itemView.findViewById(R.id.label);
        TextView text = itemView.findViewById(R.id.text);

        label.setText((CharSequence) pair.first);
        text.setText((CharSequence) pair.second);
        return itemView;
    }

    private void loadSounds(List<NoteGroup> notes) throws IOException {


        // Sample paths are "<instrument>/<note value>.mp3", so changing the instrument preference
        // changes which assets are loaded.
        final String soundFilePattern = PrefsStore.getInstance().getInstrument() + "/%s.mp3";
        for (NoteGroup noteGroup : notes) {
            String filePath = noteGroup.getValue();
            // A note that appears in both aaroh and avaroh is loaded only once.
            if (!soundIds.containsKey(filePath)) {
                AssetFileDescriptor fileDescriptor = getHostActivity().getAssets().openFd(String.format(soundFilePattern, filePath));
                // load returns an id at once; SoundPool decodes the sample asynchronously.
                soundIds.put(filePath, soundPool.load(fileDescriptor, 1));
                fileDescriptor.close();
            }
        }

    }

    private View createSoundItemView(FieldItem fieldItem) {
        Pair pair = (Pair) fieldItem.getData();
        // The extra is the note list, set only on type 2 items.
        final List<NoteGroup> data = (List<NoteGroup>) fieldItem.getExtra();

        View itemView = inflater.inflate(fieldItem.getLayoutRes(), null, true);

        TextView label = itemView.findViewById(R.id.label);
        TextView text = itemView.findViewById(R.id.text);
        ImageView soundIcon = itemView.findViewById(R.id.ivVolume);

        label.setText((CharSequence) pair.first);
        text.setText((CharSequence) pair.second);

        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while idle starts playback; a tap while playing stops it.
                if (!playing) {
                    volumeIcon = (ImageView) v;
                    playing = true;
                    playTask = new SoundTask();
                    // The notes become the varargs passed to doInBackground, in display order.
                    playTask.execute(data.toArray(new NoteGroup[data.size()]));
                    // The mute icon shows while playing, signalling that a tap will stop playback.
                    volumeIcon.setImageResource(R.drawable.volume_mute);
                } else {
                    playing = false;
                    volumeIcon.setImageResource(R.drawable.volume_on);
                    // cancel(true) interrupts the sleeping worker, which ends the loop;
                    // onCancelled then runs instead of onPostExecute.
                    if (playTask.getStatus() == SoundTask.Status.RUNNING) {
                        playTask.cancel(true);
                    }
                }
            }
        });
        return itemView;
    }

    private RecyclerView.Adapter createAdapter() {
        return new FieldAdapter(items);
    }

    private void initServices() {
        // PrefsStore must be ready before loadSounds reads the instrument setting.
        PrefsStore.init(MainApplication.getAppContext());
        repository = RecordScoreDatabase.getInstance(MainApplication.getAppContext());
    }

    private void reloadItems() {
        items.clear();
        buildItems();
        adapter.notifyDataSetChanged();
    }

    private void buildItems() {
        // A view created again builds a new pool, so the old one is released and its ids dropped.
        if (soundPool != null) soundPool.release();
        soundIds.clear();
        // Below Lollipop the pool is built with the legacy constructor on the music stream; on
        // later versions the Builder is used. Both allow 20 streams.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        } else {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)

                    .build();

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(20)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }
        // A missing asset aborts loading of the remaining notes but the text fields are still
        // built; SoundTask skips notes without a loaded id.
        try {
            // Aaroh samples load before avaroh, so an exception in the first call also skips the
            // second.
            loadSounds(raagaDetails.getAarohNotes());
            loadSounds(raagaDetails.getAvarohNotes());
        } catch (Exception ex) {
            Log.e("", "error", ex);
        }

        // Each property becomes a card only when it is non-empty, and cards appear in the order of
        // these checks.
        if (!TextUtils.isEmpty(raagaDetails.getAlternateName())) {
            items.add(new FieldItem(1, R.layout.field_layout,
                    new Pair<>(getString(R.string.devnagari_label), raagaDetails.getAlternateName())));
        }

        if (!TextUtils.isEmpty(raagaDetails.getThaat())) {
            items.add(new FieldItem(1, R.layout.field_layout,
                    new Pair<>(getString(R.string.thaat_label), raagaDetails.getThaat())));
        }

        if (!TextUtils.isEmpty(raagaDetails.getPrahar())) {
            items.add(new FieldItem(1, R.layout.field_layout,
                    new Pair<>(getString(R.string.prahar_label), raagaDetails.getPrahar())));
        }

        if (!TextUtils.isEmpty(raagaDetails.getJaat())) {
            items.add(new FieldItem(1, R.layout.field_layout,
                    new Pair<>(getString(R.string.jaat_label), raagaDetails.getJaat())));
        }

        if (!TextUtils.isEmpty(raagaDetails.getPakad())) {
            // The pakad card shows the rasa on a second line.
            items.add(new FieldItem(1, R.layout.field_layout,
                    new Pair<>(getString(R.string.pakad_label), String.format("%s\n%s", raagaDetails.getPakad(), raagaDetails.getRasa()))));
        }

        if (!TextUtils.isEmpty(raagaDetails.getSwar())) {
            items.add(new FieldItem(1, R.layout.field_layout,
                    new Pair<>(getString(R.string.swar_label), raagaDetails.getSwar())));
        }

        if (!TextUtils.isEmpty(raagaDetails.getVadi())) {
            items.add(new FieldItem(1, R.layout.field_layout,
                    new Pair<>(getString(R.string.vadi_label), raagaDetails.getVadi())));
        }

        if (!TextUtils.isEmpty(raagaDetails.getSamvadi())) {
            items.add(new FieldItem(1, R.layout.field_layout,
                    new Pair<>(getString(R.string.samvadi_label), raagaDetails.getSamvadi())));
        }

        if (!TextUtils.isEmpty(raagaDetails.getAaroh())) {
            // Type 2 cards use the notations layout and carry the aaroh note list for playback;
            // the mood appears below the aaroh text.
            items.add(new FieldItem(2, R.layout.field_notations_layout,
                    new Pair<>(getString(R.string.aaroh_label), String.format("%s\n%s", raagaDetails.getAaroh(), raagaDetails.getMood())),
                    raagaDetails.getAarohNotes()));
        }

        if (!TextUtils.isEmpty(raagaDetails.getAvaroh())) {
            // The avaroh card carries the avaroh note list for playback, with the notes text on a
            // second line.
            items.add(new FieldItem(2, R.layout.field_notations_layout,
                    new Pair<>(getString(R.string.avaroh_label), String.format("%s\n%s", raagaDetails.getAvaroh(), raagaDetails.getNotes())),
                    raagaDetails.getAvarohNotes()));
        }
    }

    private void setupRecycler() {
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(getResources().getInteger(R.integer.list_columns), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void loadRecord() {
        // Without a "key" argument the empty string is passed to getRecordById.
        String key = (getArguments() != null && getArguments().containsKey("key")) ? getArguments().getString("key") : "";
        raagaDetails = repository.getRecordById(key);
        // The adapter must exist before reloadItems calls notifyDataSetChanged on it.
        setupRecycler();
        reloadItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The inflated layout root is itself the RecyclerView.
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_record_info, container, false);
        // Repeats the onCreate setup, so repository is assigned before loadRecord uses it.
        initServices();
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, because loadRecord needs recyclerView and string resources.
        loadRecord();
        // Volume keys then adjust the music stream, which is the stream the pool plays on.
        getHostActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initServices();
        fallbackActivity = getActivity();
    }

    public final FragmentActivity getHostActivity() {
        return (getActivity() != null) ? getActivity() : fallbackActivity;
    }

    public boolean isSoundPlaying() {
        return playing;
    }

    /**
     * Lets a caller end playback: the worker is cancelled if it is still running, and the flag is
     * cleared.
     */
    public void stopSound() {
        playing = false;
        if (playTask.getStatus() == SoundTask.Status.RUNNING) {
            playTask.cancel(true);
        }
        volumeIcon.setImageResource(R.drawable.volume_mute);
    }

    private class FieldAdapter extends RecyclerView.Adapter<FieldAdapter.FieldViewHolder> {

        private List<FieldItem> fieldItems;

        public FieldAdapter(List<FieldItem> dataset) {
            fieldItems = dataset;
        }

        @Override
        public int getItemCount() {
            return fieldItems.size();
        }

        @Override
        public void onBindViewHolder(FieldViewHolder holder, int position) {
            final FieldItem fieldItem = fieldItems.get(position);
            holder.item = fieldItem;
            View itemView;
            // Type 2 builds a card with a sound control; any other type builds a plain text card.
            if (fieldItem.getType() == 2) {
                itemView = createSoundItemView(fieldItem);
            } else {
                itemView = createTextItemView(fieldItem);
            }
            // Holders are reused, so the previous field view is removed before the newly inflated
            // one is added.
            holder.container.removeAllViews();
            holder.container.addView(itemView);
        }

        @Override
        public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_field_layout, null, false);
            FieldViewHolder vh = new FieldViewHolder(v);
            return vh;
        }

        public class FieldViewHolder extends RecyclerView.ViewHolder {

            LinearLayout container;
            FieldItem item;

            public FieldViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.fieldContainer);
            }
        }
    }

    /**
     * Holds one card: type 1 for text, type 2 for notes with sound. data is the label/text pair
     * and extra is the note list, or null for text cards.
     */
    private class FieldItem {

        private int type;
        private int layoutRes;
        private Object data;
        private Object extra;

        FieldItem(int type, int layoutRes, Object data) {
            this(type, layoutRes, data, null);
        }

        FieldItem(int type, int layoutRes, Object data, Object extra) {
            this.type = type;
            this.layoutRes = layoutRes;
            this.data = data;
            this.extra = extra;
        }

        public Object getData() {
            return data;
        }

        public Object getExtra() {
            return extra;
        }

        public int getLayoutRes() {
            return layoutRes;
        }

        public int getType() {
            return type;
        }
    }

    private class SoundTask extends AsyncTask<NoteGroup, String, String> {

        /**
         * The id of the last stream started; onCancelled stops only this stream.
         */
        private int streamId;

        @Override
        protected String doInBackground(NoteGroup... params) {
            try {
                for (NoteGroup noteGroup : params) {
                    Log.i("SoundPoolTask", "swar = " + noteGroup.getValue());
                    Integer soundId = soundIds.get(noteGroup.getValue());
                    // Notes with an empty value or no loaded sample are skipped silently, but
                    // their weight is still waited out.
                    if (!TextUtils.isEmpty(noteGroup.getValue()) && soundId != null) {
                        // Plays at full volume on both channels, priority 1, with no loop and at
                        // normal rate.
                        streamId = soundPool.play(soundId, 1, 1, 1, 0, 1.0f);
                    }
                    // The weight is the pause in milliseconds before the next note starts.
                    // Example: a weight of 500 gives a half-second gap, and a longer sample
                    // overlaps the next note.
                    Thread.sleep(noteGroup.getWeight());
                }
            } catch (InterruptedException e) {
                Log.e("SoundPoolTask", "SoundPoolTask - Error", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread only after all notes have finished, and resets the flag and
            // icon.
            playing = false;
            volumeIcon.setImageResource(R.drawable.volume_on);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cuts off the note that is sounding, since cancelling alone only ends the loop.
            soundPool.stop(streamId);
            playing = false;
            volumeIcon.setImageResource(R.drawable.volume_on);
        }
    }
}
