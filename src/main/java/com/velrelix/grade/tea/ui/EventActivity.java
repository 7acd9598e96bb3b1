/*
 * Publishes an event or, when the intent's mark is "2", an announcement to one or more classes.
 * initView relabels the form for the chosen mode, picks the endpoint pair and starts getClassList,
 * whose success stores the classes in classBean. Tapping the class field opens a ShowClassListPopu
 * built from those rows. Its submit callback writes the comma-joined ids into classId and the
 * names into the field. Publishing checks the three fields, shows a loading dialog and calls
 * publishEvent. On success, or when the list button is tapped, nextAction opens EventListActivity
 * with the same mark and closes this page.
 */
package com.velrelix.grade.tea.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.bean.DataClass;
import com.velrelix.grade.tea.ui.popwindow.ShowClassListPopu;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.velrelix.grade.tea.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布活动页面的类
 */

public class EventActivity extends BaseActivity implements View.OnClickListener, ShowClassListPopu.IOnSubmitClickListener {

    //左上返回键
    private TextView leftText;
    //文字图片
    private TextView publish_text;
    //标题下一步
    private TextView rightText;
    private TextView titleText;
    //活动名称标题 编号公告名称
    private TextView event_name;
    //活动名称  新发布公告
    private EditText event_input_name;
    //发送班级
    private TextView event_class;
    /**
     * Read-only field showing the chosen class names. The publish check tests this text, not
     * classId.
     */
    private TextView et_select_class;
    //内容 公告内容
    private TextView event_presentation;
    //填写的内容
    private EditText event_presentations;
    private Dialog dialog;
    /**
     * Class list from getClassList. It is null until that request succeeds, and the class-field
     * tap checks for that.
     */
    private DataClass.ListBean classBean;
    //班级列表
    private ShowClassListPopu classListPopu;
    private LinearLayout ll_content;
    //班级ID
    private String classId = "";
    /**
     * Endpoint method and function names, chosen in initView by mode and used by publishEvent.
     */
    private String url, function;
    /**
     * onCreate overwrites this default with the intent extra, which is null when absent. Only "2"
     * selects announcement mode.
     */
    private String mark = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        mark = getIntent().getStringExtra("mark");
        initView();
    }

    private void initView() {
        leftText = (TextView) findViewById(R.id.leftText);
        publish_text = (TextView) findViewById(R.id.publish_text);
        rightText = (TextView) findViewById(R.id.rightText);
        titleText = (TextView) findViewById(R.id.titleText);
        event_name = (TextView) findViewById(R.id.event_name);
        event_class = (TextView) findViewById(R.id.event_class);
        event_presentation = (TextView) findViewById(R.id.event_presentation);
        event_input_name = (EditText) findViewById(R.id.event_input_name);
        et_select_class = (TextView) findViewById(R.id.et_select_class);
        event_presentations = (EditText) findViewById(R.id.event_presentations);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);


        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        et_select_class.setOnClickListener(this);
        publish_text.setOnClickListener(this);

        // Mode "2" relabels every field for announcements. In the other mode the labels come from
        // the layout.
        if("2".equals(mark)){
            titleText.setText("发布公告");
            event_name.setText("公告名称");
            event_input_name.setHint("请填写公告名称");
            event_class.setText("发送班级");
            et_select_class.setHint("请选择发送的班级");
            event_presentation.setText("公告内容");
            rightText.setText("公告列表");
            publish_text.setText("发布公告");
            url = Urls.Method.noticeAdd;
            function = Urls.function.noticeAdd;
        }else{
            url = Urls.Method.eventAdd;
            function = Urls.Method.eventAdd;
        }

        //获取班级列表
        getClassList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftText:
                finish();
                break;
            case R.id.rightText:
                // The list button opens EventListActivity without publishing anything.
                nextAction();
                break;
            //文字图片
            case R.id.publish_text:
                //发布
                if (TextUtils.isEmpty(event_input_name.getText().toString())) {
                    // The checks run in order (title, class, content), and only the first empty
                    // field is reported.
                    ToastUtils.showToast("请填写标题！");
                } else if (TextUtils.isEmpty(et_select_class.getText().toString())) {
                    ToastUtils.showToast("请选择班级！");
                } else if (TextUtils.isEmpty(event_presentations.getText().toString())) {
                    ToastUtils.showToast("请输入内容！");
                } else {
                    // The dialog is shown here and dismissed by the publishEvent callbacks.
                    dialog = CustomAlertDialogUtil.createLoadingDialog(this, "数据加载中...");
                    dialog.show();
                    publishEvent();
                }
                break;
            //选择班级列表
            case R.id.et_select_class:
                // A failed or pending class request leaves classBean null, so the tap only shows a
                // toast.
                if (classBean == null || classBean.getRows() == null) {
                    ToastUtils.showToast("暂未获取到班级");
                } else {
                    initPopu();
                }
                break;
        }
    }

    /**
     * 获取班级列表
     */

    private void getClassList() {
        // The map stays empty, so the request carries no parameters of its own.
        Map<String, String> map = new HashMap<>();
        HttpRequest.HttpPost(this, Urls.ROOTURL, Urls.Method.getClasses, Urls.MethodType.GET, Urls.function.getClasses, map, new HttpRequest.HttpCallback() {
            @Override
            public void httpSuccess(String json) {
                if (DzqcStu.isDebug) {
                    Log.i("班级列表返回结果》》", json);
                }
                Gson gson = new Gson();
                Type type = new TypeToken<DataClass>() {
                }.getType();
                final DataClass bean = gson.fromJson(json, type);
                // Only the list part is kept. A failed request leaves classBean unchanged, so the
                // picker stays unavailable.
                classBean = bean.getList();
            }

            @Override
            public void httpFail(String response) {
            }

            @Override
            public void httpErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * 发布活动
     */
    private void publishEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("title", event_input_name.getText().toString());
        map.put("content", event_presentations.getText().toString());
        // class_id is the comma-joined id string from the popup, e.g. "3,7".
        map.put("class_id", classId);
        HttpRequest.HttpPost(this, Urls.ROOTURL, url, Urls.MethodType.GET, function, map, new HttpRequest.HttpCallback() {
            @Override
            public void httpSuccess(String response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (DzqcStu.isDebug) {
                    Log.i("发布活动返回的结果", response);
                }
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    // optInt returns 0 when status is missing, so only an explicit 1 counts as
                    // success. A reply that is not JSON at all goes to the catch instead.
                    if (mJsonObject.optInt("status") == 1) {
                        UserInfoKeeper.updToken(mJsonObject.optString("token"));
                        // nextAction finishes this page, and the toast below is still issued.
                        nextAction();
                    }
                    ToastUtils.showToast(mJsonObject.optString("info"));
                } catch (JSONException e) {
                    e.printStackTrace();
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
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 跳转到公告列表，活动列表
     */

    private void nextAction() {
        Intent intent = new Intent(EventActivity.this, EventListActivity.class);
        Log.i("eventlog","Mark=" +mark);
        // The mark is passed on unchanged, null included, to the list page.
        intent.putExtra("mark", mark);
        startActivity(intent);
        finish();
    }

    /**
     * 班级列表
     */

    private void initPopu() {
        if (classListPopu == null) {
            // The rows given at first creation stay with the popup. This page receives its submits
            // through IOnSubmitClickListener.
            classListPopu = new ShowClassListPopu(this, this, "班级选择", classBean.getRows());
        }
        classListPopu.setSubmitClickListener(this);
        // The popup is anchored at the bottom centre of the activity's root view.
        classListPopu.showAtLocation((View) findViewById(R.id.activity_event), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(List<String> titleName, List<String> selectClassId) {

        String className = "";
        // 每次选择都重新拼接班级ID
        classId = "";
        // Joins ids and names with commas and no trailing comma: ids ["3","7"] with names
        // ["A","B"] give classId "3,7" and the text "A,B". titleName must be at least as long as
        // selectClassId. An empty selection leaves both strings empty, so the publish check
        // reports that no class was chosen.
        for (int i = 0; i < selectClassId.size(); i++) {
            if (i == selectClassId.size() - 1) {
                classId += selectClassId.get(i);
                className += titleName.get(i);
            } else {
                classId += selectClassId.get(i) + ",";
                className += titleName.get(i) + ",";
            }
        }
        et_select_class.setText(className);
    }
}
