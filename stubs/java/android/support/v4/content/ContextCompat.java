// Stand-in for android.support.v4.content.ContextCompat (Android Support Library v4): the
// permission check, handed on to the platform Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
