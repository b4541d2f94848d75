/*
 * Runs at launch: it sets up the preference store and the favorites database, then waits for the
 * Play update check before any data load starts. scheduleLoad starts a timer that runs
 * DatabaseUpdater on the timer's worker thread, and the updater reports back through the
 * UpdateListener methods. onUpToDate opens the main screen and finishes this one. Separately, each
 * resume checks Google Play services and shows an error dialog or a toast, without blocking the
 * load.
 */
package net.mitazo.indianclassicalraagas.lite;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.Timer;
import java.util.TimerTask;

import net.mitazo.indianclassicalraagas.lite.database.DatabaseUpdater;
import net.mitazo.indianclassicalraagas.lite.database.RecordScoreDatabase;
import net.mitazo.indianclassicalraagas.lite.util.PrefsStore;

/**
 * Splash screen. If Play reports an update, it starts an immediate in-app update. Otherwise, or
 * when the check or the update fails or is cancelled, it animates, runs DatabaseUpdater after 3
 * seconds, and opens NavigationActivity once the data is up to date.
 */
public class StartActivity extends Activity implements DatabaseUpdater.UpdateListener {

    /**
     * Lets the anonymous listeners and the timer task refer to the activity, where "this" would
     * mean the inner object.
     */
    private StartActivity self;
    private TextView titleView;
    private TextView statusView;
    private ImageView logo;
    /**
     * Replaced on each scheduleLoad. The old timer is cancelled first, so only one load is pending
     * at a time.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Both codes route results into onActivityResult: this one for the in-app update flow, the
     * next for the Play services dialog.
     */
    private static final int UPDATE_REQUEST_CODE = 9999;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1976;

    @Override
    public void onUpdateMessage(final String s)
    {
        // Posts the view change to the UI thread, because DatabaseUpdater is started on the
        // timer's worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setTextColor(getResources().getColor(android.R.color.black));
                statusView.setText(s);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, including the return from the update flow or the Play services
        // dialog.
        checkPlayServices();
    }

    private void checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(this, "Google Play Services must be installed.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onUpToDate()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setTextColor(getResources().getColor(android.R.color.white));
            }
        });
        startActivity(createNavigationIntent());
        // The fade override applies only below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        finish();
    }

    private void startAnimations()
    {
        animateLogo();
        fadeInTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode)
        {
            case PLAY_SERVICES_RESOLUTION_REQUEST:
                // A cancelled Play services dialog only shows a toast. It neither starts nor stops
                // the data load.
                if (resultCode == Activity.RESULT_CANCELED){
                    Toast.makeText(this, "Google Play Services must be installed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case UPDATE_REQUEST_CODE:
                // Any result other than RESULT_OK, including the user cancelling the immediate
                // update, shows the failure toast and goes on with the installed version.
                if (resultCode != Activity.RESULT_OK)
                {
                    Toast.makeText(this, "Unable to install new version for the app.", Toast.LENGTH_LONG).show();
                    scheduleLoad();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops a pending load from running after the activity is gone.
        if (timer != null) timer.cancel();
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        self = this;
        Runtime.getRuntime().gc();
        PrefsStore.init(self);
        RecordScoreDatabase.getInstance(this); // Force creation of the favorites database.
        logo        = findViewById(R.id.logo);
        titleView   = findViewById(R.id.text1);
        statusView  = findViewById(R.id.text3);
        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // In these two states the update flow takes over and scheduleLoad is called only
                // when it cannot start, or from onActivityResult with UPDATE_REQUEST_CODE.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                // The current activity making the update request.
                                self,
                                // Include a request code to later monitor this update request.
                                UPDATE_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        Toast.makeText(self, "Unable to install new version for the app.", Toast.LENGTH_LONG).show();
                        scheduleLoad();
                    }
                } else {
                    scheduleLoad();
                }
            }
        });
        // Without an answer from Play, e.g. offline or installed from elsewhere, the data loads.
        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                scheduleLoad();
            }
        });

    }

    private void scheduleLoad()
    {
        // The animations restart on every call, including the calls after a failed update.
        startAnimations();
        if (timer != null) timer.cancel();

        timerTask = new TimerTask()
        {
            @Override
            public void run() {
                // The task cancels its own timer, so the timer thread ends after this single run.
                if (timer != null) timer.cancel();
                DatabaseUpdater updateChecker = new DatabaseUpdater(self);
                updateChecker.checkForUpdate();
            }
        };
        timer = new Timer();
        // One run, 3000 ms after the call.
        timer.schedule(timerTask, 3000);
    }

    private void animateLogo()
    {
        // The logo is made fully opaque before it slides in from the top.
        logo.setAlpha(1.0f);
        Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
        logo.startAnimation(translateAnimation);
    }

    private void fadeInTitle()
    {
        ObjectAnimator animator = ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f);
        // The title fades from 0 to 1 starting at 1700 ms and is fully visible at 2200 ms (1700 +
        // 500), before the 3000 ms load begins.
        animator.setStartDelay(1700);
        animator.setDuration(500);
        animator.start();
    }

    private Intent createNavigationIntent()
    {
        return new Intent(self, NavigationActivity.class);
    }
}
