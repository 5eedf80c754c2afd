/*
 * Shows the app name and version, links to the user agreement, and checks the server for a newer
 * release. Tapping the upgrade row starts checkVersionTask. Its loadData fetches the latest
 * version record and stores it in the static AppUtils.versionInfo only when compareVersion accepts
 * it. Its onSuccess then reads that same field to mark the row and offer a download dialog. At
 * startup the row is also marked from whatever AppUtils.versionInfo already holds, so the screen
 * and the check share that static state.
 */
package com.evdalin.langyun_parent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.util.DialogUtils;
import com.example.lx.commlib.view.UnReadMsgCountTextView;
import com.jaeger.library.StatusBarUtil;
import com.evdalin.langyun_parent.AppUtils;
import com.evdalin.langyun_parent.R;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;
import com.evdalin.langyun_parent.datamanager.entity.VersionEntity;
import com.evdalin.langyun_parent.network.ServerApi;

import java.io.IOException;

public class AboutUsActivity extends BaseActivity {

    TextView versionText;
    UnReadMsgCountTextView unreadUpgradeBadge;
    TextView upgradeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colRed2_ffa67f));
        setTopBarTitle("关于星禾");

        versionText = (TextView) findViewById(R.id.tv_version);
        unreadUpgradeBadge = (UnReadMsgCountTextView) findViewById(R.id.unread_upgrade);
        upgradeText = (TextView) findViewById(R.id.tv_upgrade);

        findViewById(R.id.layout_userAgreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutUsActivity.this, UserAgreementActivity.class));
            }
        });

        findViewById(R.id.layout_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkVersionTask.start(messageHandler);
            }
        });

        try {
            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // Keeps only the part before the first hyphen, so "2.1.0-beta" becomes "2.1.0"; a name
            // with no hyphen is kept whole.
            String versionName = packageInfo.versionName.split("-")[0];
            versionText.setText(String.format("%s  V%s", getString(R.string.app_name), versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Marks the upgrade row from the stored version info before this screen runs any check of
        // its own.
        if(AppUtils.versionInfo.isNeedUpgrade()){
            unreadUpgradeBadge.setOnlyRemind();
            upgradeText.setText("版本有更新");
        }
    }

    /**
     * The loader's callbacks run code of this activity and update its views and dialogs.
     */
    KeyedLoader checkVersionTask = new KeyedLoader("AboutUsActivity.checkVersion") {
        @Override
        public void onError(Exception e) {
            Toast.makeText(AboutUsActivity.this, "获取版本信息失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean canLoad() {
            // Shows a loading indicator and always lets the load go ahead, since this check has no
            // precondition.
            showLoading("获取版本信息，请稍候...", 20, false, false);
            return true;
        }

        @Override
        public String loadData() throws PackageManager.NameNotFoundException, IOException {
            String msg = "";
            // Trimmed at the first hyphen the same way as the displayed version, so the server and
            // compareVersion both see a form like "2.1.0".
            String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.split("-")[0];
            ServerFeedBack r = ServerApi.getInstance().checkVersion(currentVersion);
            // Returns an empty message when the status is "Success" and the server's message
            // otherwise; only the first entry of a non-empty data array is parsed.
            if (r.getStatus().equals("Success")) {
                if (r.getData() != null && r.getData().size() > 0) {
                    final VersionEntity entity = com.example.lx.commlib.AppUtils.fromJson2(r.getData().get(0).getAsJsonObject().toString(), VersionEntity.class);
                    // The shared version info is replaced only when compareVersion returns true;
                    // otherwise the previous value stays in place.
                    if (entity.compareVersion(currentVersion)) {
                        AppUtils.versionInfo = entity;
                    }
                }
            } else {
                msg = r.getMsg();
            }
            return msg;
        }

        @Override
        public void onSuccess() {
            try {
                // The null check covers the case where no version info has been stored yet.
                if (AppUtils.versionInfo != null && AppUtils.versionInfo.isNeedUpgrade()) {

                    unreadUpgradeBadge.setOnlyRemind();
                    upgradeText.setText("版本有更新");

                    final AlertDialog dialog = DialogUtils.createAlertDialog(AboutUsActivity.this,
                            String.format("发现新版本 V%s", AppUtils.versionInfo.getVersion()), "更新日志：",
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // -1 is DialogInterface.BUTTON_POSITIVE; any other button only
                            // dismisses the dialog.
                            if(which == -1){//立即更新
                                if (AppUtils.versionInfo.getUrl().size() > 0) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    // Opens the first listed URL with an ACTION_VIEW intent and
                                    // lets the system choose the app that handles it. An empty URL
                                    // list shows a toast instead.
                                    Uri download = Uri.parse(AppUtils.versionInfo.getUrl().get(0).getUrl());
                                    intent.setData(download);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(AboutUsActivity.this, "版本信息有误,请联系管理员", Toast.LENGTH_SHORT).show();
                                }
                            }
                            dialogInterface.dismiss();
                        }
                    }, "稍后再说", "立即更新");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                } else {
                    Toast.makeText(AboutUsActivity.this, "已是最新版", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDismiss() {

        }
    };
}
