/*
 * A default pager card that reads its position from the fragment arguments in onCreate. It then
 * shows a full-size frame with the launcher image as background and the text CARD plus the
 * one-based position.
 */
package com.ixsara.views;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixsara.niuniuapp.R;

public class BaseCardFragment extends Fragment {
	public static final String TAG = Fragment.class.getSimpleName();

	private int position;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the position stays 0, so the card reads CARD 1.
		if (getArguments() != null)
			position = getArguments().getInt(BaseCardFragmentAdapter.ARG_POSITION);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		//inflater and sampleview
		FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout view = new FrameLayout(getActivity());
		view.setLayoutParams(fllp);
		view.setBackgroundResource(R.drawable.ic_launcher);
		TextView tv = new TextView(getActivity());
		// Positions start at 0, so position 2 displays CARD 3.
		tv.setText("CARD " + (position + 1));
		view.addView(tv);
		return view;
	}
}
