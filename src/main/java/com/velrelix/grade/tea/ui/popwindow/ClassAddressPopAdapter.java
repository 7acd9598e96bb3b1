/*
 * Feeds a list of ClassAlistBean rows into a single-choice list, one row per entry showing the
 * row's title and a checkbox. The caller sets the chosen position with setSelectedIndex, and
 * getView ticks only the row whose position equals it. The list has to be redrawn after the index
 * changes for the tick to move.
 */
package com.velrelix.grade.tea.ui.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.ui.bean.ClassAlistBean;

import java.util.List;

/**
 * 班会地点列表，单选
 */
public class ClassAddressPopAdapter extends BaseAdapter {
	private Context context;
	private List<ClassAlistBean.ListBean.RowsBean> data;
	/**
	 * -1 matches no position, so no row is ticked until an index is set.
	 */
	private int selectedIndex = -1;

	public ClassAddressPopAdapter(Context context, List<ClassAlistBean.ListBean.RowsBean> data) {
		this.context = context;
		this.data = data;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_popwindow_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_text)).setText(data.get(position).getTitle());
		CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_check);
		// A tap cannot toggle the box; its state comes only from selectedIndex.
		check.setClickable(false);
		// This is set on every call, whether ticked or not, because a recycled convertView may
		// still carry another row's tick.
		check.setChecked(position == selectedIndex);
		return convertView;
	}
}
