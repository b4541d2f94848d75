/*
 * Hosts the app's settings screen and shows each list preference's current choice as its summary.
 * When the sort field or sort direction changes, back returns RESULT_OK so the opening screen can
 * re-sort. A single static change listener is shared by all bound preferences and reaches the live
 * activity through the static instance field, which onCreate sets before the fragment is added.
 * The sortChanged flag is kept across recreation through the saved instance state.
 */
package net.mitazo.indianclassicalraagas.lite;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import common.android.base.app.AppCompatPreferenceActivity;
import net.mitazo.indianclassicalraagas.lite.util.PrefsStore;
import net.mitazo.indianclassicalraagas.lite.util.TransitionUtils;

public class SettingsActivity extends AppCompatPreferenceActivity {

    private boolean sortChanged = false;
    /**
     * Lets the static listener set sortChanged on the current activity. It is replaced on each
     * onCreate.
     */
    private static SettingsActivity instance;
    private static Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The summary updates from the new value before it is stored. Returning true accepts
            // every change.
            updateSummary(preference, newValue.toString());
            String key = preference.getKey();
            if (key.equals("sortfield") ||
                key.equals("sortdirection")){
                // Only the two sort keys set the flag. Changing the instrument setting alone
                // returns no result.
                instance.sortChanged = true;
            }
            return true;
        }
    };

    private static void bindPreference(Preference pref)
    {
        pref.setOnPreferenceChangeListener(preferenceChangeListener);
        // The first summary comes from the value saved in PrefsStore, not from the preference
        // widget.
        updateSummary(pref, PrefsStore.getInstance().getSetting(pref.getKey()));
    }

    private static void updateSummary(Preference pref, String value)
    {
        if (pref instanceof ListPreference)
        {
            ListPreference listPref = (ListPreference)pref;
            // A value that is not in the list gives index -1 and clears the summary. Preferences
            // that are not list preferences are left unchanged.
            int index = listPref.findIndexOfValue(value);
            CharSequence summary = null;
            if (index >= 0) summary = listPref.getEntries()[index];
            pref.setSummary(summary);
        }
    }

    private void setupActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName)
    {
        // Only these two fragment classes may be opened by class name on this activity.
        if (PreferenceFragment.class.getName().equals(fragmentName) ||
                SettingsFragment.class.getName().equals(fragmentName)){
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed()
    {
        // The returned intent carries no data. RESULT_OK alone signals that sorting changed, and a
        // plain back leaves the default canceled result.
        if (sortChanged)
        {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            super.onBackPressed();
        }
        TransitionUtils.applyExitTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        // A screen created again, e.g. after a rotation, keeps a sort change made before it.
        if (savedInstanceState != null) sortChanged = savedInstanceState.getBoolean("sortChanged");
        setupActionBar();
        // The fragment fills the whole content area. No layout file is set for this activity.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("sortChanged", sortChanged);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class SettingsFragment extends PreferenceFragment
    {

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            // Each key must exist in the preferences XML, because findPreference's result is
            // passed straight to bindPreference.
            bindPreference(findPreference("instrument"));
            bindPreference(findPreference("sortfield"));
            bindPreference(findPreference("sortdirection"));
        }
    }
}
