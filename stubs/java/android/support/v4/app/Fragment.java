// Stand-in for android.support.v4.app.Fragment (Android Support Library v4). It is a platform
// fragment, so a layout's <fragment class="..."> tag inflates its subclasses through the
// platform fragment manager.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
