// Stand-in for android.support.v4.app.FragmentManager (Android Support Library v4): looks
// fragments up in the activity's platform fragment manager.
package android.support.v4.app;

public class FragmentManager {

	private final android.app.FragmentManager fragmentManager;

	FragmentManager(android.app.FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public Fragment findFragmentById(int id) {
		return (Fragment) fragmentManager.findFragmentById(id);
	}
}
