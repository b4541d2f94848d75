package common.base.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;

import com.androizen.materialdesign.widget.RoundedLetterView;
import com.google.android.gms.ads.AdRequest;

public class AppUtils {

    /**
     * The bundled data is versioned with the app, so its version is the app's versionCode.
     */
    public static int getLatestDbVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The hue comes from the text's hash, so the same text always gets the same colour; saturation
     * and value keep white letters readable.
     */
    public static int getLetterColor(Activity activity, String text) {
        int hue = (String.valueOf(text).hashCode() & 0x7fffffff) % 360;
        return Color.HSVToColor(new float[] {hue, 0.6f, 0.7f});
    }

    public static void showLetterThumbnail(Activity activity, RoundedLetterView view, String text) {
        view.setTitleText(text == null || text.isEmpty() ? "" : text.substring(0, 1).toUpperCase());
        view.setBackgroundColor(getLetterColor(activity, text));
    }

    public static AdRequest createAdRequest() {
        return new AdRequest();
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
