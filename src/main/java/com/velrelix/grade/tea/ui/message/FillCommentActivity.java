/*
 * Collects a reply for one leave request and submits it along with a request id and a decision
 * status taken from the launching Intent; the reject and agree buttons of LeaveDetialActivity pass
 * "20" or "30". A send click reads the trimmed text, shows a loading dialog and calls
 * getLeaveData, whose callbacks always dismiss that dialog. A JSON success response shows the
 * server's info text, broadcasts a leave list refresh and closes the screen. A failure or error
 * response leaves the screen open.
 */
package com.velrelix.grade.tea.ui.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.BaseActivity;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.velrelix.grade.tea.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FillCommentActivity extends BaseActivity implements View.OnClickListener{
    private TextView leftText;
    private TextView tv_send;
    private Dialog dialog;
    /**
     * Read once in onCreate from the "id" extra and put into the request map unchanged, so a
     * missing extra is sent as null.
     */
    private String apply_id;
    /**
     * Read once from the "status" extra; this screen sends it as given and never checks it.
     */
    private String status;
    /**
     * Set only in onClick just before the request. Nothing checks it, so an empty box sends an
     * empty reply.
     */
    private String commentContent;
    private TextView et_say;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvals);
        apply_id=getIntent().getStringExtra("id");
        status=getIntent().getStringExtra("status");
        initView();
    }
    private void initView() {
        tv_send= (TextView) findViewById(R.id.tv_send);
        leftText= (TextView) findViewById(R.id.leftText);
        et_say= (TextView) findViewById(R.id.et_say);

        tv_send.setOnClickListener(this);
        leftText.setOnClickListener(this);
    }

    /**
     * 提交审批
     */

    private void getLeaveData() {
        Map<String, String> map = new HashMap<>();
        map.put("apply_id",apply_id);
        map.put("status",status);
        map.put("reply",commentContent);
        // Sent through HttpRequest with the updateStatus method and function names and the GET
        // method type. onClick has already created and shown the dialog these callbacks dismiss.
        HttpRequest.HttpPost(FillCommentActivity.this, Urls.ROOTURL, Urls.Method.updateStatus, Urls.MethodType.GET,
                Urls.function.updateStatus, map, new HttpRequest.HttpCallback() {

                    @Override
                    public void httpSuccess(String response) {
                        if (dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        Log.i("提交审批成功","response="+response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // Only status 1 refreshes the token. The toast and notifyOrderList run
                            // for any status, so a response with status 0 still shows its info
                            // text and closes the screen.
                            if(jsonObject.optInt("status")==1){
                                UserInfoKeeper.updToken(jsonObject.optString("token"));
                            }
                            ToastUtils.showToast(jsonObject.optString("info"));
                            notifyOrderList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void httpFail(String response) {
                        // A failed request only hides the dialog; the typed reply stays in the
                        // box, so the user can press send again.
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

    //调用发送广播方法
    private void notifyOrderList(){
        // Receivers listening for Urls.Constants.REFRESH_LEAVE_LIST get this broadcast. finish
        // runs after it is sent, so this screen closes only after the refresh has been requested.
        Intent mmyOrderIntent = new Intent(Urls.Constants.REFRESH_LEAVE_LIST);
        sendBroadcast(mmyOrderIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftText:
                FillCommentActivity.this.finish();
                break;
            case R.id.tv_send:
                commentContent=et_say.getText().toString().trim();
                // Each send click creates a new dialog and stores it in the field, so the
                // callbacks dismiss whichever dialog was created last.
                dialog = CustomAlertDialogUtil.createLoadingDialog(FillCommentActivity.this,"数据加载中...");
                dialog.show();
                getLeaveData();
                break;
        }

    }
}
