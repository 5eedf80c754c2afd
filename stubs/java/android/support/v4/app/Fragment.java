// Stand-in for the Android support library's v4 Fragment (android.support.v4.app.Fragment): the
// framework's android.app.Fragment, whose lifecycle its callers override.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {

    public Fragment() {
    }
}
