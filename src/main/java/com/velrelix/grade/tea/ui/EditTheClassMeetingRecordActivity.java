/*
 * Lets the teacher write the notes for one class-meeting record, named by the id extra, and save
 * them. onClick checks that the text is not empty, shows a loading dialog and calls sendMessage,
 * and the request callbacks dismiss that dialog. When the reply has a status of 1, the page
 * broadcasts a refresh of the meeting list and closes. The server's info text is shown as a toast
 * whenever the reply parses.
 */
package com.velrelix.grade.tea.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.velrelix.grade.tea.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditTheClassMeetingRecordActivity extends BaseActivity implements View.OnClickListener{

    //编辑班会记录
    private TextView leftText;
    //保存
    private TextView rightText;
    //输入内容
    private EditText classmeetingrecordcontent;
    /**
     * Created only when a save starts, so it is null until the first save tap. The callbacks check
     * it for null.
     */
    private Dialog dialog;
    //从前页面传递过来的id
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_the_class_meeting_record);
        // Record id from ClassmeetingRecordDetailsActivity, sent back unchanged with the new text.
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        leftText = (TextView) findViewById(R.id.leftText);
        rightText = (TextView) findViewById(R.id.rightText);
        classmeetingrecordcontent = (EditText) findViewById(R.id.classmeetingrecordcontent);

        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    /**
     * 发送请求
     */
    private void sendMessage(){
        final Map<String, String> map = new HashMap<>();
        // The field starts empty and nothing loads the existing notes, so only what was typed here
        // is sent as teacher_record.
        map.put("teacher_record" ,classmeetingrecordcontent.getText().toString());
        map.put("id" , id);
        HttpRequest.HttpPost(this, Urls.ROOTURL, Urls.Method.edit,
                Urls.MethodType.GET, Urls.function.edit, map, new HttpRequest.HttpCallback() {
                    @Override
                    public void httpSuccess(String response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (DzqcStu.isDebug) {
                            Log.i("编辑班会记录详情返回的结果", response);
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // getInt throws when status is missing or not numeric. The catch then
                            // runs, so no toast is shown.
                            int status = jsonObject.getInt("status");
                            if(status==1){
                               // On success the page broadcasts and finishes, and the toast below
                               // is still issued.
                               notifyOrderList();
                            }
                            ToastUtils.showToast(jsonObject.getString("info"));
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
     * 广播通知刷新班会列表
     * */
    private void notifyOrderList() {
        // Any receiver registered for the REFRESH_MEETING_LIST action gets this broadcast. The
        // page then closes and returns to the screen beneath.
        Intent intent = new Intent(Urls.Constants.REFRESH_MEETING_LIST);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rightText:
                // Only an empty field is rejected. Text made only of spaces passes
                // TextUtils.isEmpty and is sent.
                if (TextUtils.isEmpty(classmeetingrecordcontent.getText().toString())) {
                    ToastUtils.showToast("请填写班会内容记录！！");
                } else {
                    dialog = CustomAlertDialogUtil.createLoadingDialog(this, "数据加载中...");
                    dialog.show();
                    sendMessage();
                }

                break;
            case R.id.leftText:
                finish();
                break;
        }
    }
}
