// Stand-in for the Android support library's v4 FragmentManager, over the framework's
// android.app.FragmentManager, with the obfuscated a() (beginTransaction) and a(String)
// (findFragmentByTag).
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    /** beginTransaction */
    public i a() {
        return new i(fm.beginTransaction());
    }

    /** findFragmentByTag */
    public Fragment a(String tag) {
        android.app.Fragment f = fm.findFragmentByTag(tag);
        return f instanceof Fragment ? (Fragment) f : null;
    }

    public boolean executePendingTransactions() {
        return fm.executePendingTransactions();
    }
}
