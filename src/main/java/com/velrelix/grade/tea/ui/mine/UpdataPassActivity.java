/*
 * Handles two password flows, chosen by the "mark" intent extra. "1" means recovering a forgotten
 * password with a phone number and an SMS code; any other value, including a missing extra, means
 * changing the password with the old one. initView relabels the shared fields for the chosen flow
 * and picks the endpoint and function that updataPassWordTask later sends. A successful code
 * request starts a 60-second countdown that disables the resend button until it ends. A successful
 * submission saves the returned token, opens the login screen and closes this one.
 */
package com.velrelix.grade.tea.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.BaseActivity;
import com.velrelix.grade.tea.ui.UserLogin;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.velrelix.grade.tea.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataPassActivity extends BaseActivity implements View.OnClickListener{
	private TextView leftText, titleText, get_code_text,tvUpdPwd,tv_newPwd,text_view_hint;
	private EditText edit_phone, edit_newPwd, edit_reNewPwd;
	private RelativeLayout relative_phone;
	/**
	 * Created once in onCreate, started only after a code request succeeds, and cancelled in
	 * onDestroy.
	 */
	CountDownTimer regetTimer;
	private String mark;
	private Dialog dialog;
	/**
	 * Set once in initView according to mark; updataPassWordTask posts to this endpoint with this
	 * function name.
	 */
	private  String url;
	private  String  function;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_modify_pwd);
		// May be null; the "1".equals(mark) checks treat null as the change-password flow.
		mark = getIntent().getStringExtra("mark");
		initView();
		initTime();
	}
	private void initTime() {
		// Runs for 60000 ms and ticks every 1000 ms, blocking the button for roughly one minute.
		regetTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the fraction, so 45300 ms remaining shows "45(S)".
				get_code_text.setText(millisUntilFinished / 1000 + "(S)");
				get_code_text.setEnabled(false);
			}
			@Override
			public void onFinish() {
				get_code_text.setText("重新获取");
				get_code_text.setEnabled(true);
			}
		};
	}
	private void initView() {
		leftText = (TextView) findViewById(R.id.leftText);
		titleText = (TextView) findViewById(R.id.titleText);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_newPwd = (EditText) findViewById(R.id.edit_newPwd);
		edit_reNewPwd = (EditText) findViewById(R.id.edit_reNewPwd);
		get_code_text = (TextView) findViewById(R.id.get_code_text);
		tvUpdPwd = (TextView) findViewById(R.id.tvUpdPwd);
		relative_phone = (RelativeLayout) findViewById(R.id.relative_phone);
		tv_newPwd = (TextView)findViewById(R.id.tv_newPwd);
		text_view_hint = (TextView)findViewById(R.id.text_view_hint);
		leftText.setOnClickListener(this);
		get_code_text.setOnClickListener(this);
		tvUpdPwd.setOnClickListener(this);
		if ("1".equals(mark)){
			titleText.setText("找回密码");
			tvUpdPwd.setText("提交");
			url = Urls.Method.forgetPwd;
			function = Urls.function.forgetPwd;
		}else {
			titleText.setText("修改密码");
			text_view_hint.setText("设置新的登录密码");
			tvUpdPwd.setText("完成");
			// In change mode the first field is reused for the old password and masked. The phone
			// row and code button are hidden because that flow sends neither.
			tv_newPwd.setText("原密码");
			edit_newPwd.setHint("请输入原密码");
			edit_newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			relative_phone.setVisibility(View.GONE);
			get_code_text.setVisibility(View.GONE);
			url = Urls.Method.modifyPwd;
			function = Urls.function.modifyPwd;
		}
	}
	/**
	 * Sends the phone field's text with the find-password type. Status 1 starts the countdown; the
	 * server's info message is shown whether or not the status is 1.
	 */
	private void sendCodeTask(){
		Map<String, String> params = new HashMap<>();
		// Sent as typed, although the emptiness check in onClick trims it.
		params.put("mobile",edit_phone.getText().toString());
		params.put("type",Urls.type_find_pwd);
		HttpRequest.HttpPost(this,Urls.ROOTURL, Urls.Method.SendSmsCode, Urls.MethodType.GET,Urls.function.sendSmsCode,params, new HttpRequest.HttpCallback() {
			@Override
			public void httpSuccess(String response) {
				Log.i("", "response=" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optInt("status") == 1) {
						regetTimer.start();
					}
					ToastUtils.showToast(jsonObject.optString("info"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void httpFail(String response) {

			}

			@Override
			public void httpErrorResponse(VolleyError error) {
				if (DzqcStu.isDebug){
					Log.i("httpErrorResponse>>>>>", String.valueOf(error));
				}
			}
		});
	}
	/**
	 * The same two fields carry different meanings per mode. In recovery mode edit_newPwd holds
	 * the SMS code and edit_reNewPwd the new password; in change mode they hold the old and the
	 * new password.
	 */
	private void updataPassWordTask() {
		Map<String, String> params = new HashMap<>();
		if("1".equals(mark)){
			params.put("mobile",edit_phone.getText().toString());
			params.put("password",edit_reNewPwd.getText().toString());
			params.put("code", edit_newPwd.getText().toString());
		}else {
			params.put("oldPwd",edit_newPwd.getText().toString());
			params.put("newPwd", edit_reNewPwd.getText().toString());
		}
		HttpRequest.HttpPost(this,Urls.ROOTURL, url, Urls.MethodType.GET,function,params, new HttpRequest.HttpCallback() {
			@Override
			public void httpSuccess(String response) {
				// This dialog was created in onClick just before the request, so it is normally
				// present here.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optInt("status") == 1) {
						// Only status 1 saves the token and leaves for the login screen; any other
						// status keeps the user on this screen to retry.
						UserInfoKeeper.updToken(jsonObject.optString("token"));
						Intent intent = new Intent(UpdataPassActivity.this,UserLogin.class);
						startActivity(intent);
						finish();
					}
					// Shown for both success and failure statuses. A response that is not valid
					// JSON skips this toast and only prints the stack trace.
					ToastUtils.showToast(jsonObject.optString("info"));
				} catch (JSONException e) {
					e.printStackTrace();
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
				if (DzqcStu.isDebug){
					Log.i("httpErrorResponse>>>>>", String.valueOf(error));
				}
			}
		});
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.leftText:
				finish();
				break;
			case R.id.get_code_text://获取验证码
				// Trimmed before the check, so a field of only spaces counts as empty.
				if (TextUtils.isEmpty(edit_phone.getText().toString().trim())) {
					ToastUtils.showToast("手机号不能为空!!");
					return;
				}
				sendCodeTask();
				break;
			case R.id.tvUpdPwd://提交
				// The same field is required in both modes, with the message matching its role:
				// SMS code or old password.
				if ("1".equals(mark)){
					if (TextUtils.isEmpty(edit_newPwd.getText().toString().trim())) {
						ToastUtils.showToast("验证码不能为空!!");
						return;
					}
				}else {
					if (TextUtils.isEmpty(edit_newPwd.getText().toString().trim())) {
						ToastUtils.showToast("原密码不能为空!!");
						return;
					}
				}
				if (TextUtils.isEmpty(edit_reNewPwd.getText().toString().trim())) {
					ToastUtils
							.showToast("新密码不能为空!!");
					return;
				}
				// A new dialog is created on each submit and stored in the field so the request
				// callbacks can dismiss it.
				dialog = CustomAlertDialogUtil.createLoadingDialog(this,"数据加载中...");
				dialog.show();
				updataPassWordTask();
				break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not keep updating the button after the screen is
		// destroyed.
		regetTimer.cancel();
	}
}
