/*
 * Callback that SwipeToLoadLayout calls when a pull-up is released past the trigger distance.
 */
package com.velrelix.grade.tea.ui.view.swipetoloadlayout.base;

/**
 * 上拉加载更多回调
 */
public interface OnLoadMoreListener {
	void onLoadMore();
}
