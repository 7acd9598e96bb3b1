/*
 * Backs a multi-choice class list: each row shows a title and a checkbox, and the checked state
 * lives in mChecked, one Boolean per row, rather than in the views. ShowClassListPopu reads
 * mChecked directly on confirm to collect the picked rows.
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
import com.velrelix.grade.tea.ui.bean.DataClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *老师选择班级
 *
 */
public class PopWindowAdapter extends BaseAdapter{
	private Context context;
	private List<DataClass.ListBean.RowsBean> data;
	/**
	 * Row views keyed by position; each position keeps its own view for the life of the adapter.
	 */
	HashMap<Integer, View> map = new HashMap<Integer, View>();
	/**
	 * Filled with false for every row at construction, so data must not change size afterwards or
	 * get(position) goes out of range.
	 */
	List<Boolean> mChecked;

	public PopWindowAdapter(Context context,List<DataClass.ListBean.RowsBean> data){
		this.context = context;
		this.data = data;
		mChecked = new ArrayList<Boolean>();
		for (int i = 0; i < data.size(); i++){
			mChecked.add(false);
		}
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
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view;
		ViewHolder holder;
		// one cached view per position; inflate when this position has none yet
		if (convertView == null || map.get(position) == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.listview_popwindow_item,
					null);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_text);
			holder.cb_check = (CheckBox) view.findViewById(R.id.cb_check);
			map.put(position, view);
			holder.cb_check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// position is the row this view was inflated for; views are never shared
					// between positions, so the click always updates the matching entry.
					mChecked.set(position, cb.isChecked());
				}
			});
			view.setTag(holder);
		} else {
			view = map.get(position);
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_name.setText(data.get(position).getTitle());
		holder.cb_check
				.setChecked(mChecked.get(position));
		return view;
	}

	class ViewHolder {
		TextView tv_name;
		CheckBox cb_check;
	}
}
