// Stand-in for the yancy ImageSelector library's picker screen: lists the device's pictures and returns the chosen paths.
package com.yancy.imageselector;

import android.app.Activity;
import android.database.Cursor;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {

	public static final String EXTRA_RESULT = "select_result";

	private static final String TAG = "ImageSelectorActivity";

	/** Set by ImageSelector.open for the screen it starts. */
	static ImageConfig config;

	private ImageConfig mConfig;
	private final ArrayList<String> mPaths = new ArrayList<String>();
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private TextView mSubmit;
	private BaseAdapter mAdapter;

	/**
	 * A title bar (with 完成 in multiple select) over the pictures on the device, newest first.
	 * Without a config (nothing opened this screen) it closes at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mConfig = config;
		if (mConfig == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		getWindow().setStatusBarColor(mConfig.steepToolBarColor);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(mConfig.titleBgColor);
		bar.setPadding(dp(16), 0, dp(16), 0);
		TextView title = new TextView(this);
		title.setText("选择图片");
		title.setTextColor(mConfig.titleTextColor);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (mConfig.mutiSelect) {
			mSubmit = new TextView(this);
			mSubmit.setTextColor(mConfig.titleSubmitTextColor);
			mSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mSubmit.setPadding(dp(12), dp(8), 0, dp(8));
			mSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSelected.isEmpty()) {
						Toast.makeText(ImageSelectorActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
					} else {
						finishWith(new ArrayList<String>(mSelected));
					}
				}
			});
			bar.addView(mSubmit);
			updateSubmit();
		}
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		loadPaths();
		if (mPaths.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("没有找到图片");
			empty.setGravity(Gravity.CENTER);
			root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		} else {
			ListView list = new ListView(this);
			mAdapter = new PathAdapter();
			list.setAdapter(mAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onPick(mPaths.get(position));
				}
			});
			root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
		setContentView(root);
	}

	private void loadPaths() {
		Cursor c = null;
		try {
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (c != null && c.moveToNext()) {
				String path = c.getString(0);
				if (path != null) {
					mPaths.add(path);
				}
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "cannot list the pictures", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Single select returns the picture at once; multiple select toggles it, up to the configured count.
	 */
	private void onPick(String path) {
		if (!mConfig.mutiSelect) {
			ArrayList<String> result = new ArrayList<String>();
			result.add(path);
			finishWith(result);
		} else if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else if (mSelected.size() >= mConfig.maxSize) {
			Toast.makeText(this, "最多选择" + mConfig.maxSize + "张图片", Toast.LENGTH_SHORT).show();
		} else {
			mSelected.add(path);
		}
		if (mConfig.mutiSelect) {
			updateSubmit();
			mAdapter.notifyDataSetChanged();
		}
	}

	private void updateSubmit() {
		mSubmit.setText("完成(" + mSelected.size() + "/" + mConfig.maxSize + ")");
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, paths);
		setResult(RESULT_OK, data);
		finish();
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Rows of thumbnail, path and (in multiple select) a check box. */
	private class PathAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(ImageSelectorActivity.this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(dp(8), dp(4), dp(8), dp(4));
				ImageView thumb = new ImageView(ImageSelectorActivity.this);
				thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				row.addView(thumb, new LinearLayout.LayoutParams(dp(64), dp(64)));
				TextView text = new TextView(ImageSelectorActivity.this);
				text.setPadding(dp(8), 0, dp(8), 0);
				row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				CheckBox check = new CheckBox(ImageSelectorActivity.this);
				check.setClickable(false);
				check.setFocusable(false);
				check.setVisibility(mConfig.mutiSelect ? View.VISIBLE : View.GONE);
				row.addView(check);
			}
			String path = mPaths.get(position);
			ImageView thumb = (ImageView) row.getChildAt(0);
			if (mConfig.imageLoader != null) {
				mConfig.imageLoader.displayImage(ImageSelectorActivity.this, path, thumb);
			}
			((TextView) row.getChildAt(1)).setText(path);
			((CheckBox) row.getChildAt(2)).setChecked(mSelected.contains(path));
			return row;
		}
	}
}
