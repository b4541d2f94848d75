package net.mitazo.indianclassicalraagas.lite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RecordCategoryDetailActivityTest extends AppTestCase {

    private ActivityController<NavigationActivity> controller;
    private NavigationActivity main;

    @Before
    public void showByTime() throws Exception {
        loadData();
        controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        main = controller.get();
        clickDrawer(main, 1);
        clickDrawer(main, 2);
    }

    /**
     * Taps a row on the list screen and builds the screen it asked for, from the intent it started
     * for a result.
     */
    private RecordCategoryDetailActivity open(int row) {
        list(main).getChildAt(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        controller.pause().resume(); // as on coming back, which lets rows be tapped again
        return Robolectric.buildActivity(RecordCategoryDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aTimeListsItsRagasSearchableAndOpensThem() {
        RecordCategoryDetailActivity night = open(6);
        assertEquals("Night", night.getSupportActionBar().getTitle().toString());
        assertEquals(asList("Bageshri", "Desh"), rows(night));

        ((SearchView) searchItem(night).getActionView()).setQuery("de", false);
        // The lower-case query "de" still matches "Desh", so the search ignores case; "Bageshri"
        // has no "de" and drops out.
        assertEquals(asList("Desh"), rows(night));

        list(night).getChildAt(0).performClick();
        Intent raga = shadowOf(night).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), raga.getComponent().getClassName());
        // The raga goes to the detail screen by its record id, passed as a string under "key".
        assertEquals("8", raga.getStringExtra("key"));
    }

    @Test
    public void aThaatIsMatchedByNameAndTheAllRowListsEveryRaga() {
        clickDrawer(main, 3);
        RecordCategoryDetailActivity kafi = open(7);
        assertEquals("Kafi", kafi.getSupportActionBar().getTitle().toString());
        assertEquals(asList("Bageshri", "Bhimpalasi"), rows(kafi));

        // A second tap works only because open paused and resumed the list screen.
        RecordCategoryDetailActivity all = open(0);
        assertEquals("All Ragas", all.getSupportActionBar().getTitle().toString());
        assertEquals(NavigationActivityTest.ALL, rows(all));
    }
}
