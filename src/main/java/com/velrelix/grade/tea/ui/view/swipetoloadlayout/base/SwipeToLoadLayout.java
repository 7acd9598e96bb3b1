/*
 * A container that moves its swipe_target child up or down as the user drags.
 * onInterceptTouchEvent takes over a gesture once it passes the touch slop in a direction where
 * the child cannot scroll further. onTouchEvent then moves the child by half the finger distance,
 * and onLayout also applies that offset. On release past mTriggerOffset, it pins the child at that
 * offset, sets the busy flag and calls the listener. While busy, all touches are ignored until the
 * caller clears the flag.
 */
package com.velrelix.grade.tea.ui.view.swipetoloadlayout.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.velrelix.grade.tea.R;

/**
 * 下拉刷新、上拉加载更多的布局：内容是 id 为 swipe_target 的子控件。
 * 内容在顶部时下拉超过触发距离开始刷新，在底部时上拉超过触发距离开始加载更多；
 * setRefreshing(false)/setLoadingMore(false) 结束并复位。
 */
public class SwipeToLoadLayout extends ViewGroup {

	private static final float DRAG_RATE = 0.5f;// 拖动阻尼

	private View mTarget;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private boolean mLoadMoreEnabled = false;
	private boolean mRefreshing;
	private boolean mLoadingMore;
	private final int mTouchSlop;
	private final int mTriggerOffset;// 触发距离
	private float mInitY;
	private boolean mDragging;
	private int mOffset;// 内容的纵向偏移：下拉为正，上拉为负

	public SwipeToLoadLayout(Context context) {
		this(context, null);
	}

	public SwipeToLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This is 60 dp in pixels. Because of DRAG_RATE 0.5, the finger must travel 120 dp to
		// trigger.
		mTriggerOffset = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Without this child, measure, layout and touch handling all do nothing.
		mTarget = findViewById(R.id.swipe_target);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (mTarget != null) {
			mTarget.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mTarget != null) {
			// Adding mOffset keeps a pulled or pinned position when a layout pass runs.
			int top = getPaddingTop() + mOffset;
			mTarget.layout(getPaddingLeft(), top, getPaddingLeft() + mTarget.getMeasuredWidth(),
					top + mTarget.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mTarget == null || mRefreshing || mLoadingMore) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitY;
			// Pull-down is allowed only when the child is already at its top. Pull-up is allowed
			// only when load-more is on and the child is at its bottom.
			if (dy > mTouchSlop && !mTarget.canScrollVertically(-1)
					|| dy < -mTouchSlop && mLoadMoreEnabled && !mTarget.canScrollVertically(1)) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Once true, the gesture is taken from the child. ACTION_DOWN is never intercepted, so the
		// child still receives taps.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTarget == null || mRefreshing || mLoadingMore) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitY = ev.getY();
			// Claims the gesture when no child took the down event, so that later moves arrive
			// here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Example: 200 px of finger travel gives a 100 px offset.
			int offset = (int) ((ev.getY() - mInitY) * DRAG_RATE);
			// 只朝允许的方向拖动
			if (offset > 0 && mTarget.canScrollVertically(-1)
					|| offset < 0 && (!mLoadMoreEnabled || mTarget.canScrollVertically(1))) {
				// A drag in a blocked direction snaps back to 0 rather than stopping where it was.
				offset = 0;
			}
			moveTo(offset);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// Only a real ACTION_UP can trigger; a cancel always springs back to 0.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= mTriggerOffset) {
				mRefreshing = true;
				// Pins the content at exactly the trigger distance while refreshing.
				moveTo(mTriggerOffset);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOffset <= -mTriggerOffset) {
				mLoadingMore = true;
				moveTo(-mTriggerOffset);
				if (mLoadMoreListener != null) {
					mLoadMoreListener.onLoadMore();
				}
			} else {
				moveTo(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void moveTo(int offset) {
		if (mTarget != null && offset != mOffset) {
			// The view is shifted by the difference only, so mOffset must always hold the last
			// applied offset.
			mTarget.offsetTopAndBottom(offset - mOffset);
		}
		mOffset = offset;
		invalidate();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		mLoadMoreEnabled = enabled;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public boolean isLoadingMore() {
		return mLoadingMore;
	}

	/** 结束（或标记开始）刷新，结束时内容复位 */
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		// The content stays in place while the other operation is still running.
		if (!refreshing && !mLoadingMore) {
			moveTo(0);
		}
	}

	/** 结束（或标记开始）加载更多，结束时内容复位 */
	public void setLoadingMore(boolean loadingMore) {
		mLoadingMore = loadingMore;
		if (!loadingMore && !mRefreshing) {
			moveTo(0);
		}
	}
}
