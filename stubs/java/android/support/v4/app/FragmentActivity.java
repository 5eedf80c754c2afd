// Stand-in for the Android support library's v4 FragmentActivity: an Activity whose support
// FragmentManager wraps the framework's own (getFragmentManager()).
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null)
            supportFragmentManager = new FragmentManager(getFragmentManager());
        return supportFragmentManager;
    }
}
