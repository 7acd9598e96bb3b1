/*
 * Lists week options by showing each CourseTime's display text. A null list is treated as empty.
 * Row views are reused, and the item layout is inflated only when no view is supplied.
 */
package com.velrelix.grade.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.model.CourseTime;

import java.util.List;

/**
 * 周次列表（第1周..第20周）
 */
public class JCourseTimeAdapter extends BaseAdapter {
	private Context c;
	private List<CourseTime> courseTimes;

	public JCourseTimeAdapter(Context c, List<CourseTime> courseTimes) {
		this.c = c;
		this.courseTimes = courseTimes;
	}

	@Override
	public int getCount() {
		return courseTimes == null ? 0 : courseTimes.size();
	}

	@Override
	public Object getItem(int position) {
		return courseTimes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated with no parent, so the root's layout parameters from the XML are not
			// applied and the list's default parameters are used instead.
			view = LayoutInflater.from(c).inflate(R.layout.course_time_item, null);
		}
		((TextView) view.findViewById(R.id.tvCourseTime1)).setText(courseTimes.get(position).getTime());
		return view;
	}
}
