/*
 * Shows one raga, found by the "name" or "key" extra, in two tabs: an info tab and a gallery tab.
 * It also offers a share button, a favorite toggle in the menu and a banner ad. onCreate resolves
 * the raga before setupContent, and setupContent reads the stored favorites into isFavorite, which
 * onCreateOptionsMenu then uses to choose the menu icon. When the screen was started with a
 * "caller" extra and the raga was left unfavorited, back returns RESULT_OK with the raga key so
 * the caller can drop it. While the info tab plays a sound, back only stops the sound.
 */
package net.mitazo.indianclassicalraagas.lite;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import common.base.app.util.AppUtils;
import net.mitazo.indianclassicalraagas.lite.database.RecordScoreDatabase;
import net.mitazo.indianclassicalraagas.lite.fragment.GalleryFragment;
import net.mitazo.indianclassicalraagas.lite.fragment.RecordInfoFragment;
import net.mitazo.indianclassicalraagas.lite.model.Raga;
import net.mitazo.indianclassicalraagas.lite.util.PrefsStore;
import net.mitazo.indianclassicalraagas.lite.util.TransitionUtils;

public class RecordDetailActivity extends AppCompatActivity {

    /**
     * Null when neither extra matches a record, so the menu, the share button and the back
     * handling each check it before use.
     */
    private Raga raga;
    private MenuItem favoriteItem;
    /**
     * Loaded in setupContent and flipped by the favorite menu item, so the icon and title always
     * follow the last action on this screen.
     */
    private boolean isFavorite;
    private RecordScoreDatabase repository;
    private FloatingActionButton fab;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SectionsPagerAdapter pagerAdapter;
    /**
     * Set only when a caller is present, and it reflects the last toggle. Removing and then
     * re-adding a favorite leaves it false, so no removal is reported.
     */
    private boolean removedFromFavorites = false;
    private View adContainer;
    private AdView adView;
    /**
     * Only tested against null. Its text is never read.
     */
    private String caller;

    private void initViews()
    {
        adContainer = this.findViewById(R.id.adContainer);
        adView      = this.findViewById(R.id.adView);
        fab         = findViewById(R.id.float_button);
        tabLayout   = findViewById(R.id.tabs);
        viewPager   = findViewById(R.id.viewpager);
    }

