/*
 * Shows a course timetable in two modes: a week grid (CustomWeekCourseView inside a ScrollView)
 * and a swipeable pager of seven per-day CourseFragments. onCreate binds the title bar and views,
 * shows a loading dialog, then requests the course list for paramWeekNum/paramSortDay and,
 * separately, the full-timetable address. Replies are parsed with Gson into CourseRootMode, and
 * the shared fields courseList, selectIndex and tempCurrentDay then drive the grid, initFragment
 * and the day-cell highlight. The header opens a popup with a twenty-week list and a "current"
 * entry; the right image opens a mode popup whose rows route back through onClick. The seven day
 * cells are highlighted with GRB12, and setLiBg first resets all of them to GRB9.
 */
package com.velrelix.grade.tea.ui.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.adapter.ApprovalListAdapter;
import com.velrelix.grade.tea.adapter.JCourseTimeAdapter;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.fragment.CourseFragment;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.model.CourseRootMode;
import com.velrelix.grade.tea.model.CourseTime;
import com.velrelix.grade.tea.ui.BaseActivity;
import com.velrelix.grade.tea.ui.PhotoActivity;
import com.velrelix.grade.tea.ui.view.CustomViewPager;
import com.velrelix.grade.tea.ui.view.CustomWeekCourseView;
import com.velrelix.grade.tea.utils.AppManager;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.velrelix.grade.tea.utils.ScreenUtil;
import com.velrelix.grade.tea.utils.TextUtilTools;
import com.velrelix.grade.tea.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新课表
 */
