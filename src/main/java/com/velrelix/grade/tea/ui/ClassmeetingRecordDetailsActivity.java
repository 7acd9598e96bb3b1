/*
 * Shows one class-meeting record, fetched by the id passed in the intent, and lets the teacher
 * open its sign-in page or edit its notes. onCreate reads the mark, id and className extras, binds
 * the views, shows a loading dialog and calls jsonData. The success callback of jsonData stores
 * the parsed response in bean and, when it carries data, fills the views through setViewData.
 * Every request callback dismisses the dialog. onClick depends on bean having been set by that
 * request before the header or the edit row can act.
 */
package com.velrelix.grade.tea.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.bean.ClassDetailBean;
import com.velrelix.grade.tea.ui.mine.CourseSignActivity;
import com.velrelix.grade.tea.utils.AppTimeUtils;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 班会记录详情
 */

public class ClassmeetingRecordDetailsActivity extends BaseActivity implements View.OnClickListener{

    //返回图标
    private TextView leftText;
    //班会名称
    private TextView titleText_down;
    //朝上的箭头图标
    private ImageView title_text_image;
    //班会名称文字
    private TextView title;
    //班会时间，装头文件里面了
    private TextView time;
    //班会主题的编号和班会主题
    private TextView theme_class_meeting;
    //班会时间编号和时间,召开时间
    private TextView time_class_meeting,time_class;
    //未到
    private TextView notarrived;
    //已到
    private TextView arrived;
    //出勤率
    private TextView attendance_tv;
    //头布局
    private RelativeLayout rl_meeting_name;
    //班会记录详情
    private TextView tv_edit_class_details;
    //编辑的线性布局
    private LinearLayout edit_meeting_linear;
    //上面一个详情的布局
    private LinearLayout classmeetingrecord;
    //传过来的id
    private String id;
    /**
     * Parsed reply of the detail request. It stays null until httpSuccess runs, and onClick checks
     * it before using it.
     */
    private ClassDetailBean bean;
    /**
     * Loading dialog created in onCreate and dismissed by whichever request callback runs.
     */
    private Dialog dialog;
    /**
     * Intent extra that decides which blocks initView shows.
     */
    private String mark;
    /**
     * Intent extra that initView shows as the header text.
     */
    private String className;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classmeeting_record_details);
        mark = getIntent().getStringExtra("mark");
        id = getIntent().getStringExtra("id");
        className= getIntent().getStringExtra("className");
        // Views are bound before the request starts, so setViewData finds them when the callback
        // fills them.
        initView();

        // The dialog is created before jsonData, so each callback has a dialog to dismiss.
        dialog = CustomAlertDialogUtil.createLoadingDialog(this, "数据加载中...");
        dialog.show();
        jsonData();
    }

    private void initView() {

        leftText = (TextView) findViewById(R.id.leftText);
        /**
         * 下面控件控制问题
         */
        titleText_down = (TextView) findViewById(R.id.titleText_down);
        title_text_image = (ImageView) findViewById(R.id.title_text_image);
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        theme_class_meeting = (TextView) findViewById(R.id.theme_class_meeting);
        time_class_meeting = (TextView) findViewById(R.id.time_class_meeting);
        time_class = (TextView) findViewById(R.id.time_class);
        //未到
        notarrived = (TextView) findViewById(R.id.notarrived);
        //已到
        arrived = (TextView) findViewById(R.id.arrived);
        //出勤率
        attendance_tv = (TextView) findViewById(R.id.attendance_tv);
        rl_meeting_name = (RelativeLayout) findViewById(R.id.rl_meeting_name);
        tv_edit_class_details = (TextView) findViewById(R.id.tv_edit_class_details);
        //编辑
        edit_meeting_linear = (LinearLayout) findViewById(R.id.edit_meeting_linear);

        classmeetingrecord = (LinearLayout) findViewById(R.id.classmeetingrecord);

        rl_meeting_name.setOnClickListener(this);
        leftText.setOnClickListener(this);
        edit_meeting_linear.setOnClickListener(this);

        // A mark of "1" hides the detail block and keeps the edit row. Any other mark, null
        // included, shows the detail block and hides the edit row, so editing can be reached only
        // in mode "1".
        if("1".equals(mark)){
            classmeetingrecord.setVisibility(View.GONE);
        }else{
            classmeetingrecord.setVisibility(View.VISIBLE);
            edit_meeting_linear.setVisibility(View.GONE);
        }

        titleText_down.setText(className);
    }

    /**
     * 网络
     */
    private void jsonData() {
        final Map<String, String> map = new HashMap<>();
        // The record id is the only parameter. It is null when the extra was absent.
        map.put("id" ,id);
        HttpRequest.HttpPost(this, Urls.ROOTURL, Urls.Method.editdetails,
                Urls.MethodType.GET, Urls.function.editdetails, map, new HttpRequest.HttpCallback() {
                    @Override
                    public void httpSuccess(String response) {

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (DzqcStu.isDebug) {
                            Log.i("班会详情返回结果", response);
                        }
                        Gson gson = new Gson();
                        Type collectionType = new TypeToken<ClassDetailBean>() {}.getType();
                       bean = gson.fromJson(response,collectionType);
                        // A status of 1 makes the token in the reply replace the stored one
                        // through UserInfoKeeper.
                        if(bean.getStatus()==1){
                            UserInfoKeeper.updToken(bean.getToken());
                        }
                        // Views are filled only when data is present. Otherwise they keep their
                        // layout text, and the taps guarded in onClick do nothing.
                        if (bean.getData() != null) {
                            setViewData();
                        }
                    }

                    @Override
                    public void httpFail(String response) {

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void httpErrorResponse(VolleyError error) {

                        //加载错误
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void setViewData() {
        title.setText(bean.getData().getTitle());
        // addtime is passed to AppTimeUtils.millsToDate as milliseconds for display.
        time.setText( AppTimeUtils.millsToDate(bean.getData().getAddtime()));
        theme_class_meeting.setText(bean.getData().getPlace_text());
        time_class_meeting.setText(bean.getData().getRun_day());
        // Builds the period range from the start and end sections, e.g. 1 and 2 give "第1节-第2节".
        time_class.setText("第"+bean.getData().getStart_section()+"节"+"-"+"第"+bean.getData().getEnd_section()+"节");
        // need_student_num fills the 未到 view with the same "人" suffix as the arrived count.
        notarrived.setText(bean.getData().getNeed_student_num()+"人");
        // The arrived count is an int, e.g. 25 gives "25人".
        arrived.setText(bean.getData().getReal_student_num()+"人");
        // The work rate is shown exactly as the server sends it, with no formatting.
        attendance_tv.setText(bean.getData().getWork_rate());
        tv_edit_class_details.setText(bean.getData().getTeacher_record());
    }

    @Override
    public void onClick(View view) {
        // The header and the edit row need the loaded record: before it arrives, or after the
        // request failed, a tap on them does nothing.
        if (view.getId() != R.id.leftText && (bean == null || bean.getData() == null)) {
            return;
        }
        switch (view.getId()) {
            case R.id.leftText:
                finish();
                break;
            //头布局
            case R.id.rl_meeting_name:
                Intent intentLookClassInfo = new Intent(ClassmeetingRecordDetailsActivity.this, CourseSignActivity.class);
                intentLookClassInfo.putExtra("mark","3");
                // Passes mark "3" and the record's plan_id, not the record id, to
                // CourseSignActivity.
                intentLookClassInfo.putExtra("id",bean.getData().getPlan_id());
                startActivity(intentLookClassInfo);
                break;
            case R.id.edit_meeting_linear:
                Intent intentedit = new Intent(ClassmeetingRecordDetailsActivity.this,EditTheClassMeetingRecordActivity.class);
                // The editor gets the record id from the loaded data, not from this page's intent
                // extra.
                intentedit.putExtra("id",bean.getData().getId());
                startActivity(intentedit);
                // Closing here means leaving the editor returns to the screen below, not to this
                // detail, which would be stale.
                finish();
                break;
        }
    }
}
