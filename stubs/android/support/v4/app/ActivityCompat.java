// Stand-in for the Android support library's ActivityCompat (not served by Maven Central):
// hands on to the framework's own Activity calls.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Asks the framework to request the permissions; the answer arrives in the activity's own
     * onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // This needs API 23, while the support library also answers onRequestPermissionsResult on
        // older platforms.
        activity.requestPermissions(permissions, requestCode);
    }
}