public class JCourseActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Created once in initHeader and reused by both popup builders to inflate their layouts with
     * no parent.
     */
    private LayoutInflater dialogflate;

    /**
     * Day-mode pager holding the seven per-day fragments; it is hidden in week mode, where the
     * grid inside scrollView is shown instead.
     */
    private CustomViewPager mViewPager;
    private RelativeLayout parent;
    private TextView imgBack;
    private TextView tvHeader;
    /**
     * Week grid; setData receives the parsed course list and the zero-based current-day index,
     * selectIndex - 1.
     */
    private CustomWeekCourseView customCourseViwe;
    private ScrollView scrollView;

    /**
     * Day-of-month labels for the seven columns, filled from the third "-"-separated segment of
     * each date string in the reply's static info.
     */
    private TextView day1;
    private TextView day2;
    private TextView day3;
    private TextView day4;
    private TextView day5;
    private TextView day6;
    private TextView day7;
    /**
     * Visible only after day mode is chosen; choosing week mode hides it again.
     */
    private ImageButton imgBtnToday;

    private ImageView imgRight;
    private ImageView title_text_image;
    ListView mlistViewTime;
    /**
     * Twenty entries with ids "1".."20" built in initView; the id of the tapped entry becomes the
     * weeknum request parameter.
     */
    List<CourseTime> courseTimes;
    JCourseTimeAdapter timeAdapter;

    /**
     * Week number taken from the first load's static info and shown in the header.
     */
    private String currentWeek;

    // 筛选条件
    private String paramWeekNum = "1";
    /**
     * Sent as is_today. It starts at "1"; picking a week from the list sets it to "2", and nothing
     * sets it back, so later loadCoursePlan calls keep sending "2".
     */
    private String paramSortDay = "1";
    /**
     * Passed as the flag to the loaders; only "1" makes loadCoursePlan copy the server's week into
     * the header and into paramWeekNum. The week list sets "-1" so the label it put in the header
     * stays.
     */
    private String isFirstLoad = "1"; // 1第一次进入1显示当前哪周，否则不显示

    /**
     * Last parsed course list, shared by the grid, the mode switch and every fragment (put into
     * each bundle as a Parcelable); it stays null until a success reply carries a list.
     */
    private CourseRootMode.CourseList courseList = null;

    /**
     * One-based weekday as a string, "1".."7", read by changTextColor; while it is still empty no
     * cell matches, so nothing is highlighted.
     */
    private String tempCurrentDay = "";// 第一次回复之前没有当天
    /**
     * Week from the today request, shown in the header.
     */
    private String tempCurrentWeek;

    // 弹出框
    private PopupWindow popupWindow;

    /**
     * Rows of the mode popup; their ids are handled in onClick.
     */
    private RelativeLayout rl_mondy;
    private RelativeLayout rl_day;
    private RelativeLayout rl_allCourse;

    // 1 为按周， 2为按天
    private int markType = 1;

    /**
     * One-based current weekday (now_weekday) from the reply; the pager and grid use selectIndex -
     * 1, so 3 selects page 2 and cell li_3. It starts at 0.
     */
    private int selectIndex = 0;
    /**
     * Rebuilt by initFragment on every call: cleared, then refilled with seven fragments.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Holds the last fragment created in the loop; getIntance is called on it with the bundle, and
     * its return value is what gets added.
     */
    private CourseFragment mCourseFrag = null;

    // 月份
    private TextView tvMonty;
    /**
     * Day cells; the selected one gets GRB12 and the rest GRB9.
     */
    private LinearLayout li_1;
    private LinearLayout li_2;
    private LinearLayout li_3;
    private LinearLayout li_4;
    private LinearLayout li_5;
    private LinearLayout li_6;
    private LinearLayout li_7;
    /**
     * The same seven cells in order, so setLiBg can reset every background in one loop.
     */
    private List<LinearLayout> tvList;
    /**
     * Created in initView; each loader dismisses it in all three callbacks, and loadCurrentCourse
     * shows it again before its request.
     */
    private Dialog dialog;
    /**
     * Recreated by each initFragment call over the current fragments list.
     */
    private ApprovalListAdapter approvalListAdapter;
    /**
     * Address read from "course_plan" in the total-course reply; it stays null until that request
     * succeeds and is passed as the "url" extra to PhotoActivity.
     */
    private String url;

    // 页面滑动监听
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps the pager and the highlighted cell in step on a swipe; selectTab maps page
            // 0..6 to li_1..li_7.
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHeader and initView look up their views by id.
        setContentView(R.layout.course_layout_float);

        // 添加到Activity堆栈中管理
        AppManager.getAppManager().addActivity(this);

        initHeader();
        initView();
    }

    /**
     * Binds the title bar: back text, header text (opens the week popup), arrow image and right
     * image (opens the mode popup).
     */
    private void initHeader() {
        imgBack = (TextView) findViewById(R.id.leftText);
        imgBack.setOnClickListener(this);
        tvHeader = (TextView) findViewById(R.id.tvHeadInfo);
        title_text_image = (ImageView) findViewById(R.id.title_text_image);
        title_text_image.setVisibility(View.VISIBLE);
        // class_down marks the week popup as closed; initPopWindow swaps in class_up while it is
        // open.
        title_text_image.setBackgroundResource(R.drawable.class_down);
        tvHeader.setOnClickListener(this);

        this.dialogflate = LayoutInflater.from(this);

        tvHeader.setText(getResources().getString(R.string.bottommenu_care));
        imgRight = (ImageView) findViewById(R.id.img_Right);
        imgRight.setOnClickListener(this);
        imgRight.setVisibility(View.VISIBLE); // 显示

        parent = (RelativeLayout) findViewById(R.id.parent);
        parent.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

    }

    /**
     * Collects the seven day cells, binds the grid, pager and today button, builds the week list,
     * then shows the loading dialog and starts the course-list and total-course requests one after
     * the other without waiting.
     */
    private void initView() {

        tvList = new ArrayList<LinearLayout>();

        day1 = (TextView) findViewById(R.id.day1);
        day2 = (TextView) findViewById(R.id.day2);
        day3 = (TextView) findViewById(R.id.day3);
        day4 = (TextView) findViewById(R.id.day4);
        day5 = (TextView) findViewById(R.id.day5);
        day6 = (TextView) findViewById(R.id.day6);
        day7 = (TextView) findViewById(R.id.day7);
        li_1 = (LinearLayout) findViewById(R.id.li_1);
        li_2 = (LinearLayout) findViewById(R.id.li_2);
        li_3 = (LinearLayout) findViewById(R.id.li_3);
        li_4 = (LinearLayout) findViewById(R.id.li_4);
        li_5 = (LinearLayout) findViewById(R.id.li_5);
        li_6 = (LinearLayout) findViewById(R.id.li_6);
        li_7 = (LinearLayout) findViewById(R.id.li_7);
        tvList.add(li_1);
        tvList.add(li_2);
        tvList.add(li_3);
        tvList.add(li_4);
        tvList.add(li_5);
        tvList.add(li_6);
        tvList.add(li_7);

        customCourseViwe = (CustomWeekCourseView) findViewById(R.id.custom);
        scrollView = (ScrollView) findViewById(R.id.scrollPanel);
        mViewPager = (CustomViewPager) findViewById(R.id.custom_view_pager);

        // 时间
        courseTimes = new ArrayList<CourseTime>();
        imgBtnToday = (ImageButton) findViewById(R.id.imgBtnToday);
        imgBtnToday.setOnClickListener(this);
        imgBtnToday.setVisibility(View.GONE); // 初始化隐藏

        // Weeks 1..20 labelled "第N周"; i = 0 gives id "1" and label "第1周".
        for (int i = 0; i < 20; i++) {
            CourseTime time = new CourseTime();
            time.setId(String.valueOf(i + 1));
            time.setTime("第" + (i + 1) + "周");
            courseTimes.add(time);
        }
        timeAdapter = new JCourseTimeAdapter(JCourseActivity2.this, courseTimes);

        tvMonty = (TextView) findViewById(R.id.tvMonty);

        // Shown before loadCoursePlan so its callbacks have a dialog to dismiss; getCountCourse
        // never touches it.
        dialog = CustomAlertDialogUtil.createLoadingDialog(this, "数据加载中...");
        dialog.show();

        loadCoursePlan(isFirstLoad);
        getCountCourse();

    }

    /**
     * 网络获取课程列表(默认加载 ，当前weekNum以及第几天）
     */
    private void loadCoursePlan(final String flag) {
        // weeknum picks the week and is_today carries paramSortDay; on the first load these are
        // "1" and "1".
        Map<String, String> map = new HashMap<String, String>();
        map.put("weeknum", paramWeekNum);
        map.put("is_today", paramSortDay);
        HttpRequest.HttpPost(this, Urls.ROOTURL, Urls.Method.getCourseList,
                Urls.MethodType.GET, Urls.function.getCourseList, map, new HttpRequest.HttpCallback() {

                    @Override
                    public void httpSuccess(String response) {
                        // Closed first on every success reply, before any parsing.
                        if (dialog != null) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }
                        if (DzqcStu.isDebug) {
                            Log.i("获取课程列表返回结果----------》》", response);
                        }
                        Gson gson = new Gson();
                        Type type = new TypeToken<CourseRootMode>() {
                        }.getType();
                        // Gson maps the whole reply into CourseRootMode; status 1 stores the
                        // returned token through UserInfoKeeper, but here the list below is read
                        // whatever the status, unlike loadCurrentCourse.
                        CourseRootMode courseBean = gson.fromJson(response, type);
                        if (courseBean.getStatus() == 1) {
                            UserInfoKeeper.updToken(courseBean.getToken()); // 更新token
                        }

                        courseList = courseBean.getList();
                        if (courseList != null) {
                            CourseRootMode.CourseList.Static_info dataInfo = courseList.getStatic_info();

                            // This must be assigned before initFragment, which moves the pager to
                            // selectIndex - 1. A list without static info keeps the last day.
                            if (dataInfo != null)
                                selectIndex = dataInfo.getNow_weekday();

                            // Grid redrawn with the new list and the zero-based day; now_weekday 5
                            // gives column index 4.
                            customCourseViwe.setData(courseList, selectIndex - 1); // 设置数据和加载天

                            // Rebuilds the seven day pages from the same courseList and moves the
                            // pager to selectIndex - 1.
                            initFragment();

                            if (dataInfo != null) {
                                // Only the first load takes now_week from the server; the week
                                // list passes "-1", so its own "第N周" label stays.
                                if (flag.equals("1")) { // 第一次加载显示第几周

                                    String weekNum = dataInfo.getNow_week();

                                    currentWeek = weekNum;
                                    tvHeader.setText("当前第" + currentWeek + "周");

                                    // Later loadCoursePlan calls reuse this week as the weeknum
                                    // parameter.
                                    paramWeekNum = weekNum;
                                }

                                // String form of the weekday for changTextColor: 4 becomes "4" and
                                // highlights li_4.
                                tempCurrentDay = String.valueOf(dataInfo.getNow_weekday());

                                changTextColor();

                                List<String> strs = dataInfo.getString();

                                // Each entry is split on "-": segment 1 is the month and segment 2
                                // the day. An entry "a-b-c" puts "b月" in tvMonty and "c" in its
                                // cell; entries 0..6 fill day1..day7, and the month comes from
                                // entry 0 only.
                                if (strs.size() > 0) {
                                    String[] monthArray0 = strs.get(0)
                                            .split("-");
                                    TextUtilTools.setTextViewSize(tvMonty, monthArray0[1] + "月");
                                    day1.setText(monthArray0[2]);

                                    String[] dayArray1 = strs.get(1).split(
                                            "-");
                                    day2.setText(dayArray1[2]);

                                    String[] dayArray2 = strs.get(2).split(
                                            "-");
                                    day3.setText(dayArray2[2]);

                                    String[] dayArray3 = strs.get(3).split(
                                            "-");
                                    day4.setText(dayArray3[2]);

                                    String[] dayArray4 = strs.get(4).split(
                                            "-");
                                    day5.setText(dayArray4[2]);

                                    String[] dayArray5 = strs.get(5).split(
                                            "-");
                                    day6.setText(dayArray5[2]);

                                    String[] dayArray6 = strs.get(6).split(
                                            "-");
                                    day7.setText(dayArray6[2]);

                                }
                            }
                        }
                    }

                    @Override
                    public void httpFail(String response) {
                        if (dialog != null) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }

                    }

                    @Override
                    public void httpErrorResponse(VolleyError error) {
                        if (dialog != null) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 网络获取当前天课程列表
     */
    private void loadCurrentCourse(final String flag) {
        // Today's request sends only is_today=1 with no weeknum, so the server chooses the week.
        dialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("is_today", "1");
        HttpRequest.HttpPost(this, Urls.ROOTURL, Urls.Method.getCourseList,
                Urls.MethodType.GET, Urls.function.getCourseList, map, new HttpRequest.HttpCallback() {

                    @Override
                    public void httpSuccess(String response) {
                        if (dialog != null) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }

                        if (DzqcStu.isDebug) {
                            Log.i("获取今天课程返回结果----------》》", response);
                        }

                        Gson gson = new Gson();
                        Type type = new TypeToken<CourseRootMode>() {
                        }.getType();
                        CourseRootMode courseBean = gson.fromJson(response, type);
                        // Here the list is read only when status is 1; any other status leaves the
                        // screen as it was.
                        if (courseBean.getStatus() == 1) {
                            UserInfoKeeper.updToken(courseBean.getToken()); // 更新token

                            courseList = courseBean.getList();
                            if (courseList != null) {
                                CourseRootMode.CourseList.Static_info dataInfo = courseList.getStatic_info();

                                if (dataInfo != null)
                                    selectIndex = dataInfo.getNow_weekday();

                                customCourseViwe.setData(courseList, selectIndex - 1); // 设置数据和加载天
                                // Moves the pager before the rebuild; initFragment then sets the
                                // same page on its new adapter.
                                mViewPager.setCurrentItem(selectIndex - 1);

                                initFragment();

                                if (dataInfo != null) {
                                    List<String> strs = dataInfo.getString();

                                    if (strs.size() > 0) {
                                        // Any null or empty date string stops with a toast before
                                        // the highlight, date labels and header change; the grid
                                        // and pages set above keep the new data.
                                        for (String str : strs) {
                                            if (str == null || str.equals("")) {
                                                ToastUtils.showToast("没有今天课程");
                                                return;
                                            }
                                        }
                                        tempCurrentDay = String.valueOf(dataInfo
                                                .getNow_weekday());

                                        changTextColor();

                                        String[] monthArray0 = strs.get(0)
                                                .split("-");
                                        TextUtilTools.setTextViewSize(tvMonty, monthArray0[1] + "月");
                                        day1.setText(monthArray0[2]);

                                        String[] dayArray1 = strs.get(1).split(
                                                "-");
                                        day2.setText(dayArray1[2]);

                                        String[] dayArray2 = strs.get(2).split(
                                                "-");
                                        day3.setText(dayArray2[2]);

                                        String[] dayArray3 = strs.get(3).split(
                                                "-");
                                        day4.setText(dayArray3[2]);

                                        String[] dayArray4 = strs.get(4).split(
                                                "-");
                                        day5.setText(dayArray4[2]);

                                        String[] dayArray5 = strs.get(5).split(
                                                "-");
                                        day6.setText(dayArray5[2]);

                                        String[] dayArray6 = strs.get(6).split(
                                                "-");
                                        day7.setText(dayArray6[2]);
                                    }

                                    // 默认加载
                                    tempCurrentWeek = dataInfo.getNow_week();
                                    tempCurrentDay = String.valueOf(dataInfo
                                            .getNow_weekday());
                                    // Header shows the server's current week, but paramWeekNum is
                                    // not written here, so a later loadCoursePlan call keeps its
                                    // old weeknum.
                                    tvHeader.setText("当前第" + tempCurrentWeek
                                            + "周");
                                }
                            }
                        }
                    }

                    @Override
                    public void httpFail(String response) {
                        if (dialog != null) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }

                    }

                    @Override
                    public void httpErrorResponse(VolleyError error) {
                        if (dialog != null) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                        }

                    }
                });
    }

    /**
     * 改变*的颜色
     */
    private void changTextColor() {
        // All cells go back to GRB9 first, so at most one ends up GRB12; a value outside "1".."7"
        // leaves none highlighted.
        setLiBg();
        if (tempCurrentDay.equals("1")) {
            li_1.setBackgroundColor(getResources().getColor(R.color.GRB12));
        } else if (tempCurrentDay.equals("2")) {
            li_2.setBackgroundColor(getResources().getColor(R.color.GRB12));
        } else if (tempCurrentDay.equals("3")) {
            li_3.setBackgroundColor(getResources().getColor(R.color.GRB12));
        } else if (tempCurrentDay.equals("4")) {
            li_4.setBackgroundColor(getResources().getColor(R.color.GRB12));
        } else if (tempCurrentDay.equals("5")) {
            li_5.setBackgroundColor(getResources().getColor(R.color.GRB12));
        } else if (tempCurrentDay.equals("6")) {
            li_6.setBackgroundColor(getResources().getColor(R.color.GRB12));
        } else if (tempCurrentDay.equals("7")) {
            li_7.setBackgroundColor(getResources().getColor(R.color.GRB12));
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // The old pages and adapter are dropped before seven new ones are built, so repeated calls
        // do not grow the list past seven.
        fragments.clear();
        approvalListAdapter = null;

        for (int i = 0; i < 7; i++) {
            mCourseFrag = new CourseFragment();
            Bundle bundle = new Bundle();
            // index 0..6 tells each fragment which day of the shared courseList it shows.
            bundle.putInt("index", i);
            bundle.putParcelable("courseList", courseList);
            fragments.add(mCourseFrag.getIntance(bundle));
        }

        approvalListAdapter = new ApprovalListAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(approvalListAdapter);
        // Set after the new adapter is attached; selectIndex 1 gives page 0.
        mViewPager.setCurrentItem(selectIndex - 1); // 设置默认为当前天
        mViewPager.addOnPageChangeListener(pageListener);
    }

    /**
     * Same highlight as changTextColor but with a zero-based pager position: 0 maps to li_1 and 6
     * to li_7.
     */
    private void selectTab(int position) {
        setLiBg();
        if (position == 0) {
            li_1.setBackgroundColor(getResources().getColor(R.color.GRB12));

        } else if (position == 1) {
            li_2.setBackgroundColor(getResources().getColor(R.color.GRB12));
        } else if (position == 2) {
            li_3.setBackgroundColor(getResources().getColor(R.color.GRB12));
        } else if (position == 3) {
            li_4.setBackgroundColor(getResources().getColor(R.color.GRB12));
        } else if (position == 4) {
            li_5.setBackgroundColor(getResources().getColor(R.color.GRB12));
        } else if (position == 5) {
            li_6.setBackgroundColor(getResources().getColor(R.color.GRB12));
        } else if (position == 6) {
            li_7.setBackgroundColor(getResources().getColor(R.color.GRB12));
        }
    }

    /**
     * 网络获取总课表地址
     */
    private void getCountCourse() {
        Map<String, String> map = new HashMap<String, String>();
        // total=1 asks the same getCourseList endpoint for the full timetable; only the
        // course_plan field of the reply is read.
        map.put("total", "1");
        HttpRequest.HttpPost(this, Urls.ROOTURL, Urls.Method.getCourseList, Urls.MethodType.GET,
                Urls.function.getCourseList, map, new HttpRequest.HttpCallback() {

                    @Override
                    public void httpSuccess(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // optInt returns 0 when status is missing, so such a reply shows the
                            // failure toast; a body that is not JSON is only printed.
                            int status = jsonObject.optInt("status");
                            if (status == 1) {
                                url = jsonObject.optString("course_plan");
                            } else {
                                ToastUtils.showToast("获取总课表信息失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void httpFail(String response) {

                    }

                    @Override
                    public void httpErrorResponse(VolleyError error) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // One handler serves the title bar, the mode popup rows, the today button and, only after
        // day mode is chosen, the seven day cells.
        int i = v.getId();
        if (i == R.id.tvHeadInfo) {
            initPopWindow(v);
        } else if (i == R.id.img_Right) {
            initPopWindowWay(v);
        } else if (i == R.id.rl_mondy) {
            // Week mode: the cells lose their listeners, the pager is hidden and locked, and the
            // grid is redrawn from the last courseList if one has arrived.
            imgBtnToday.setVisibility(View.GONE);
            markType = 1; // 标致按周显示
            li_1.setOnClickListener(null);
            li_2.setOnClickListener(null);
            li_3.setOnClickListener(null);
            li_4.setOnClickListener(null);
            li_5.setOnClickListener(null);
            li_6.setOnClickListener(null);
            li_7.setOnClickListener(null);
            tvMonty.setBackgroundColor(ContextCompat.getColor(JCourseActivity2.this, R.color.GRB9));
            // Restores the highlight to the server's current day rather than the last swiped page.
            changTextColor();
            mViewPager.setScanScroll(false); // 设置不能滑动
            mViewPager.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            if (courseList != null) {
                customCourseViwe.setData(courseList, selectIndex - 1);
            }
            isShowing();
        } else if (i == R.id.rl_day) {
            // Day mode: the cells become clickable and the pages are rebuilt from the current
            // courseList, shown at selectIndex - 1.
            markType = 2; // 标致按天显示
            li_1.setOnClickListener(this);
            li_2.setOnClickListener(this);
            li_3.setOnClickListener(this);
            li_4.setOnClickListener(this);
            li_5.setOnClickListener(this);
            li_6.setOnClickListener(this);
            li_7.setOnClickListener(this);
            initFragment();
            mViewPager.setScanScroll(true); // 设置可以滑动
            mViewPager.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            imgBtnToday.setVisibility(View.VISIBLE);
            isShowing();
        } else if (i == R.id.rl_course) {
            // Opens PhotoActivity with the address from getCountCourse.
            Intent intent = new Intent(JCourseActivity2.this, PhotoActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            isShowing();
        } else if (i == R.id.imgBtnToday) {
            // Reloads today's data; setLiBg clears the highlight right away, and changTextColor
            // restores it when a reply with valid dates arrives.
            isFirstLoad = "1";
            markType = 2;
            loadCurrentCourse(isFirstLoad);
            setLiBg();
        } else if (i == R.id.leftText) {
            // Closed through AppManager, which received this activity in onCreate.
            AppManager.getAppManager().finishActivity(
                    JCourseActivity2.this);
        } else if (i == R.id.li_1) {
            // Each cell highlights itself and shows page N - 1; if the page changes, the pager
            // listener highlights the same cell again through selectTab.
            setLiBg();
            li_1.setBackgroundColor(getResources().getColor(R.color.GRB12));
            mViewPager.setCurrentItem(0);
        } else if (i == R.id.li_2) {
            setLiBg();
            li_2.setBackgroundColor(getResources().getColor(R.color.GRB12));
            mViewPager.setCurrentItem(1);
        } else if (i == R.id.li_3) {
            setLiBg();
            li_3.setBackgroundColor(getResources().getColor(R.color.GRB12));
            mViewPager.setCurrentItem(2);
        } else if (i == R.id.li_4) {
            setLiBg();
            li_4.setBackgroundColor(getResources().getColor(R.color.GRB12));
            mViewPager.setCurrentItem(3);
        } else if (i == R.id.li_5) {
            setLiBg();
            li_5.setBackgroundColor(getResources().getColor(R.color.GRB12));
            mViewPager.setCurrentItem(4);
        } else if (i == R.id.li_6) {
            setLiBg();
            li_6.setBackgroundColor(getResources().getColor(R.color.GRB12));
            mViewPager.setCurrentItem(5);
        } else if (i == R.id.li_7) {
            setLiBg();
            li_7.setBackgroundColor(getResources().getColor(R.color.GRB12));
            mViewPager.setCurrentItem(6);
        }
    }

    /**
     * 隐藏popWindow
     */
    private void isShowing() {
        // Dismisses whichever popup was built last, since both builders share popupWindow.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                // The arrow points down again once a popup closes; for the week list its dismiss
                // listener sets class_down too.
                title_text_image.setBackgroundResource(R.drawable.class_down);
                popupWindow.dismiss();
            }
        }
    }

    /**
     * 展示ListView弹出框
     */
    private void initPopWindow(View v) {
        // A fresh popup is built on every header tap; its layout holds the "current" entry and the
        // twenty-week list.
        View view = dialogflate.inflate(R.layout.course_date_layout, null);

        TextView tvCurrentCourse = (TextView) view.findViewById(R.id.tvCurrentCourse);
        tvCurrentCourse.setVisibility(View.VISIBLE);
        tvCurrentCourse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clears the highlight, reloads today's data and closes the popup; the highlight
                // comes back with the reply.
                setLiBg();
                isFirstLoad = "1";
                loadCurrentCourse(isFirstLoad);
                isShowing();
            }
        });

        mlistViewTime = (ListView) view.findViewById(R.id.listViewDate);
        mlistViewTime.setAdapter(timeAdapter);
        mlistViewTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                setLiBg();
                // The item id becomes weeknum and is_today switches to "2"; the "-1" flag keeps
                // the reply from replacing the header text set here.
                CourseTime courseTime = (CourseTime) arg0.getItemAtPosition(arg2);
                tvHeader.setText(courseTime.getTime());
                paramWeekNum = courseTime.getId();
                isFirstLoad = "-1";
                paramSortDay = "2";
                loadCoursePlan(isFirstLoad);// 网络获取相对应数据
                isShowing();
            }
        });

        // Full width and half the screen height, as measured by ScreenUtil.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                ScreenUtil.getScreenHeight(this) / 2);
        // 设置点击窗口外边窗口消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Arrow points up while the list is open; the dismiss listener below points it down again.
        title_text_image.setBackgroundResource(R.drawable.class_up);
        // 设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        // 设置点击外边区域取消弹出框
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
     * 选择筛选方式显示框
     */
    private void initPopWindowWay(View v) {

        // Mode popup: its week, day and full-timetable rows all go through onClick with this
        // activity as listener.
        View view = dialogflate.inflate(R.layout.course_way_layout, null);
        rl_mondy = (RelativeLayout) view.findViewById(R.id.rl_mondy);
        rl_day = (RelativeLayout) view.findViewById(R.id.rl_day);
        rl_allCourse = (RelativeLayout) view.findViewById(R.id.rl_course);

        rl_mondy.setOnClickListener(this);
        rl_day.setOnClickListener(this);
        rl_allCourse.setOnClickListener(this);

        ImageView imgCancer = (ImageView) view.findViewById(R.id.imgCancer);
        // The close icon only dismisses; this popup never changes the header arrow.
        imgCancer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // 设置点击外边区域取消弹出框
        popupWindow.setOutsideTouchable(true);

        // A vertical offset of -60 pixels lifts the popup above the anchor's bottom edge.
        popupWindow.showAsDropDown(v, 0, -60);
    }

    /**
     * 设置*的背景色
     */
    @SuppressLint("NewApi")
    private void setLiBg() {
        // Resets every cell to GRB9; callers then set the selected cell to GRB12.
        for (LinearLayout tv : tvList) {
            tv.setBackgroundColor(getResources()
                    .getColor(R.color.GRB9));
        }
    }

}
