/*
 * Lists class meetings. Each row shows a title plus a line built from the run day and the start
 * and end sections. The list starts empty, and refreshData swaps in new rows and redraws the view.
 */
package com.velrelix.grade.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.ui.bean.AbsenceClassBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 班会列表
 */
public class LAdapter extends BaseAdapter {
	private Context context;
	private List<AbsenceClassBean.ListBean.RowsBean> rows = new ArrayList<AbsenceClassBean.ListBean.RowsBean>();

	public LAdapter(Context context) {
		this.context = context;
	}

	public void refreshData(List<AbsenceClassBean.ListBean.RowsBean> rows) {
		this.rows = rows;
		// Notifies here, so callers only pass the new rows. The rows must not be null, because
		// getCount reads the size directly.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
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
			view = LayoutInflater.from(context).inflate(R.layout.item_classmeeting_record, parent, false);
		}
		AbsenceClassBean.ListBean.RowsBean row = rows.get(position);
		((TextView) view.findViewById(R.id.title)).setText(row.getTitle());
		((TextView) view.findViewById(R.id.time)).setText(row.getRun_day() + "  第" + row.getStart_section() + "节-第" + row.getEnd_section() + "节");
		return view;
	}
}
