/*
 * Lists activity or notice rows by title and add time, reusing row views. Rows arrive through
 * refreshData after construction. Until then the list is null and the count is zero, so nothing is
 * drawn.
 */
package com.velrelix.grade.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.ui.bean.ListEventBean;
import com.velrelix.grade.tea.utils.AppTimeUtils;

import java.util.List;

/**
 * 活动/公告列表
 */
public class EventListAdapter extends BaseAdapter {
	private Context context;
	private List<ListEventBean.ListBean.RowsBean> rows;

	public EventListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only swaps the list and does not notify, so an attached view shows the new rows only after
	 * the caller triggers a redraw.
	 */
	public void refreshData(List<ListEventBean.ListBean.RowsBean> rows) {
		this.rows = rows;
	}

	@Override
	public int getCount() {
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
			view = LayoutInflater.from(context).inflate(R.layout.event_record_details, parent, false);
		}
		ListEventBean.ListBean.RowsBean row = rows.get(position);
		((TextView) view.findViewById(R.id.tvTitle)).setText(row.getTitle());
		((TextView) view.findViewById(R.id.tv_time)).setText(row.getAddtime() == null ? "" : AppTimeUtils.millsToDate(row.getAddtime()));
		return view;
	}
}
