/*
 * Static helpers for a short vibration, for sharing the app's store link through a chooser, and
 * for UTF-8 URL encoding.
 */
package eyn.basequiz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import eyn.basequiz.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

    /**
     * Duration in milliseconds passed to Vibrator.vibrate; MainActivityTest checks only that it is
     * above zero.
     */
    private static final long VIBRATION_MILLIS = 40;

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATION_MILLIS);
    }

    /**
     * Shares the check_app text with the app's store link through the system chooser.
     */
    public static void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.check_app)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // A null chooser title leaves the title to the system; the tests read the wrapped
        // ACTION_SEND intent from the chooser's EXTRA_INTENT.
        activity.startActivity(Intent.createChooser(share, null));
    }

    public static String urlEncode(String text) {
        try {
            // Form encoding turns spaces into '+', which is why the coins test expects "Check+out"
            // in the tweet link.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this catch only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
