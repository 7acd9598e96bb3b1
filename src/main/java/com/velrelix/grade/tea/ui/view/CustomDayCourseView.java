/*
 * Builds a vertical list of text rows for one weekday from a CourseRootMode.CourseList. setData
 * clears the old rows and keeps only the courses whose day equals index + 1. It sorts them by
 * start section and adds one white row per course, or a single gray placeholder line when none
 * match.
 */
package com.velrelix.grade.tea.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.model.CourseRootMode;
import com.velrelix.grade.tea.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按天课表：一天的课程按节次从上到下列出
 */
public class CustomDayCourseView extends LinearLayout {

	public CustomDayCourseView(Context context) {
		this(context, null);
	}

	public CustomDayCourseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** 显示第 index 天（0 为星期一）的课程 */
	public void setData(CourseRootMode.CourseList courseList, int index) {
		// Each call replaces the previous content, so calling again with another index switches
		// the day shown.
		removeAllViews();
		Context context = getContext();
		List<CourseRootMode.CourseList.Course> dayCourses = new ArrayList<CourseRootMode.CourseList.Course>();
		if (courseList.getCourses() != null) {
			for (CourseRootMode.CourseList.Course course : courseList.getCourses()) {
				// Course days count from 1 and index counts from 0, so index 0 selects courses
				// with day 1.
				if (course.getDay() == index + 1)
					dayCourses.add(course);
			}
		}
		Collections.sort(dayCourses, new Comparator<CourseRootMode.CourseList.Course>() {
			@Override
			public int compare(CourseRootMode.CourseList.Course a, CourseRootMode.CourseList.Course b) {
				// Sorts by ascending start section, so a course starting in section 3 is listed
				// above one starting in section 5.
				return a.getStartSection() - b.getStartSection();
			}
		});
		int padding = DensityUtils.dp2Px(context, 12);
		if (dayCourses.isEmpty()) {
			TextView empty = new TextView(context);
			empty.setText("当天没有课程");
			empty.setTextColor(ContextCompat.getColor(context, R.color.GRB9));
			empty.setPadding(padding, padding, padding, padding);
			addView(empty);
			return;
		}
		for (CourseRootMode.CourseList.Course course : dayCourses) {
			TextView item = new TextView(context);
			item.setText("第" + course.getSections() + "节  " + course.getName() + "\n地点：" + course.getPlace()
					+ "  班级：" + course.getClassName() + "  老师：" + course.getTeacher());
			item.setTextColor(ContextCompat.getColor(context, R.color.GRB2));
			item.setPadding(padding, padding, padding, padding);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// A 1 px bottom margin leaves a thin gap between consecutive white rows.
			params.bottomMargin = 1;
			item.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
			addView(item, params);
		}
	}
}
