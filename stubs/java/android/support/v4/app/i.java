// Stand-in for the Android support library's v4 FragmentTransaction under its obfuscated name
// (android.support.v4.app.i), over the framework's android.app.FragmentTransaction.
package android.support.v4.app;

public class i {
    private final android.app.FragmentTransaction ft;

    i(android.app.FragmentTransaction ft) {
        this.ft = ft;
    }

    /** add */
    public i a(int containerViewId, Fragment fragment) {
        ft.add(containerViewId, fragment);
        return this;
    }

    /** commit */
    public int c() {
        return ft.commit();
    }
}
