/*
 * Tests SettingsActivity as it is opened for a result from the main screen's drawer. It checks the
 * list preferences' summaries and the result code that back press returns: RESULT_OK after a sort
 * change and RESULT_CANCELED after only an instrument change. The launching intent is kept so that
 * the settings result can be fed back into the main screen, which must then show its rows in the
 * new order. The chosen instrument is checked through the note offsets that FdSoundPoolShadow
 * records when a raga is opened.
 */
package net.mitazo.indianclassicalraagas.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.mitazo.indianclassicalraagas.lite.database.RecordScoreDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * FdSoundPoolShadow is installed so that the instrument test can read the offsets of the sounds
 * loaded.
 */
@Config(shadows = FdSoundPoolShadow.class)
public class SettingsActivityTest extends AppTestCase {

    private RecordScoreDatabase repository;
    private NavigationActivity main;
    /**
     * Kept from setup because receiveResult must be given the same intent that the main screen
     * started.
     */
    private ShadowActivity.IntentForResult opened;
    private SettingsActivity settings;

    @Before
    public void openSettingsFromTheDrawer() throws Exception {
        repository = loadData();
        main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        clickDrawer(main, 3);
        opened = shadowOf(main).getNextStartedActivityForResult();
        // Built from the main screen's intent, so the settings screen runs with whatever extras
        // the main screen sent.
        settings = Robolectric.buildActivity(SettingsActivity.class, opened.intent).setup().get();
        idle();
    }

    private ListPreference preference(String key) {
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        return (ListPreference) fragment.findPreference(key);
    }

    /** Picks an entry as the preference's dialog does. */
    private void choose(String key, String value) {
        ListPreference preference = preference(key);
        // Runs the listener first and stores the value only when the listener returns true, as the
        // dialog does, so a refused value leaves the old one in place. A preference with no
        // listener fails here with a NullPointerException.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            preference.setValue(value);
        }
    }

    @Test
    public void aSortChangeIsReturnedAndTheMainListIsSortedAgain() {
        assertNotNull(settings.getSupportActionBar());
        assertEquals("Harmonium", preference("instrument").getSummary());
        assertEquals("English name", preference("sortfield").getSummary());
        assertEquals("Ascending", preference("sortdirection").getSummary());

        choose("sortdirection", "desc");
        assertEquals("Descending", preference("sortdirection").getSummary());
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        shadowOf(main).receiveResult(opened.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // Copies the shared constant before reversing it, because Collections.reverse works in
        // place and would change ALL for other tests.
        List<String> descending = new ArrayList<>(NavigationActivityTest.ALL);
        Collections.reverse(descending);
        assertEquals(descending, rows(main));
    }

    @Test
    public void backWithoutASortChangeReturnsTheDefaultResult() {
        choose("instrument", "flute");
        assertEquals("Flute", preference("instrument").getSummary());
        settings.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
    }

    @Test
    public void theChosenInstrumentIsTheFolderTheNotesComeFrom() throws Exception {
        choose("instrument", "flute");
        // The offsets list is static and so shared by every test; it is cleared here so that it
        // holds only what the detail screen loads next.
        FdSoundPoolShadow.loadedOffsets.clear();
        RecordDetailActivity detail = RecordDetailActivityTest.open("key", "3", null);
        assertEquals(RecordDetailActivityTest.noteOffsets(detail, "flute", repository.getRecordById("3")),
                FdSoundPoolShadow.loadedOffsets);
    }
}
