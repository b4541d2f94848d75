package net.mitazo.indianclassicalraagas.lite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.List;

import net.mitazo.indianclassicalraagas.lite.database.RecordScoreDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NavigationActivityTest extends AppTestCase {

    static final List<String> ALL = asList("Bageshri", "Bhairav", "Bhimpalasi", "Darbari Kanada", "Desh",
            "Malkauns", "Marwa", "Todi", "Yaman");

    private RecordScoreDatabase repository;
    private NavigationActivity activity;

    @Before
    public void startMainScreen() throws Exception {
        repository = loadData();
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    @Test
    public void drawerEntriesShowTheirListsWithCounts() {
        assertEquals("All Ragas", activity.getTitle().toString());
        assertEquals(ALL, rows(activity));
        assertEquals("B", ((TextView) list(activity).getChildAt(0).findViewById(R.id.thumbText)).getText().toString());
        assertEquals("9", badge(activity, 0));
        assertEquals("0", badge(activity, 2));

        clickDrawer(activity, 1); // "Browse" opens its children: by time, by thaat
        clickDrawer(activity, 2);
        assertEquals("By Time", activity.getTitle().toString());
        assertEquals(asList("All Ragas", "Morning (6 AM - 9 AM)", "Late Morning (9 AM - 12 PM)",
                "Afternoon (12 PM - 3 PM)", "Late Afternoon (3 PM - 6 PM)", "Evening (6 PM - 9 PM)",
                "Night (9 PM - 12 AM)", "Late Night (12 AM - 3 AM)"), rows(activity));
        TextView nightCount = list(activity).getChildAt(6).findViewById(R.id.thumbText);
        assertEquals("2 ragas", nightCount.getText().toString());

        clickDrawer(activity, 3);
        assertEquals("By Thaat", activity.getTitle().toString());
        assertEquals(11, rows(activity).size());
        assertTrue(rows(activity).get(7).startsWith("Kafi ("));

        clickDrawer(activity, 4);
        assertEquals("Favorites", activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());

        clickDrawer(activity, 5);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void heartOnARowAddsAndRemovesTheFavorite() {
        TextView heart = list(activity).getChildAt(8).findViewById(R.id.icon);
        assertEquals("♡", heart.getText().toString());

        heart.performClick();
        idle();
        heart = list(activity).getChildAt(8).findViewById(R.id.icon);
        assertEquals("♥", heart.getText().toString());
        assertEquals(asList("1"), repository.getFavoriteIds());
        assertEquals("1", badge(activity, 2));

        heart.performClick();
        idle();
        assertTrue(repository.getFavoriteIds().isEmpty());
        assertEquals("0", badge(activity, 2));
    }

    @Test
    public void tapOnARowOpensTheRaga() {
        list(activity).getChildAt(8).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("key"));
    }

    @Test
    public void searchFiltersByNameOrAlternateName() {
        SearchView search = (SearchView) searchItem(activity).getActionView();
        search.setQuery("bh", false);
        assertEquals(asList("Bhairav", "Bhimpalasi"), rows(activity));
        search.setQuery("यमन", false);
        assertEquals(asList("Yaman"), rows(activity));
        search.setQuery("d'", false); // a quote stays inside the query's text
        assertEquals(asList(), rows(activity));
        search.setQuery("zzz", false);
        assertEquals(asList(), rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        search.setQuery("", false);
        assertEquals(ALL, rows(activity));

        clickDrawer(activity, 1);
        clickDrawer(activity, 2);
        assertFalse(searchItem(activity).isVisible());
    }
}
