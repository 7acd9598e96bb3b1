/*
 * Feeds a ViewPager with a caller-supplied list of fragments, one page per entry. The list is
 * stored by reference and not copied, so getCount and getItem always read it as it stands at that
 * moment.
 */
package com.velrelix.grade.tea.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

//页签碎片适配器
public class ApprovalListAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public ApprovalListAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	// 每个碎片一个标识：换了新的碎片列表时不会复用旧碎片
	@Override
	public long getItemId(int position) {
		return System.identityHashCode(fragments.get(position));
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
