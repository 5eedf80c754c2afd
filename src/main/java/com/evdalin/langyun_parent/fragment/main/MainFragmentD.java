/*
 * Shows the personal center tab: on the first view creation it looks up the avatar, name and
 * upgrade badge views, paints the status bar red and wires five rows to their screens. The
 * inflated view is cached and reused across onCreateView calls. Every onResume reloads the avatar
 * and name from the current user and refreshes the upgrade badge, and call() restores the red
 * status bar when the host shows this tab again.
 */
package com.evdalin.langyun_parent.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.example.lx.commlib.view.UnReadMsgCountTextView;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.activity.AboutUsActivity;
import com.evdalin.langyun_parent.activity.MainActivity;
import com.evdalin.langyun_parent.activity.SettingActivity;
import com.evdalin.langyun_parent.activity.account.ChildInfoActivity;
import com.evdalin.langyun_parent.activity.account.HelpActivity;
import com.evdalin.langyun_parent.activity.account.PersionInfoActivity;
import com.evdalin.langyun_parent.callback.VarargsCallback;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 个人中心页面
 */
public class MainFragmentD extends Fragment implements VarargsCallback {
    private View rootView;
    private ImageView avatarImage;
    private TextView nameText;
    private UnReadMsgCountTextView unreadUpgradeBadge;

    private void initViews(View parent) {
        avatarImage = (ImageView) parent.findViewById(R.id.iv_img);
        nameText = (TextView) parent.findViewById(R.id.tv_name);
        unreadUpgradeBadge = (UnReadMsgCountTextView) parent.findViewById(R.id.unread_upgrade);

        // Clears translucency without targeting a view, then sets a solid red bar; call() repeats
        // this second step.
        StatusBarUtil.setTranslucentForImageView(((MainActivity) getContext()), 0, null);
        StatusBarUtil.setColorNoTranslucent(((MainActivity) getContext()), getResources().getColor(R.color.colRed2_ffa67f));

        // Each row only starts its activity, and no data is passed with it.
        parent.findViewById(R.id.layout_personal_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), PersionInfoActivity.class));
            }
        });
        parent.findViewById(R.id.layout_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), HelpActivity.class));
            }
        });
        parent.findViewById(R.id.layout_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AboutUsActivity.class));
            }
        });


        parent.findViewById(R.id.layout_child_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ChildInfoActivity.class));
            }
        });

        parent.findViewById(R.id.layout_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SettingActivity.class));
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once, and later calls reuse the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_d, null);
            initViews(rootView);
        }

        // Detaches a reused root from its old container, since adding a view to a second parent
        // would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void call(Object... args) {
        StatusBarUtil.setColorNoTranslucent(((MainActivity) getContext()), getResources().getColor(R.color.colRed2_ffa67f));
    }

    /**
     * Drives both the in-page badge and the host's unread marker from versionInfo. When an upgrade
     * is needed, the badge shows a reminder without a count and the marker becomes visible;
     * otherwise the count is set to zero and the marker is hidden.
     */
    public void updateUpgradeBadge() {
        if (AppUtils.versionInfo.isNeedUpgrade()) {
            unreadUpgradeBadge.setOnlyRemind();
            ((MainActivity) getActivity()).setUnreadVisible(4, View.VISIBLE);
        } else {
            unreadUpgradeBadge.setMsgCount(0);
            ((MainActivity) getActivity()).setUnreadVisible(4, View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume, so a changed avatar appears on return. The default icon shows
        // while loading and on failure, and the image is cropped to a circle.
        Glide.with(getContext()).load(AppUtils.getCurrentUser().getUserImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ic_user_default)
                .error(R.mipmap.ic_user_default)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(getContext())})
                .into(avatarImage);

        // A null user name shows as empty text.
        nameText.setText(AppUtils.getCurrentUser().getUserName() == null ? "" : AppUtils.getCurrentUser().getUserName());
        updateUpgradeBadge();
    }
}
