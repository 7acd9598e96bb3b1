/*
 * Callback that SwipeToLoadLayout calls when a pull-down is released past the trigger distance.
 */
package com.velrelix.grade.tea.ui.view.swipetoloadlayout.base;

/**
 * 下拉刷新回调
 */
public interface OnRefreshListener {
	void onRefresh();
}
