package net.mitazo.indianclassicalraagas.lite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.mitazo.indianclassicalraagas.lite.database.RecordScoreDatabase;
import net.mitazo.indianclassicalraagas.lite.fragment.RecordInfoFragment;
import net.mitazo.indianclassicalraagas.lite.model.NoteGroup;
import net.mitazo.indianclassicalraagas.lite.model.Raga;
import net.mitazo.indianclassicalraagas.lite.model.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The shadow keeps its loaded offsets, played ids and id counter in static fields, so every test
 * starts by resetting them.
 */
@Config(shadows = FdSoundPoolShadow.class)
public class RecordDetailActivityTest extends AppTestCase {

    private RecordScoreDatabase repository;
    private RecordDetailActivity activity;

    @Before
    public void load() throws Exception {
        repository = loadData();
        FdSoundPoolShadow.loadedOffsets.clear();
        FdSoundPoolShadow.played.clear();
        // Reset to 0, so the first sound loaded gets id 1; the played-id asserts below count on
        // this.
        FdSoundPoolShadow.ids.set(0);
    }

    @After
    public void stopSound() {
        // Stops playback so it cannot run on into the next test. info() is null when no raga
        // matched and no tabs were made.
        if (activity != null && info() != null && info().isSoundPlaying()) {
            info().stopSound();
        }
    }

