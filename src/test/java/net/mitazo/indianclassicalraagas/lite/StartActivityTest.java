/*
 * Tests the splash screen. The Play services stub always reports SERVICE_MISSING, so a toast
 * appears and loading still goes on. The bundled data is copied when the stored database version
 * is behind, and then NavigationActivity is started. Each test reads the started intent through
 * waitForStartedActivity, which is null when nothing starts. The static setters on the
 * AppUpdateManager stub cover a failed update check, an update flow that cannot start, and a
 * cancelled flow.
 */
package net.mitazo.indianclassicalraagas.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.UpdateAvailability;

import common.base.app.util.DbVersionPrefs;

import net.mitazo.indianclassicalraagas.lite.database.RecordScoreDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartActivityTest extends AppTestCase {

    /**
     * The same toast text is expected both when the flow fails to start and when a cancelled
     * result comes back.
     */
    private static final String UPDATE_FAILED = "Unable to install new version for the app.";

    @Test
    public void firstStartCopiesTheDataAndOpensTheMainScreen() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("Google Play Services must be installed.", ShadowToast.getTextOfLatestToast());

        Intent next = waitForStartedActivity(start);

        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(start.getString(R.string.updating_db), status(start));
        // The first copy records database version 1 and loads 9 records, and the main screen built
        // from the started intent shows a row for each of them.
        assertEquals(1, DbVersionPrefs.getInstance().getDbVersion());
        assertEquals(9, RecordScoreDatabase.getInstance(start).countRecordsTotal());
        assertEquals(9, rows(Robolectric.buildActivity(NavigationActivity.class, next).setup().get()).size());

        // A second start finds the data up to date and opens the main screen without copying.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        next = waitForStartedActivity(again);
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        // An empty status, unlike updating_db above, shows that the second start did no copying.
        assertEquals("", status(again));
    }

    @Test
    public void failedCopyShowsTheToastAndOpensNothing() throws Exception {
        RecordScoreDatabase repository = RecordScoreDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Pointing databasePath at a folder that does not exist makes the copy fail.
        setField(RecordScoreDatabase.class, repository, "databasePath", "/no/such/folder/");

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        assertNull(waitForStartedActivity(start));
        assertEquals(start.getString(R.string.app_name) + " DB Load Failed", ShadowToast.getTextOfLatestToast());
        // After the failure the database version stays 0.
        assertEquals(0, DbVersionPrefs.getInstance().getDbVersion());
    }

    @Test
    public void aFailedUpdateCheckOrFlowShowsTheToastAndStillLoads() throws Exception {
        AppUpdateManager.setUpdateInfoFailure(new Exception("No app store on this host"));
        // Only create() is run, and that is already enough for the update check and the later
        // start of the main screen.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).create().get();
        assertEquals(NavigationActivity.class.getName(), waitForStartedActivity(start).getComponent().getClassName());

        AppUpdateManager.setUpdateInfoFailure(null);
        AppUpdateManager.setUpdateAvailability(UpdateAvailability.UPDATE_AVAILABLE);
        // The stubbed startUpdateFlowForResult always throws SendIntentException, so the toast is
        // shown during create().
        start = Robolectric.buildActivity(StartActivity.class).create().get();
        // No store here: starting the flow fails at once.
        assertEquals(UPDATE_FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals(NavigationActivity.class.getName(), waitForStartedActivity(start).getComponent().getClassName());

        // A cancelled or failed update flow reports back here.
        ShadowToast.reset();
        // The cancelled result is delivered directly, because no real update flow ever runs here.
        start.onActivityResult(9999, Activity.RESULT_CANCELED, null);
        assertEquals(UPDATE_FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals(NavigationActivity.class.getName(), waitForStartedActivity(start).getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheTimerOpensNothing() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // Destroying the activity before its timer fires leaves no activity started.
        controller.pause().stop().destroy();
        assertNull(waitForStartedActivity(controller.get()));
    }

    private static String status(StartActivity start) {
        return ((TextView) start.findViewById(R.id.text3)).getText().toString();
    }
}
