/*
 * Shows a confirm/cancel message panel as a fragment and reports the choice through a class-wide
 * listener. onCreateView fills the message and an optional remark from the "msg" and "remark"
 * arguments. onClick calls onConfirm for OK, then onDismissed for either button, and pops the
 * "RemindDialogFragment" back-stack entry. onDestroyView reports onDismissed again.
 */
package com.evdalin.langyun_parent.fragment.SelfDialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdalin.langyun_parent.R;

public class RemindDialogFragment extends Fragment implements View.OnClickListener {
    private static Listener listener;

    public interface Listener {
        void onConfirm();
        void onDismissed();
    }




    /**
     * Pops the named entry and every entry above it.
     */
    private void dismiss() {
        getFragmentManager().popBackStack("RemindDialogFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    @Override
    public void onClick(View v) {
        // Only OK confirms; both buttons then report onDismissed and close.
        if (v.getId() == R.id.tv_ok) {
            if (listener != null) {
                listener.onConfirm();
            }
        }else if(v.getId() == R.id.tv_cancel){

        }

        if (listener != null) {
            listener.onDismissed();
        }

        dismiss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remind_dialog, container, false);

        if (getArguments() != null && getArguments().containsKey("msg")) {
            String msg= getArguments().getString("msg",null);
            ((TextView)view.findViewById(R.id.tv_msg)).setText(msg);
        }

        if (getArguments() != null && getArguments().containsKey("remark")) {
            String remark= getArguments().getString("remark",null);
            // The remark view is made visible only for a non-null, non-empty remark; otherwise it
            // keeps the visibility the layout gives it.
            if(remark!=null&&!"".equals(remark)){
                view.findViewById(R.id.tv_remark).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.tv_remark)).setText(remark);
            }
        }

        view.findViewById(R.id.layout_rootView).setOnTouchListener(null);//消耗掉所有的触摸事件
        // A null listener still marks the root clickable, so touches stop here and do not pass to
        // what lies beneath.
        view.findViewById(R.id.layout_rootView).setOnClickListener(null);
        view.findViewById(R.id.layout_rootView).setOnLongClickListener(null);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);


        return view;
    }

    @Override
    public void onDestroyView() {
        // Also fires after a back press, which tears down the view without going through onClick.
        super.onDestroyView();
        if (listener != null) {
            listener.onDismissed();
        }
    }


}
