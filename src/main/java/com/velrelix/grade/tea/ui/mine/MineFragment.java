/*
 * The My tab page. Its only action opens the password change screen. onCreateView keeps the
 * inflated root in view, which the BaseFragment hooks then use to find the header and the settings
 * row.
 */
package com.velrelix.grade.tea.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.base.BaseFragment;

/**
 * 我的：修改密码入口
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mine, container, false);
		return view;
	}

	@Override
	protected void initTitle() {
		// Hides the back arrow on this top-level tab. INVISIBLE keeps the header layout from
		// shifting.
		view.findViewById(R.id.leftText).setVisibility(View.INVISIBLE);
		((TextView) view.findViewById(R.id.tvHeadInfo)).setText(R.string.bottommenu_mine);
	}

	@Override
	protected void initView() {
		view.findViewById(R.id.li_setting_pwd).setOnClickListener(this);
	}

	/**
	 * Nothing to load; the hook exists because BaseFragment requires it.
	 */
	@Override
	protected void setData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.li_setting_pwd:// 修改密码
				startActivity(new Intent(getActivity(), UpdataPassActivity.class));
				break;
		}
	}
}
