/*
 * Opens a page named by the launching intent. On creation and on each new intent, goData reads the
 * info, time and from extras. It stores time in shared preferences unless the launch came from a
 * notification. It then hands info to WebConfig.gotoPage and finishes, or shows a toast and stays
 * open when info is absent.
 */
package com.ixsara.niuniuapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.framework.web.WebConfig;

public class GotoActivity extends Activity {
    public static final String TAG = "GotoActivity";

    // global variable
    Activity mContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        goData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent inside goData reads the new extras rather
        // than those of the first launch.
        setIntent(intent);
        IKALog.v(TAG, "onNewIntent");
        goData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void goData() {
        try {
            String info = getIntent().getStringExtra("info");

            String time = getIntent().getStringExtra("time");
            String from = getIntent().getStringExtra("from");
            IKALog.v(TAG, "info=" + info + ",time=" + time + ",from=" + from);
            if (time != null) {
                /**
                 * 来自通知时不保存时间。
                 */
                if (!"noti".equals(from)) {
                    // Stored as text under the dancoolapp store and dialogads key; a null from
                    // does not equal noti, so the time is still saved.
                    SharedPreferencesManager.getInstance(mContext).saveData("dancoolapp", "dialogads", ""
                            + time);
                }
            }

            if (info != null) {
                WebConfig.gotoPage(mContext, info, false);
                // Finishes only after a page was opened; with no info the activity remains on
                // screen behind the toast.
                finish();
            } else {
                Toast.makeText(mContext, "没有找到地址：" + info, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
