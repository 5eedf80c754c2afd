/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel.adapters.WheelViewAdapter): what a wheel
 * asks its adapter for.
 */
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
