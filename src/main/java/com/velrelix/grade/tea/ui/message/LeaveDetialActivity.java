/*
 * Shows the details of one leave request, fetched by id, and offers reject and agree buttons that
 * pass the decision to FillCommentActivity. onCreate reads the id, title text and state from the
 * Intent, binds the views with the button bar hidden, shows a loading dialog and calls
 * getLeaveData. Its success callback parses the response with Gson into leaveDetailsBean and sets
 * the button bar's visibility. It then calls initDataView, which fills in the approver names, the
 * approval list adapter and the request fields. Rejecting sends status "20" and agreeing sends
 * "30", the same codes that pick the refuse and agree badges here. Either choice finishes this
 * screen after the comment screen starts.
 */
package com.velrelix.grade.tea.ui.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.adapter.LeaveDetialAdapter;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpImage;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.BaseActivity;
import com.velrelix.grade.tea.ui.bean.LeaveDetailsBean;
import com.velrelix.grade.tea.ui.view.CircleImageView;
import com.velrelix.grade.tea.ui.view.MyListView;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LeaveDetialActivity extends BaseActivity implements View.OnClickListener {


    private CircleImageView approval_image;
    private TextView tv_name;
    private TextView tv_class_id;
    private ImageView approval_state;
    private TextView tv_styles;
    private TextView tv_start_times;
    private TextView tv_end_times;
    private TextView tv_day;
    private TextView tv_causes;
    /**
     * The first name view and the three approver name views and two arrow views below it.
     * initShowTeacherNum only ever makes them visible and never hides them.
     */
    private TextView approval_first_teacher;
    private ImageView approval_first_view;
    private TextView approval_second_teacher;
    private ImageView approval_second_view;
    private TextView btn_reject;
    private TextView approval_third_teacher;

    private Dialog dialog;
    private String id;
    private Intent intent;
    /**
     * Written only by the success callback. setAdapter, initDataView and initShowTeacherNum read
     * it without a null check, so they must run only after a parsed response with data.
     */
    private LeaveDetailsBean leaveDetailsBean;
    private LeaveDetialAdapter leaveDetialAdapter;
    public static String  TAG = "LeaveDetialActivity";
    private TextView title;
    private TextView btn_argee;
    private TextView return_back;
    private MyListView myListView;
    /**
     * Shown as the screen title from the Intent, not from the server, and set only after a
     * response with data arrives.
     */
    private String state_text;
    private RelativeLayout button_relative;
    /**
     * Compared only with "10", to decide whether the reject and agree buttons may appear.
     */
    private String state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_detial);
        // The Intent's "state" and the server's own state must both be waiting for the decision
        // buttons to appear. The server's state also picks the badge image.
        id = getIntent().getStringExtra("id");
        state_text = getIntent().getStringExtra("state_text");
        state=getIntent().getStringExtra("state");
        // Must run before getLeaveData so the views exist and the button bar is hidden before any
        // callback touches them.
        initView();
        dialog = CustomAlertDialogUtil.createLoadingDialog(LeaveDetialActivity.this,"数据加载中...");
        dialog.show();
        getLeaveData();
    }
    private void initView() {
        title= (TextView) findViewById(R.id.text_title);
        return_back= (TextView) findViewById(R.id.image_back);
        approval_image= (CircleImageView) findViewById(R.id.approval_image);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_class_id= (TextView) findViewById(R.id.tv_class_id);
        approval_state= (ImageView) findViewById(R.id.approval_state);
        tv_styles= (TextView) findViewById(R.id.tv_styles);
        tv_start_times = (TextView) findViewById(R.id.tv_start_times);
        tv_end_times = (TextView) findViewById(R.id.tv_end_times);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_causes = (TextView) findViewById(R.id.tv_causes);
        approval_first_teacher = (TextView) findViewById(R.id.approval_first_teacher);
        approval_first_view= (ImageView) findViewById(R.id.approval_first_view);
        approval_second_teacher = (TextView) findViewById(R.id.approval_second_teacher);
        approval_second_view = (ImageView) findViewById(R.id.approval_second_view);
        approval_third_teacher = (TextView) findViewById(R.id.approval_third_teacher);
        btn_reject= (TextView) findViewById(R.id.btn_reject);
        btn_argee= (TextView) findViewById(R.id.btn_argee);
        button_relative= (RelativeLayout) findViewById(R.id.button_relative);
        myListView= (MyListView) findViewById(R.id.leave_detial_list);
        // Hidden from the start, so the buttons appear only when the success callback confirms
        // both states.
        button_relative.setVisibility(View.GONE);
        return_back.setOnClickListener(this);
    }
    private void getLeaveData() {
        Map<String, String> map = new HashMap<>();
        // The same id is later passed on to FillCommentActivity as its "id" extra.
        map.put("id",id);
        HttpRequest.HttpPost(LeaveDetialActivity.this, Urls.ROOTURL, Urls.Method.getDetails,
                Urls.MethodType.GET, Urls.function.getDetails, map, new HttpRequest.HttpCallback() {

                    @Override
                    public void httpSuccess(String response) {
                        if (dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }

                        Log.i(TAG,"response=" + response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<LeaveDetailsBean>() {}.getType();
                        // Everything below in this callback assumes Gson returned an object. Gson
                        // maps the JSON onto LeaveDetailsBean fields by name.
                        leaveDetailsBean = gson.fromJson(response,type);
                        // The token is refreshed only on status 1. The views are filled whenever
                        // the response carries data, whatever the status.
                        if(leaveDetailsBean.getStatus()==1){
                            UserInfoKeeper.updToken(leaveDetailsBean.getToken());
                        }
                        // With no data, the views stay empty, the bar stays hidden and the two
                        // buttons get no listeners.
                        if (leaveDetailsBean.getData() == null) {
                            return;
                        }
                        // Only "10", the state that also draws the waiting badge, shows the reject
                        // and agree buttons, and only while the server still has it waiting.
                        if("10".equals(state) && "10".equals(leaveDetailsBean.getData().getState())){
                            button_relative.setVisibility(View.VISIBLE);
                        }else {
                            // This branch runs, for example, when the Intent state is "10" but the
                            // server already returns "30". initDataView still runs and draws the
                            // agree badge.
                            button_relative.setVisibility(View.GONE);
                        }
                        initDataView();
                    }

                    @Override
                    public void httpFail(String response) {
                        // The dialog is dismissed but nothing is filled in, so only the back
                        // button responds.
                        if (dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void httpErrorResponse(VolleyError error) {
                        if (dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }

                        if (DzqcStu.isDebug){
                            Log.i("httpErrorResponse>>>>>",String.valueOf(error));
                        }
                    }
                });
    }
    /**
     * 添加adapter
     */
    private void setAdapter() {
        // Repeats the data check the callback already made. A null apply_info leaves the list
        // without an adapter and therefore empty.
        if(leaveDetailsBean.getData()==null){
            return;
        }
        if(leaveDetailsBean.getData().getApply_info()==null){
            return;
        }
         // The adapter gets the whole apply_info object, the same one whose rows give the teacher
         // names.
         leaveDetialAdapter=new LeaveDetialAdapter(this,leaveDetailsBean.getData().getApply_info());
        myListView.setAdapter(leaveDetialAdapter);
    }
    /**
     * 结果展示
     */
    private void initDataView() {
        // The teacher names and the adapter both come from the same apply_info rows.
        initShowTeacherNum();
        setAdapter();
        title.setText(state_text);
        HttpImage.loadImage(approval_image,leaveDetailsBean.getData().getAvatar());
        tv_name.setText(leaveDetailsBean.getData().getRealname());
        tv_class_id.setText(leaveDetailsBean.getData().getClass_name());
        // Badge by server state: "10" waiting, "20" refused, and any other value, including "30"
        // or null, the agree image.
        if("10".equals(leaveDetailsBean.getData().getState())){
            approval_state.setBackgroundResource(R.drawable.approve_waitting_sign);
        }else if("20".equals(leaveDetailsBean.getData().getState())){
            approval_state.setBackgroundResource(R.drawable.approve_refuse_sign);
        }else {
            approval_state.setBackgroundResource(R.drawable.approve_agree_sign);
        }
        tv_styles.setText(leaveDetailsBean.getData().getLeave_type());
        tv_start_times.setText(leaveDetailsBean.getData().getStart_time());
        tv_end_times.setText(leaveDetailsBean.getData().getEnd_time());
        tv_day.setText(leaveDetailsBean.getData().getLeave_days()+"天");
        tv_causes.setText(leaveDetailsBean.getData().getCause());
        // Reject and agree get their listeners only after a successful response, so they do
        // nothing before the details load; back works from the start.
        btn_reject.setOnClickListener(this);
        btn_argee.setOnClickListener(this);
    }
    private void initShowTeacherNum() {
        // At most three approvers are shown. Each further row also reveals the arrow before its
        // name: row 1 shows the first arrow and the second name, and row 2 shows the second arrow
        // and the third name. Without apply_info no approver is shown.
        if (leaveDetailsBean.getData().getApply_info() == null) {
            return;
        }
        // Rows are matched to views by position only, so the server's row order sets who appears
        // first. Rows past index 2 run through the loop without touching any view.
        for (int i=0;i<leaveDetailsBean.getData().getApply_info().getRows().size();i++){
            if(i==0){
                approval_first_teacher.setVisibility(View.VISIBLE);
                approval_first_teacher.setText(leaveDetailsBean.getData().getApply_info().getRows().get(i).getTeacher_name());
            }
            if(i==1){
                approval_first_view.setVisibility(View.VISIBLE);
                approval_second_teacher.setVisibility(View.VISIBLE);
                approval_second_teacher.setText(leaveDetailsBean.getData().getApply_info().getRows().get(i).getTeacher_name());
            }
            if(i==2){
                approval_second_view.setVisibility(View.VISIBLE);
                approval_third_teacher.setVisibility(View.VISIBLE);
                approval_third_teacher.setText(leaveDetailsBean.getData().getApply_info().getRows().get(i).getTeacher_name());

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                this.finish();
                break;
            case R.id.btn_reject:
                // Reject hands the same request id to the comment screen with status "20". That
                // screen makes the actual update.
                intent = new Intent(LeaveDetialActivity.this, FillCommentActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("status", "20");
                startActivity(intent);
                // Finishing here means that after the comment screen submits and closes, this
                // screen is not shown again with the old state.
                this.finish();
                break;
            case R.id.btn_argee:
                intent = new Intent(LeaveDetialActivity.this, FillCommentActivity.class);
                intent.putExtra("id", id);
                // Agree works like reject but sends status "30", the state initDataView draws with
                // the agree badge.
                intent.putExtra("status", "30");
                startActivity(intent);
                this.finish();
                break;
        }
    }
}
