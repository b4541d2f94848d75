/*
 * Tests the favourites list opened from drawer item 2, seeded with favourite ids 1 and 3, which
 * show as Yaman and Bhimpalasi. A swiped row shows an undo view. The row is removed after the undo
 * time (the tests idle for 3 seconds), at once when the list is left, or not at all after undo.
 * The drawer badge for item 2 follows the favourite count. A tap opens RecordDetailActivity with
 * caller "favorite", and a result carrying removeRecordId drops that row.
 */
package net.mitazo.indianclassicalraagas.lite.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import net.mitazo.indianclassicalraagas.lite.AppTestCase;
import net.mitazo.indianclassicalraagas.lite.NavigationActivity;
import net.mitazo.indianclassicalraagas.lite.R;
import net.mitazo.indianclassicalraagas.lite.RecordDetailActivity;
import net.mitazo.indianclassicalraagas.lite.database.RecordScoreDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class RecordFavoritesFragmentTest extends AppTestCase {

    private RecordScoreDatabase repository;
    private NavigationActivity activity;

    @Before
    public void showFavorites() throws Exception {
        repository = loadData();
        repository.addFavorite("1");
        repository.addFavorite("3");
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        clickDrawer(activity, 2);
    }

    /** Swipes a row as ItemTouchHelper does once the finger has moved it away. */
    private ItemTouchHelper.Callback swipe(int position) throws Exception {
        RecyclerView list = list(activity);
        ItemTouchHelper helper = null;
        // If several decorations are ItemTouchHelpers, the last one is used. If there is none,
        // helper stays null and field.get below throws.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        // ItemTouchHelper exposes no getter for its callback, so the private field is read by
        // name; renaming that field in androidx would break this.
        java.lang.reflect.Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        // Calls onSwiped directly, skipping the touch gesture. The row must already be laid out,
        // or the view holder is null. idle then runs the posted work so that the undo view shows.
        callback.onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        idle();
        return callback;
    }

    @Test
    public void swipedRowIsRemovedAfterTheUndoTime() throws Exception {
        assertEquals(asList("Bhimpalasi", "Yaman"), rows(activity));
        ItemTouchHelper.Callback callback = swipe(1);
        // Child 1 is the swiped row because both rows fit on screen without scrolling, so child
        // order matches adapter order.
        View row = list(activity).getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.undoView).getVisibility());
        // A row waiting for removal cannot be swiped again.
        assertEquals(0, callback.getMovementFlags(list(activity), list(activity).getChildViewHolder(row)));

        // Moves the main looper's clock 3 seconds ahead, so the test passes only if the undo delay
        // is no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(asList("Bhimpalasi"), rows(activity));
        assertEquals(asList("3"), repository.getFavoriteIds());
        assertEquals("1", badge(activity, 2));
    }

    @Test
    public void leavingTheListBeforeTheUndoTimeRemovesTheRowAtOnce() throws Exception {
        swipe(1);
        // Leaving for drawer item 0 must commit the pending removal at once, with no clock
        // advance.
        clickDrawer(activity, 0);
        assertEquals(asList("3"), repository.getFavoriteIds());
        assertEquals("1", badge(activity, 2));
        clickDrawer(activity, 2);
        assertEquals(asList("Bhimpalasi"), rows(activity));
    }

    @Test
    public void undoKeepsTheRow() throws Exception {
        swipe(1);
        list(activity).getChildAt(1).findViewById(R.id.undoView).performClick();
        // Idling past the delay after undo checks that no removal is still queued to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(asList("Bhimpalasi", "Yaman"), rows(activity));
        assertEquals(2, repository.getFavoriteIds().size());
    }

    @Test
    public void tapOpensTheRagaAndARemovalThereDropsTheRow() {
        list(activity).getChildAt(1).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecordDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("favorite", opened.intent.getStringExtra("caller"));

        // The test removes the favourite itself, as the detail screen would have done, and then
        // returns the result that the fragment uses to drop the row.
        repository.removeFavorite("1");
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("removeRecordId", "1"));

        assertEquals(asList("Bhimpalasi"), rows(activity));
        assertEquals("1", badge(activity, 2));
    }
}
