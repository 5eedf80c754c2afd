/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter): inflates
 * the item layout and puts getItemText(index) into its text view.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    public static final int NO_RESOURCE = 0;

    protected Context context;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            // NO_RESOURCE gives a centred TextView here; the library creates no view for
            // NO_RESOURCE.
            if (itemResourceId == NO_RESOURCE) {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                view = textView;
            } else {
                view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            }
        }
        TextView textView = null;
        if (itemTextResourceId != NO_RESOURCE) {
            textView = (TextView) view.findViewById(itemTextResourceId);
        } else if (view instanceof TextView) {
            textView = (TextView) view;
        }
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
        }
        return view;
    }
}
