/*
 * Shows a card-binding reminder as an overlay fragment added over the activity's window decor view
 * and recorded on the back stack under its class name. show passes the card number through the
 * arguments and keeps the listener in a static field shared by every instance, so the latest show
 * decides who is told. Either button pops that back-stack entry; onConfirm is sent only for OK.
 * onDismiss comes from the click or, when the overlay goes away another way, from onDestroyView.
 */
package com.evdalin.langyun_parent.fragment.SelfDialog;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lx.commlib.util.ActivityHelper;
import com.evdalin.langyun_parent.R;

public class BindCardRemindDialogFragment extends Fragment  implements View.OnClickListener {
    private static BindCardRemindListener listener;

    private boolean dismissNotified;

    private void dismissSelf() {
        // Pops every back-stack state down to and including the latest one named after this class,
        // which removes the overlay.
        getFragmentManager().popBackStack("BindCardRemindDialogFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static void show(Activity context,String cardNo, BindCardRemindListener listener) {
        ActivityHelper.prepare(context);
        View container = context.getWindow().getDecorView();
        // A known id on the decor view lets the transaction add the fragment straight into the
        // window's root.
        container.setId(R.id.decor_view);
        Bundle args = new Bundle();
        if (cardNo != null) {
            args.putString("cardNo", cardNo);
        }
        context.getFragmentManager()
                .beginTransaction()
                .add(R.id.decor_view, Fragment.instantiate(context, BindCardRemindDialogFragment.class.getName(), args))
                .addToBackStack("BindCardRemindDialogFragment")
                .commit();
        // commit only schedules the transaction, so setting the listener after it still comes
        // before the fragment's views and clicks.
        BindCardRemindDialogFragment.setListener(listener);
    }

    public static void setListener(BindCardRemindListener listener) {
        BindCardRemindDialogFragment.listener = listener;
    }


    public interface BindCardRemindListener {
        void onConfirm();

        void onDismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.tv_cancel:
                break;
        }
        // onDismiss also runs after onConfirm; onDestroyView skips it once it has run here.
        if (listener != null) {
            listener.onDismiss();
        }
        dismissNotified = true;
        dismissSelf();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_remind_dialog_bindcard, container, false);
        String cardNo = null;
        if (getArguments() != null && getArguments().containsKey("cardNo")) {
            cardNo = getArguments().getString("cardNo");
            ((TextView) v.findViewById(R.id.tv_card_no)).setText(cardNo);
        }
        // Setting click and long-click listeners, even null ones, makes the root clickable, so
        // taps on the overlay's background are consumed instead of reaching the screen below.
        v.findViewById(R.id.layout_rootView).setOnTouchListener(null);
        v.findViewById(R.id.layout_rootView).setOnClickListener(null);
        v.findViewById(R.id.layout_rootView).setOnLongClickListener(null);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v.findViewById(R.id.tv_ok).setOnClickListener(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listener != null && !dismissNotified) {
            listener.onDismiss();
        }
    }
}
