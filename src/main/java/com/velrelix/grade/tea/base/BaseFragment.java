/*
 * Calls initTitle, initView and setData in that order once the subclass's view exists. Each hook
 * can therefore find views, and setData can rely on widgets that are already set up.
 */
package com.velrelix.grade.tea.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 页面碎片基类：视图创建后依次初始化标题、控件和数据
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitle();
		initView();
		setData();
	}

	protected abstract void initTitle();

	protected abstract void initView();

	protected abstract void setData();
}
