/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel.OnWheelScrollListener).
 */
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
