/*
 * Feeds pages to a ViewPager. The titles array fixes both the page count and each tab label. Each
 * position gets the supplied fragment at that index, or a new BaseCardFragment carrying its
 * position when the list is null or too short.
 */
package com.ixsara.framework.views;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class BaseCardFragmentAdapter extends FragmentPagerAdapter {

	public static final String ARG_POSITION = "position";

	   private String[] mtitles=null;
       ArrayList<Fragment> mFragmentList = null;
	public  BaseCardFragmentAdapter(FragmentManager fm,String[] titles,ArrayList<Fragment> mlist) {
		super(fm);
		mtitles = titles;
		mFragmentList = mlist;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return mtitles[position];
	}

	@Override
	public int getCount() {
		// Titles set the count, so titles must have at least as many entries as there are pages.
		return mtitles.length;
	}

	@Override
	public Fragment getItem(int position) {
		// With three titles and two fragments, positions 0 and 1 return the given fragments and
		// position 2 gets a placeholder.
		if (mFragmentList!=null&&position<mFragmentList.size()){
			return mFragmentList.get(position);
		}else
		 return newInstance(position);
	}

	public static BaseCardFragment newInstance(int position) {
		BaseCardFragment f = new BaseCardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		// The position travels in the arguments Bundle, which BaseCardFragment reads back in
		// onCreate.
		f.setArguments(b);
		return f;
	}
}
