// Stand-in for android.support.v4.app.FragmentActivity (Android Support Library v4): an Activity
// whose support fragment manager hands on to the platform fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	public FragmentManager getSupportFragmentManager() {
		return new FragmentManager(getFragmentManager());
	}
}
