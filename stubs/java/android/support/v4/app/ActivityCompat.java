// Stand-in for android.support.v4.app.ActivityCompat (Android Support Library v4): the runtime
// permission request, handed on to the platform Activity.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// This calls the API 23 method directly, with none of the library's version check.
		activity.requestPermissions(permissions, requestCode);
	}
}
