/*
 * Shows each class row's title in a list. A passed-in row view is reused, and the item layout is
 * inflated only when none is given. A null row list counts as empty.
 */
package com.velrelix.grade.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.ui.bean.DataClass;

import java.util.List;

/**
 * 班级切换列表
 */
public class ClassListAdapter extends BaseAdapter {
	private Context context;
	private List<DataClass.ListBean.RowsBean> rows;

	public ClassListAdapter(Context context, List<DataClass.ListBean.RowsBean> rows) {
		this.context = context;
		this.rows = rows;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list can be bound before data arrives; getItem and
		// getView are then never called.
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated against the parent without attaching it, so the item XML's own layout
			// parameters apply and the list adds the view itself.
			view = LayoutInflater.from(context).inflate(R.layout.item_pop_claseemeetingrecord_choiceclass, parent, false);
		}
		((TextView) view.findViewById(R.id.tv_class_alist)).setText(rows.get(position).getTitle());
		return view;
	}
}
