/*
 * A pager adapter that takes its page count and titles from the title array. Each page comes from
 * the supplied fragment list by index, and any index past that list gets a new placeholder
 * BaseCardFragment.
 */
package com.ixsara.views;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class BaseCardFragmentAdapter extends FragmentPagerAdapter {
	public static final String ARG_POSITION = "position";
	private  String[] mtitles=null;
	
	ArrayList<Fragment> mFragmentList=null;

	public BaseCardFragmentAdapter(FragmentManager fm,String[] param_titles,ArrayList<Fragment> parlist) {
		super(fm);
		mtitles=param_titles;
		mFragmentList=parlist;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return mtitles[position];
	}

	@Override
	public int getCount() {
		// The count follows the titles, not the fragment list, so the two can differ in length.
		return mtitles.length;
	}
	
	@Override
	public Fragment getItem(int position) {
		// With three titles and two fragments, position 2 falls back to newInstance(2). A null
		// list makes every page a placeholder.
		if(mFragmentList!=null&&position<mFragmentList.size())
			return mFragmentList.get(position);
		return newInstance(position);
	}

	public static BaseCardFragment newInstance(int position) {
		BaseCardFragment f = new BaseCardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}
	
}
