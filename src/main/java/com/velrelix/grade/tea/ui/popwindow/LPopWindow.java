/*
 * Builds a popup that lists the rows of a DataClass and hands every interaction to caller-supplied
 * callbacks instead of acting on it. A row tap reports its view and position, and the cancel text
 * and the confirm text each fire their own callback. The window never closes itself, so callers
 * decide in those callbacks when to dismiss it. All three listeners are invoked without null
 * checks and must be non-null.
 */
package com.velrelix.grade.tea.ui.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.ui.bean.DataClass;

import java.util.List;

public class LPopWindow extends PopupWindow{
	private TextView tvProjectConfirm,tvProjectCancer;
	private ListView lv;
	private View parentView;
	private PopWindowAdapter adapter;
	private Context context;
	private final List<DataClass.ListBean.RowsBean> data;
	private final OnPopItemClickListener listener;
	private final OnBottomTextviewClickListener bottomListener;
	private final OnBottomSureClickListener sureListenner;

	/**
	 * anchorView is held in parentView only until initViews replaces it with the inflated layout.
	 */
	public LPopWindow(Context context, OnPopItemClickListener listener, OnBottomTextviewClickListener bottomListener, OnBottomSureClickListener sureListenner, LinearLayout anchorView, DataClass data) {
		this.listener = listener;
		this.bottomListener = bottomListener;
		this.sureListenner = sureListenner;
		this.context = context;
		this.parentView = anchorView;
		// Only the rows list is kept; data and its getList() must be non-null because the rows are
		// read here.
		this.data = data.getList().getRows();
		initViews();
	}

	private void initViews() {
		this.parentView = LayoutInflater.from(this.context).inflate(
				R.layout.popupwindow_layout_choiceclass, null);
		this.setContentView(this.parentView);

		lv = (ListView)parentView.findViewById(R.id.lv_classes);
		tvProjectCancer = (TextView)parentView.findViewById(R.id.tvProjectCancer);
		tvProjectConfirm = (TextView)parentView.findViewById(R.id.tvProjectConfirm);
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// Screen wide but only as tall as its content, unlike the full-screen pops in this
		// package.
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.update();

		adapter = new PopWindowAdapter(context, data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
				// i is the index into data, in the same order PopWindowAdapter shows the rows.
				listener.onPopItemClick(view,i);
			}
		});
		tvProjectCancer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomListener.onBottomClick();
			}
		});
		tvProjectConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sureListenner.onBottomSureClick();
			}
		});
	}
	public interface OnPopItemClickListener{
		void onPopItemClick(View view, int position);
	}

	public interface OnBottomTextviewClickListener{
		void onBottomClick();
	}

	public interface OnBottomSureClickListener{
		void onBottomSureClick();
	}
}
