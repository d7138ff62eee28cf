// Stand-in for the Android support library's ContextCompat (not served by Maven Central):
// hands on to the framework's own Context calls.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /** Asks the framework whether the permission is granted to this process. */
    public static int checkSelfPermission(Context context, String permission) {
        // This needs API 23, while the support library calls checkPermission with this process's
        // ids on any platform.
        return context.checkSelfPermission(permission);
    }
}
