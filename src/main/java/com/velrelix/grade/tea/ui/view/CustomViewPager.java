/*
 * A ViewPager whose swipe paging can be switched off with setScanScroll. When isCanScroll is
 * false, both touch hooks return false without passing the event to ViewPager, so drags are
 * neither intercepted nor turned into page changes.
 */
package com.velrelix.grade.tea.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关掉左右滑动的 ViewPager
 */
public class CustomViewPager extends ViewPager {

	private boolean isCanScroll = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** true：可以滑动翻页；false：不能滑动 */
	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuits: when scrolling is off, the ViewPager never sees the event and the
		// children keep it.
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}
