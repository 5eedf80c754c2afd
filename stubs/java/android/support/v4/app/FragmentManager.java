// Stand-in for the Android support library's v4 FragmentManager, over the framework's
// android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment f = fm.findFragmentByTag(tag);
        return f instanceof Fragment ? (Fragment) f : null;
    }

    public boolean executePendingTransactions() {
        return fm.executePendingTransactions();
    }
}
