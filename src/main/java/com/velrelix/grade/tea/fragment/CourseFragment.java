/*
 * Shows one course list in a CustomDayCourseView. onCreate reads the parcelable "courseList" and
 * the int "index" from the arguments, and onCreateView inflates the content layout. initView finds
 * the view that setData later fills with both values, so initView has to run before setData.
 */
package com.velrelix.grade.tea.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.base.BaseFragment;
import com.velrelix.grade.tea.model.CourseRootMode;
import com.velrelix.grade.tea.ui.view.CustomDayCourseView;

public class CourseFragment extends BaseFragment {
	private View view;
	private CustomDayCourseView customCourseViwe;
	private CourseRootMode.CourseList courseList;
	private int index=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null unless a bundle was set before onCreate, as getIntance does, so
		// creating this fragment without one fails here.
		courseList=getArguments().getParcelable("courseList");
		index=getArguments().getInt("index");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.layout_course_content, container, false);
		return view;
	}

	@Override
	protected void initTitle(){

	}

	@Override
	protected void initView() {
		customCourseViwe=(CustomDayCourseView)view.findViewById(R.id.custom);
	}

	@Override
	protected void setData() {
		customCourseViwe.setData(courseList,index);
	}
	
	/**
	 * This is an instance method that returns a new fragment carrying the bundle, not this one, so
	 * a caller needs some existing CourseFragment to call it.
	 */
	public CourseFragment getIntance(Bundle bundle){
		CourseFragment courseFragment=new CourseFragment();
		courseFragment.setArguments(bundle);
		return courseFragment;
	}
}
