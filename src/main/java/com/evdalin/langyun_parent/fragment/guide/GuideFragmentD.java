/*
 * Final guide page, whose enter button opens LoginActivity and closes the guide's activity.
 */
package com.evdalin.langyun_parent.fragment.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.account.LoginActivity;

public class GuideFragmentD extends Fragment {

    public GuideFragmentD() {
        // Required empty public constructor
    }

    /**
     * Looks up the button in the activity's view tree rather than in the fragment's own view, so
     * it must run once the fragment's view is attached; calling it from onActivityCreated meets
     * that.
     */
    private void setupEnterButton() {
        getActivity().findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                // Finishing the activity removes the guide from the back stack, so pressing Back
                // from the login screen doesn't return to it.
                getActivity().finish();
            }
        });
    }

    /**
     * attachToRoot is false: the container only supplies layout params, and the host adds the view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_guide_d, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the inflated page, including the enter button, is already in
        // the activity's view tree.
        setupEnterButton();
    }
}
