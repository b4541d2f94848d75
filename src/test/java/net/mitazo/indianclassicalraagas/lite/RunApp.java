package net.mitazo.indianclassicalraagas.lite;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host (not part of the test suite): `mvn test -Dtest=RunApp`. The splash
 * runs and loads the data, then the main screen's title and list rows are printed.
 */
public class RunApp extends AppTestCase {

    @Test
    public void run() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // waitForStartedActivity waits for the splash to start the next screen; that intent builds
        // the main screen. idle() then lets its list fill before printing.
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class, waitForStartedActivity(start))
                .setup().get();
        idle();
        System.out.println("== " + main.getTitle() + " ==");
        RecyclerView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.text1)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.text2)).getText());
        }
    }
}