    private void setupAds()
    {
        // A layout without the ad view skips ad setup completely.
        if (adView == null){
            return;
        }
        adView.loadAd(AppUtils.createAdRequest());
        // The container is hidden when an ad fails to load and shown once one loads, so a failed
        // ad leaves no empty space.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adContainer.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    private void setupContent()
    {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (raga == null) return;
                // The share text is "From " plus the app name plus " app:", a blank line, then the
                // raga's toString output.
                String text = String.format("From %s app:\n\n%s", getString(R.string.app_name), raga.toString());

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getString(R.string.share_with)));
            }
        });
        // With no raga found, isFavorite stays false and no pager adapter or tabs are built. The
        // share listener above then does nothing.
        if (raga == null){
            return;
        }
        // Favorites are matched by raga key, not by name.
        isFavorite = repository.getFavoriteIds().contains(raga.getKey());
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tab labels come from the adapter's getPageTitle, so the tab order matches the adapter's
        // list.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onBackPressed()
    {
        // pagerAdapter is null when no raga was found, and then back skips the sound check.
        RecordInfoFragment fragment = pagerAdapter == null ? null : pagerAdapter.getInfoFragment();
        // A back press while a sound is playing only stops it and keeps the screen open. A second
        // press leaves.
        if (fragment != null && fragment.isSoundPlaying()){
            fragment.stopSound();
        } else {
            // raga is not null here, because removedFromFavorites can only be set by the favorite
            // item, which requires a raga.
            if (caller != null && removedFromFavorites){
                Intent intent = new Intent();
                intent.putExtra("removeRecordId", raga.getKey());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                super.onBackPressed();
            }
            // Runs after either finish or the default back, so the exit animation applies on both
            // paths.
            TransitionUtils.applyExitTransition(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);
        initViews();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        PrefsStore.init(this);
        repository = RecordScoreDatabase.getInstance(this);
        Intent intent   = getIntent();
        String name     = intent.getStringExtra("name");
        String key      = intent.getStringExtra("key");
        caller          = intent.getStringExtra("caller");
        // A "name" extra takes priority over "key". If both are missing, or match no raga, raga
        // stays null and the screen stays empty.
        if (name != null) {
            this.raga = repository.getRecordByName(name);
        } else if (key != null) this.raga = repository.getRecordById(key);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is set only for a found raga. The up arrow is enabled in every case.
            if (raga != null) actionBar.setTitle(raga.getName());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Must run after the raga lookup and initViews, because it reads raga, fab and the pager
        // views.
        setupContent();
        setupAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        favoriteItem = menu.findItem(R.id.favorite);

        // isFavorite was already set in onCreate, so the first icon reflects the stored favorite
        // state.
        int drawableResId = isFavorite ? R.drawable.ic_action_action_favorite : R.drawable.ic_action_action_favorite_outline;

        favoriteItem.setIcon(drawableResId);
        favoriteItem.setTitle(getString(isFavorite ? R.string.menu_remove : R.string.menu_add));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        Snackbar snackbar;
        // The up arrow goes through onBackPressed, so it stops sound and returns the removal
        // result just as the back key does.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        } else
        if (id == R.id.favorite && raga != null)
        {
            // Each branch writes the database first, then shows a snackbar anchored on the share
            // button and swaps the icon and title to offer the opposite action.
            if (isFavorite){
                repository.removeFavorite(raga.getKey());
                snackbar = Snackbar.make(fab, getString(R.string.success_remove, raga.getName()), Snackbar.LENGTH_LONG);
                snackbar.setAction("Action", null);
                snackbar.show();
                item.setIcon(R.drawable.ic_action_action_favorite_outline);
                item.setTitle(getString(R.string.menu_add));
                isFavorite = false;
                if (caller != null) removedFromFavorites = true;
            } else {
                repository.addFavorite(raga.getKey());
                snackbar = Snackbar.make(fab, getString(R.string.success_add, raga.getName()), Snackbar.LENGTH_LONG);
                snackbar.setAction("Action", null);
                snackbar.show();
                item.setIcon(R.drawable.ic_action_action_favorite);
                item.setTitle(getString(R.string.menu_remove));
                isFavorite = true;
                // Re-adding clears the flag, so going back no longer asks the caller to remove
                // this raga.
                if (caller != null) removedFromFavorites = false;
            }
        }
        // Returns the superclass result even after handling the favorite item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While the screen is visible, the volume keys adjust the music stream that the info tab's
        // sounds use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Builds its tab list once in the constructor: info at index 0, gallery at index 1.
     * getInfoFragment depends on that order.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        private List<Pair<String, Fragment>> tabs = new ArrayList<>();

        SectionsPagerAdapter(FragmentManager fm)
        {
            // With this behavior only the visible tab's fragment reaches the resumed state. The
            // other tab stays started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            tabs.add(new Pair<>(getString(R.string.tab_info), createFragment(RecordInfoFragment.class)));
            tabs.add(new Pair<>(getString(R.string.tab_songs), createFragment(GalleryFragment.class)));
        }

        private Fragment createFragment(Class<?>cls){
            Fragment frag = Fragment.instantiate(RecordDetailActivity.this, cls.getName());
            Bundle bundle = new Bundle();
            // Both fragments get the raga key under "key" and load their content from it.
            bundle.putString("key", raga == null ? "" : raga.getKey());
            frag.setArguments(bundle);
            return frag;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).first;
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).second;
        }

        public RecordInfoFragment getInfoFragment()
        {
            if (tabs.isEmpty()) return null;
            // The cast holds because index 0 is always created from RecordInfoFragment.
            return (RecordInfoFragment)tabs.get(0).second;
        }
    }
}
