/*
 * A placeholder page. onCreate reads the index stored under ARG_POSITION, which stays 0 without
 * arguments, and onCreateView builds a full-size FrameLayout with a drawable background and a
 * TextView showing the index counted from one, so position 2 shows "CARD 3".
 */
package com.ixsara.framework.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixsara.niuniuapp.R;

public class BaseCardFragment extends Fragment {
	public static final String TAG = "Fragment";
	private int position;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			position = getArguments().getInt(BaseCardFragmentAdapter.ARG_POSITION);
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setLayoutParams(params);
		fl.setBackgroundResource(R.drawable.ic_launcher);

		TextView v = new TextView(getActivity());
		v.setText("CARD " + (position + 1));
		fl.addView(v);
		return fl;
	}

}
