/*
 * Lays out a weekly timetable as a horizontal row. A fixed-width column shows the section labels
 * from R.array.section, followed by seven equal-weight FrameLayout columns for days 1 to 7. Each
 * course becomes a cell whose top margin and height come from its start and end sections. Labels
 * and cells share the same per-section pixel height, so they line up row by row.
 */
package com.velrelix.grade.tea.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.model.CourseRootMode;
import com.velrelix.grade.tea.utils.DensityUtils;

/**
 * 按周课表：左边一列节次，右边七列（星期一到星期日），每节课按节次放在当天那一列
 */
public class CustomWeekCourseView extends LinearLayout {

	/** 每节的高度（dp） */
	private static final int SECTION_HEIGHT = 60;
	/** 节次列的宽度（dp），与表头的月份同宽 */
	private static final int LABEL_WIDTH = 40;

	public CustomWeekCourseView(Context context) {
		this(context, null);
	}

	public CustomWeekCourseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 显示一周的课程。day 是当天（0..6）：按周时七天一起显示，当天由表头标出
	 */
	public void setData(CourseRootMode.CourseList courseList, int day) {
		removeAllViews();
		Context context = getContext();
		String[] sections = getResources().getStringArray(R.array.section);
		// This is the pixel height of one section. Both the label rows and the cell positions use
		// it, so they stay aligned.
		int height = DensityUtils.dp2Px(context, SECTION_HEIGHT);

		LinearLayout labels = new LinearLayout(context);
		labels.setOrientation(VERTICAL);
		for (String section : sections) {
			TextView label = new TextView(context);
			label.setText(section);
			label.setTextSize(12);
			label.setGravity(Gravity.CENTER);
			label.setTextColor(ContextCompat.getColor(context, R.color.GRB4));
			labels.addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, height));
		}
		addView(labels, new LayoutParams(DensityUtils.dp2Px(context, LABEL_WIDTH), LayoutParams.WRAP_CONTENT));

		// i runs from 0 to 6 over the columns and is matched against course days 1 to 7.
		for (int i = 0; i < 7; i++) {
			FrameLayout column = new FrameLayout(context);
			if (courseList.getCourses() != null) {
				for (CourseRootMode.CourseList.Course course : courseList.getCourses()) {
					if (course.getDay() != i + 1)
						continue;
					int start = course.getStartSection();
					TextView cell = new TextView(context);
					cell.setText(course.getName() + "\n" + course.getPlace());
					cell.setTextSize(12);
					cell.setGravity(Gravity.CENTER);
					cell.setTextColor(ContextCompat.getColor(context, R.color.white));
					cell.setBackgroundColor(ContextCompat.getColor(context, R.color.GRB12));
					// The cell spans every section from start to end. The -2 here and the +1 top
					// margin leave 1 px above and below each cell. Example: sections 3 to 4 at 60
					// px per section give a cell 118 px tall at top 121.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							(course.getEndSection() - start + 1) * height - 2);
					params.topMargin = (start - 1) * height + 1;
					params.leftMargin = 1;
					params.rightMargin = 1;
					column.addView(cell, params);
				}
			}
			// A width of 0 with weight 1 shares the remaining width evenly among the seven
			// columns. The height covers every section row.
			addView(column, new LayoutParams(0, sections.length * height, 1));
		}
	}
}
