/*
 * Feeds a ViewPager from a fragment list and a title array supplied by the caller. getItem returns
 * the stored fragment after stamping its position into a "num" argument, and getCount follows the
 * list size. Titles can be replaced or edited after construction.
 */
package com.evrovan.bizdev.jordan.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

@Deprecated
public class DataPagerIndicatorAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;
	private String[] titles;
	String info;
	private int number;

	public DataPagerIndicatorAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	public DataPagerIndicatorAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles, String info) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
		this.info = info;
	}

	@Override
	public Fragment getItem(int position) {
		// A null list or a position past the end yields null rather than throwing.
		if (null == fragments || position >= fragments.size()) {
			return null;
		}
		Fragment fragment = fragments.get(position);
		Bundle args = new Bundle();
		args.putInt("num", position);
		// setArguments replaces any Bundle the fragment already had, so only "num" remains.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (null == titles) {
			return "";
		} else {
			// The modulo wraps positions: with three titles, position 4 reads titles[1]. A
			// non-null empty array makes the modulo throw ArithmeticException.
			return titles[position % titles.length];
		}
	}

	public void setPageTitle(String[] titles) {
		this.titles = titles;
	}

	public void setPageTitle(int pageNum, String title) {
		if (null != titles && titles.length > pageNum) {
			// The stored reference is the caller's own array, so this edit is also visible to the
			// caller.
			titles[pageNum] = title;
		}
	}
	public void setCustListInfo(String info){
		this.info=info;
	}


	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

}
