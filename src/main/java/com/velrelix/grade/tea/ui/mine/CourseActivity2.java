/*
 * Shows a weekly course timetable for one class, chosen from a dropdown of classes. On creation a
 * loading dialog opens and the class list is requested. The first class row's id is passed to
 * loadCoursePlan, and that row's title goes into the header. The course plan response fills the
 * custom week view, the month label and the seven day-number columns. Tapping the header opens a
 * popup listing the same class rows; picking one reloads the plan for that class and closes the
 * popup. The fields classBean and courseList hold the latest parsed responses, which the network
 * callbacks and click handlers share.
 */
package com.velrelix.grade.tea.ui.mine;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.adapter.CourseTimeAdapter;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.model.CourseRootMode;
import com.velrelix.grade.tea.ui.BaseActivity;
import com.velrelix.grade.tea.ui.bean.DataClass;
import com.velrelix.grade.tea.ui.view.CustomWeekCourseView;
import com.velrelix.grade.tea.utils.AppManager;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.velrelix.grade.tea.utils.ScreenUtil;
import com.velrelix.grade.tea.utils.TextUtilTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseActivity2 extends BaseActivity implements View.OnClickListener{
  	private TextView tvHeader,tvMonty,imgBack,day1,day2,day3,day4,day5,day6,day7;
	private ImageButton imgBtnToday;
	private CustomWeekCourseView customCourseViwe;
	private ImageView imgRight,title_text_image;
	private Dialog dialog;
	private CourseRootMode.CourseList courseList;
	private DataClass.ListBean classBean;
	private RelativeLayout parent;
	private ListView mlistViewTime;
	private PopupWindow popupWindow;
	private DataClass.ListBean.RowsBean rowsBean;
	private CourseTimeAdapter timeAdapter;
	/**
	 * Starts as "1" for the class loaded automatically and is set to "-1" once the user picks a
	 * class from the popup; it is passed as the flag argument to loadCoursePlan.
	 */
	private String isFirstLoad="1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
     	super.onCreate(savedInstanceState);
		setContentView(R.layout.course_layout_float);
		AppManager.getAppManager().addActivity(this);
		initHeader();
		initView();
    }
	private void initHeader() {
		imgBack = (TextView)findViewById(R.id.leftText);
        imgBack.setOnClickListener(this);
		tvHeader = (TextView)findViewById(R.id.tvHeadInfo);
		title_text_image = (ImageView) findViewById(R.id.title_text_image);
		title_text_image.setVisibility(View.VISIBLE);
		title_text_image.setBackgroundResource(R.drawable.class_down);
		parent = (RelativeLayout) findViewById(R.id.parent);
		tvHeader.setOnClickListener(this);
		// Placeholder title only; a successful class list replaces it with the first class's
		// title.
		tvHeader.setText(getResources().getString(R.string.bottommenu_care));
		imgRight = (ImageView) findViewById(R.id.img_Right);
		imgRight.setOnClickListener(this);
		imgRight.setVisibility(View.GONE);
		parent.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
		// The loadCoursePlan callbacks dismiss this dialog, so it stays up until a course plan
		// request has finished; a class list that fails or has no rows dismisses it at once.
		dialog = CustomAlertDialogUtil.createLoadingDialog(this,"数据加载中...");
		dialog.show();
		getClassList();
	}
	private void initView(){

		day1 = (TextView) findViewById(R.id.day1);
		day2 = (TextView) findViewById(R.id.day2);
		day3 = (TextView) findViewById(R.id.day3);
		day4 = (TextView) findViewById(R.id.day4);
		day5 = (TextView) findViewById(R.id.day5);
		day6 = (TextView) findViewById(R.id.day6);
		day7 = (TextView) findViewById(R.id.day7);
		customCourseViwe = (CustomWeekCourseView) findViewById(R.id.custom);
		
		imgBtnToday = (ImageButton)findViewById(R.id.imgBtnToday);
		imgBtnToday.setOnClickListener(this);
		imgBtnToday.setVisibility(View.GONE);
		timeAdapter = new CourseTimeAdapter(this);
		tvMonty = (TextView)findViewById(R.id.tvMonty);
	}
	/**
	 * Sends an empty parameter map. When the response has at least one row, it loads the plan for
	 * row 0 and shows that row's title. Otherwise, or on failure or error, it only closes the
	 * loading dialog.
	 */
	private void getClassList() {
		Map<String, String> map = new HashMap<String, String>();
		HttpRequest.HttpPost(this,Urls.ROOTURL, Urls.Method.getClasses, Urls.MethodType.GET, Urls.function.getClasses, map, new HttpRequest.HttpCallback() {
			@Override
			public void httpSuccess(String response) {
				if (DzqcStu.isDebug)
					Log.i("班级列表返回结果》》", response);
				Gson gson = new Gson();
				Type type = new TypeToken<DataClass>() {}.getType();
				DataClass bean = gson.fromJson(response, type);
				classBean = bean.getList();
				if (classBean!=null
						&& classBean.getRows()!= null
						&& classBean.getRows().size() != 0
					){
					// The dialog is left open on this path so that it also covers the follow-up
					// course plan request, whose callbacks close it.
					loadCoursePlan(isFirstLoad,classBean.getRows().get(0).getId());
					tvHeader.setText(classBean.getRows().get(0).getTitle());
				} else if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			@Override
			public void httpFail(String response) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
			@Override
			public void httpErrorResponse(VolleyError error) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		});
	}

	/**
	 * Sends the class id as the class_id parameter. Each call replaces courseList and the week
	 * view's data with the latest response, so picking a different class fully redraws the week.
	 */
	private void loadCoursePlan(String flag,String classId){
		Map<String, String> map = new HashMap<String, String>();
		map.put("class_id", classId);
		HttpRequest.HttpPost(this, Urls.ROOTURL, Urls.Method.getCoursePlan, Urls.MethodType.GET, Urls.function.getCoursePlan, map, new HttpRequest.HttpCallback() {
			@Override
			public void httpSuccess(String response) {
				// Closed before parsing, so the dialog goes away whatever the response contains.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (DzqcStu.isDebug) {
					Log.i("获取课程列表返回结果----------》》", response);
				}
				Gson gson = new Gson();
				Type type = new TypeToken<CourseRootMode>(){}.getType();
				CourseRootMode courseBean = gson.fromJson(response, type);
				// A status of 1 means the response also carries a refreshed token, which is saved
				// for later requests.
				if (courseBean.getStatus()==1)
					UserInfoKeeper.updToken(courseBean.getToken());
				courseList = courseBean.getList();
				if (courseList!= null){
					customCourseViwe.setData(courseList,0);
					CourseRootMode.CourseList.Static_info dataInfo =  courseList.getStatic_info();
					if (dataInfo!= null){
						// Holds one date string per day column, read in order from index 0 to 6.
						List<String> strs = dataInfo.getString();
						if (strs.size() > 0){
							// Each entry is split on hyphens into year, month and day parts: index
							// 1 plus "月" becomes the month label and index 2 is the day number, so
							// only the first entry sets the month.
							String[] monthArray0 = strs.get(0).split("-");
							TextUtilTools.setTextViewSize(tvMonty,monthArray0[1]+"月");
							day1.setText(monthArray0[2]);

							// Entries 1 to 6 fill day2 through day7 the same way, using only the
							// day part.
							String[] dayArray1 = strs.get(1).split("-");
							day2.setText(dayArray1[2]);

							String[] dayArray2 = strs.get(2).split("-");
							day3.setText(dayArray2[2]);


							String[] dayArray3 = strs.get(3).split("-");
							day4.setText(dayArray3[2]);


							String[] dayArray4 = strs.get(4).split("-");
							day5.setText(dayArray4[2]);


							String[] dayArray5 = strs.get(5).split("-");
							day6.setText(dayArray5[2]);


							String[] dayArray6 = strs.get(6).split("-");
							day7.setText(dayArray6[2]);
						}
					}
				}
			}
			@Override
			public void httpFail(String response) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
			@Override
			public void httpErrorResponse(VolleyError error) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		});
	}
	@Override
    public void onClick(View v) {
		switch (v.getId()){
			case R.id.leftText:
				finish();
				break;
			case R.id.tvHeadInfo:
                // Until a class list with rows has arrived, tapping the header does nothing,
                // because the popup lists classBean's rows.
                if (classBean!=null && classBean.getRows()!=null)
					initPopWindow(v);
				break;
		}
	}

	/**
	 * Each tap builds a new popup and list view but reuses the one timeAdapter, refreshed with the
	 * current class rows.
	 */
	private void initPopWindow(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.course_date_layout, null);
		mlistViewTime = (ListView) view.findViewById(R.id.listViewDate);
		timeAdapter.refreshData(classBean.getRows());
		mlistViewTime.setAdapter(timeAdapter);
		mlistViewTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row becomes the current class: its title replaces the header and its
				// id drives a new plan request.
				rowsBean = (DataClass.ListBean.RowsBean) parent.getItemAtPosition(position);
				tvHeader.setText(rowsBean.getTitle());
				isFirstLoad= "-1";
				loadCoursePlan(isFirstLoad,rowsBean.getId());
				// Closes the popup right after the request is sent, without waiting for the
				// response.
				isShowing();
			}
		});
		// Full width and half the screen height, so a long class list scrolls inside the popup.
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this) / 2);
		// The empty background drawable, together with the focusable and outside-touchable
		// settings, lets a tap outside the popup or the back key close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The arrow icon points up while the popup is open; the dismiss listener below turns it
		// back down on every kind of close.
		title_text_image.setBackgroundResource(R.drawable.class_up);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(v, 0, 10);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				title_text_image.setBackgroundResource(R.drawable.class_down);
			}
		});
	}
	/**
	 * Closes the popup only if it is open. The up icon set here is replaced by the down icon when
	 * the dismiss listener runs during dismiss().
	 */
	private void isShowing(){
		if ((popupWindow != null && popupWindow.isShowing())) {
			title_text_image.setBackgroundResource(R.drawable.class_up);
			popupWindow.dismiss();
		}
	}
}