    /**
     * Shared with SettingsActivityTest. idle() runs posted work, so the tabs exist and the sounds
     * are loaded before the caller looks.
     */
    static RecordDetailActivity open(String extra, String value, String caller) {
        Intent intent = new Intent().putExtra(extra, value).putExtra("caller", caller);
        RecordDetailActivity activity = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private RecordInfoFragment info() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecordInfoFragment) return (RecordInfoFragment) fragment;
        }
        return null;
    }

    /**
     * The tab's root is either the list itself or a view holding it under item_list.
     */
    private RecyclerView tabList(int tab) {
        View root = activity.getSupportFragmentManager().getFragments().get(tab).getView();
        return root instanceof RecyclerView ? (RecyclerView) root : (RecyclerView) root.findViewById(R.id.item_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Where each note of the raga's aaroh and avaroh starts in the instrument's folder, once each. */
    static List<Long> noteOffsets(Activity activity, String instrument, Raga raga) throws Exception {
        Set<String> notes = new LinkedHashSet<>();
        for (NoteGroup group : raga.getAarohNotes()) notes.add(group.getValue());
        for (NoteGroup group : raga.getAvarohNotes()) notes.add(group.getValue());
        List<Long> offsets = new ArrayList<>();
        for (String note : notes) {
            try (AssetFileDescriptor sound = activity.getAssets().openFd(instrument + "/" + note + ".mp3")) {
                offsets.add(sound.getStartOffset());
            }
        }
        return offsets;
    }

    @Test
    public void infoTabShowsTheFieldsAndPlaysTheNotes() throws Exception {
        activity = open("key", "1", null);
        assertEquals("Yaman", activity.getSupportActionBar().getTitle().toString());
        RecyclerView fields = tabList(0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < fields.getChildCount(); i++) labels.add(text(fields.getChildAt(i), R.id.label));
        assertEquals(asList("Devanagari", "Thaat", "Prahar", "Jaat", "Pakad", "Swar", "Vadi", "Samvadi", "Aaroh",
                "Avaroh"), labels);
        // With no instrument chosen, notes come from the harmonium folder.
        assertEquals(noteOffsets(activity, "harmonium", repository.getRecordById("1")), FdSoundPoolShadow.loadedOffsets);

        // Row 8 is "Aaroh" in the label list above.
        ImageView aaroh = fields.getChildAt(8).findViewById(R.id.ivVolume);
        aaroh.performClick();
        assertTrue(info().isSoundPlaying());
        assertEquals(R.drawable.volume_mute, shadowOf(aaroh.getDrawable()).getCreatedFromResId());
        // Playback runs off the main thread, so this polls: 50 tries of 20 ms, about one second.
        for (int i = 0; i < 50 && FdSoundPoolShadow.played.isEmpty(); i++) Thread.sleep(20);
        // Id 1 is the first sound loaded, and noteOffsets puts the aaroh's first note first.
        assertEquals(asList(1), FdSoundPoolShadow.played); // the first note of the aaroh

        aaroh.performClick();
        assertFalse(info().isSoundPlaying());
        assertEquals(R.drawable.volume_on, shadowOf(aaroh.getDrawable()).getCreatedFromResId());

        // While a sound plays, Back only stops it.
        aaroh.performClick();
        activity.onBackPressed();
        assertFalse(info().isSoundPlaying());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void infoViewCreatedAgainLoadsAndPlaysTheNotesFromItsNewPool() throws Exception {
        activity = open("key", "1", null);
        List<Long> offsets = noteOffsets(activity, "harmonium", repository.getRecordById("1"));
        FragmentManager fragments = activity.getSupportFragmentManager();
        RecordInfoFragment info = info();
        // Detaching and attaching again rebuilds the view, which loads the notes into a new pool.
        fragments.beginTransaction().detach(info).commitNow();
        fragments.beginTransaction().attach(info).commitNow();
        idle();

        List<Long> twice = new ArrayList<>(offsets);
        twice.addAll(offsets);
        assertEquals(twice, FdSoundPoolShadow.loadedOffsets);
        ((RecyclerView) info.getView()).getChildAt(8).findViewById(R.id.ivVolume).performClick();
        for (int i = 0; i < 50 && FdSoundPoolShadow.played.isEmpty(); i++) Thread.sleep(20);
        // With 7 notes, the first pool holds ids 1 to 7, so id 8 is the aaroh's first note in the
        // new pool. This shows the old pool is no longer used.
        assertEquals(asList(offsets.size() + 1), FdSoundPoolShadow.played);
    }

    @Test
    public void aNoteWithoutASoundIsSkipped() throws Exception {
        // "xx" has no sound file. Playing gives id 1 twice: the two "sa" notes, with "xx" left
        // out.
        repository.getWritableDatabase().execSQL("UPDATE records SET aaroh_value = ? WHERE recordid = 1",
                new Object[] {"sa|xx|sa"});
        activity = open("key", "1", null);
        tabList(0).getChildAt(8).findViewById(R.id.ivVolume).performClick();
        for (int i = 0; i < 50 && FdSoundPoolShadow.played.size() < 2; i++) Thread.sleep(20);
        assertEquals(asList(1, 1), FdSoundPoolShadow.played);
    }

    @Test
    public void aNameThatMatchesNoRagaShowsAnEmptyScreen() {
        // A name that matches nothing gives no tabs. Share and favorite then do nothing, and Back
        // closes the screen.
        RecordDetailActivity empty = open("name", "No such raga", null);
        assertTrue(empty.getSupportFragmentManager().getFragments().isEmpty());
        empty.findViewById(R.id.float_button).performClick();
        assertEquals(null, shadowOf(empty).getNextStartedActivity());
        empty.onOptionsItemSelected(((Toolbar) empty.findViewById(R.id.toolbar)).getMenu().findItem(R.id.favorite));
        assertTrue(repository.getFavoriteIds().isEmpty());
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void songsTabListsTheSongsAndATapOpensTheVideo() {
        activity = open("key", "1", null);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Lets the pager lay out the songs tab before its rows are read.
        idle();
        List<Song> songs = repository.getSongsForRecord("1");
        RecyclerView list = tabList(1);
        assertEquals(3, list.getChildCount());
        assertEquals(songs.get(0).getTitle(), text(list.getChildAt(0), R.id.text1));

        list.getChildAt(0).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The video opens through the vnd.youtube scheme with the song's video id.
        assertEquals("vnd.youtube:" + songs.get(0).getVideoId(), video.getDataString());

        // An empty song list hides the list and shows the empty view in its place.
        activity = open("key", "7", null); // Marwa has no songs
        assertEquals(View.GONE, tabList(1).getVisibility());
        assertEquals(View.VISIBLE, activity.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void favoriteItemTogglesAndARemovalIsHandedBackToFavorites() {
        // Opened with caller "favorite", so taking the raga out of favorites is reported back on
        // leaving.
        activity = open("key", "1", "favorite");
        MenuItem favorite = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.favorite);
        assertEquals("Add to favorites", favorite.getTitle().toString());

        // Each toggle writes to the database and swaps the item's title and icon.
        activity.onOptionsItemSelected(favorite);
        assertEquals(asList("1"), repository.getFavoriteIds());
        assertEquals("Remove from favorites", favorite.getTitle().toString());
        assertEquals(R.drawable.ic_action_action_favorite, shadowOf(favorite.getIcon()).getCreatedFromResId());

        activity.onOptionsItemSelected(favorite);
        assertTrue(repository.getFavoriteIds().isEmpty());
        assertEquals(R.drawable.ic_action_action_favorite_outline, shadowOf(favorite.getIcon()).getCreatedFromResId());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("removeRecordId"));
    }

    @Test
    public void openedByNameItSharesTheRaga() {
        activity = open("name", "Desh", null);
        assertEquals("Desh", activity.getSupportActionBar().getTitle().toString());

        activity.findViewById(R.id.float_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is a fixed prefix followed by the raga's string form.
        assertEquals("From Indian Classical Raagas Lite app:\n\n" + repository.getRecordByName("Desh"),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
