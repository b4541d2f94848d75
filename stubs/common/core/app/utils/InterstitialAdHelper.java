/** Stand-in for the interstitial ad helper: shows no ad and tells the caller at once that the
 *  ad is finished, so the caller goes on. */
package common.core.app.utils;

import android.app.Activity;

public class InterstitialAdHelper {

    public interface AdCallback {
        void onAdFinished();
    }

    public InterstitialAdHelper(String adUnitId, Activity activity, int frequency) {
    }

    public void showAd(AdCallback callback, boolean force) {
        callback.onAdFinished();
    }
}
