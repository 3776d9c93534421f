// Stand-in for JShare's demo share board ShareBoard: a dialog listing the platforms it was given.
package cn.jiguang.share.demo.uitool;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ShareBoard {

	private final Activity mActivity;
	private final List<SnsPlatform> mPlatforms = new ArrayList<SnsPlatform>();
	private ShareBoardlistener mListener;
	private Dialog mDialog;

	public ShareBoard(Activity activity) {
		mActivity = activity;
	}

	public static SnsPlatform createSnsPlatform(String showWordResName, String keyword, String iconResName,
			String grayIconResName, int index) {
		SnsPlatform platform = new SnsPlatform();
		platform.mShowWord = showWordResName;
		platform.mKeyword = keyword;
		platform.mIcon = iconResName;
		platform.mGrayIcon = grayIconResName;
		platform.mIndex = index;
		return platform;
	}

	public void addPlatform(SnsPlatform platform) {
		mPlatforms.add(platform);
	}

	public void setShareboardclickCallback(ShareBoardlistener listener) {
		mListener = listener;
	}

	/**
	 * Shows a dialog titled 分享到 with one row per platform, in the order added. A tap dismisses it
	 * and calls the listener with the platform and its keyword.
	 */
	public void show() {
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout list = new LinearLayout(mActivity);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(0xffffffff);
		TextView title = new TextView(mActivity);
		title.setText("分享到");
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(0xff333333);
		title.setPadding(dp(16), dp(12), dp(16), dp(12));
		list.addView(title);
		for (final SnsPlatform platform : mPlatforms) {
			LinearLayout row = new LinearLayout(mActivity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(dp(16), dp(8), dp(16), dp(8));
			int icon = resId(platform.mIcon, "drawable");
			if (icon != 0) {
				ImageView iv = new ImageView(mActivity);
				iv.setImageResource(icon);
				row.addView(iv, new LinearLayout.LayoutParams(dp(40), dp(40)));
			}
			TextView tv = new TextView(mActivity);
			int word = resId(platform.mShowWord, "string");
			tv.setText(word != 0 ? mActivity.getString(word) : platform.mShowWord);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setTextColor(0xff333333);
			tv.setPadding(dp(12), 0, 0, 0);
			row.addView(tv);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (mListener != null) {
						mListener.onclick(platform, platform.mKeyword);
					}
				}
			});
			list.addView(row);
		}
		dialog.setContentView(list);
		dialog.setCanceledOnTouchOutside(true);
		mDialog = dialog;
		dialog.show();
	}

	private int resId(String name, String type) {
		if (name == null || name.length() == 0) {
			return 0;
		}
		return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
	}

	private int dp(int value) {
		Resources res = mActivity.getResources();
		return (int) (value * res.getDisplayMetrics().density + 0.5f);
	}
}
