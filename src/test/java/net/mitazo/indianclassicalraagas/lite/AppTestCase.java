package net.mitazo.indianclassicalraagas.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.mitazo.indianclassicalraagas.lite.database.RecordScoreDatabase;
import net.mitazo.indianclassicalraagas.lite.util.PrefsStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Base of the app's tests: a tall screen so every row is laid out, and fresh singletons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public abstract class AppTestCase {

    @Before
    public void resetSingletons() throws Exception {
        // Robolectric keeps static fields from test to test, and with them the last test's database.
        setField(RecordScoreDatabase.class, null, "instance", null);
        setField(RecordScoreDatabase.class, null, "favorites", null);
        AppUpdateManager.setUpdateAvailability(UpdateAvailability.UPDATE_NOT_AVAILABLE);
        AppUpdateManager.setUpdateInfoFailure(null);
    }

    public static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Copies the bundled data into the app's database, as DatabaseUpdater does on the first start. */
    public static RecordScoreDatabase loadData() throws Exception {
        PrefsStore.init(RuntimeEnvironment.getApplication());
        RecordScoreDatabase repository = RecordScoreDatabase.getInstance(RuntimeEnvironment.getApplication());
        repository.copyDataBase();
        return repository;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, up to 10 s, for the activity to start another; background work posts to the main looper. */
    public static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Clicks the drawer row at this flat position (groups and expanded children). */
    public static void clickDrawer(NavigationActivity activity, int position) {
        ExpandableListView drawer = activity.findViewById(R.id.drawer_list);
        drawer.performItemClick(null, position, drawer.getItemIdAtPosition(position));
        idle();
    }

    public static String badge(NavigationActivity activity, int position) {
        idle();
        ExpandableListView drawer = activity.findViewById(R.id.drawer_list);
        TextView count = drawer.getChildAt(position).findViewById(R.id.recordcount);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }

    public static MenuItem searchItem(Activity activity) {
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
    }

    public static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.item_list);
    }

    /** The text1 of each row on screen. */
    public static List<String> rows(Activity activity) {
        idle();
        RecyclerView list = list(activity);
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText().toString());
        }
        return texts;
    }
}
