/*
 * Feeds a list view one text row per course-time entry, showing each entry's title. Callers hand
 * in rows through refreshData, which replaces the list and asks the view to redraw. Rows are
 * recycled through a holder kept in the view tag.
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

public class CourseTimeAdapter extends BaseAdapter{
		Context c;
		Holider holider;
		public List<DataClass.ListBean.RowsBean> rowsBeans;

		public CourseTimeAdapter(Context c) {

			this.c = c;
			
		}
		public void refreshData(List<DataClass.ListBean.RowsBean> rowsBeans) {
			this.rowsBeans = rowsBeans;
			notifyDataSetChanged();
		}


	@Override
	public int getCount() {
		// A null list counts as empty, so the view requests no rows before refreshData has run.
		return rowsBeans == null ? 0 : rowsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return rowsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view already carries its holder in the tag. Only a fresh view is inflated and
		// has its text view looked up, and that happens once.
		if (view != null) {
			holider = (Holider) view.getTag();
		} else {
			holider = new Holider();
			view = LayoutInflater.from(c).inflate(R.layout.course_time_item, null);
			holider.courseTime = (TextView) view.findViewById(R.id.tvCourseTime1);
			view.setTag(holider);
		}
		holider.courseTime.setText(rowsBeans.get(position).getTitle());
		return view;
	}
	class Holider {
		TextView courseTime;
	}

}
