/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel.WheelVerticalView): the vertical wheel
 * the layouts place; all its work is in AbstractWheel.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel {
    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
