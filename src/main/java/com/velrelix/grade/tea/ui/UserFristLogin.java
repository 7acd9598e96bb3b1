/*
 * Activation screen for a first login. Picking a school from a popup points the static
 * Urls.ROOTURL at that school's server. A verification-code request sends the phone number and, on
 * success, stores a token and starts a 60-second resend countdown. Submitting checks that all
 * fields are filled, shows a loading dialog and sends phone, password and code. A successful reply
 * saves the token and member id, clears Constants.isFrist, opens MainActivity and closes this
 * screen.
 */
package com.velrelix.grade.tea.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.config.Constants;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.model.LoginMode;
import com.velrelix.grade.tea.ui.popwindow.SelectSchoolPop;
import com.velrelix.grade.tea.utils.AppManager;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.velrelix.grade.tea.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFristLogin extends BaseActivity implements View.OnClickListener,
		SelectSchoolPop.IOnConfirmClickListener {
	private TextView leftText, first_login;
	private EditText first_login_userName;
	private EditText first_login_codenum;
	private EditText first_login_pass;
	private TextView send_code_text;
	private SharedPreferences sp;
	private SelectSchoolPop selectSchoolPop;
	private String[] schollNamedata;
	/**
	 * Parallel to schollNamedata: the entry at the same index is the server address for that
	 * school name. Both arrays are passed to the popup.
	 */
	private String[] schollIpdata;
	private Dialog dialog ;
	private TextView select_school_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_login);
		initView();
		sp = getSharedPreferences(Constants.APP_DATA_STORE, MODE_PRIVATE);
		schollNamedata = getResources().getStringArray(R.array.scholl_name_values);
		schollIpdata = getResources().getStringArray(R.array.scholl_ip_values);
	}

	private void initView() {
		leftText = (TextView) findViewById(R.id.leftText);
		first_login_userName = (EditText) findViewById(R.id.first_login_userName);
		first_login_codenum = (EditText) findViewById(R.id.first_login_codenum);
		first_login_pass = (EditText) findViewById(R.id.first_login_pass);
		send_code_text = (TextView) findViewById(R.id.send_code_text);
		first_login = (TextView) findViewById(R.id.first_login);
		select_school_text = (TextView) findViewById(R.id.select_school_text);
		select_school_text.setOnClickListener(this);
		send_code_text.setOnClickListener(this);
		first_login.setOnClickListener(this);
		leftText.setOnClickListener(this);

	}

	private void sendCodeTask() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", first_login_userName.getText().toString());
		map.put("type", Urls.type_first_login);
		HttpRequest.HttpPost(this, Urls.ROOTURL, Urls.Method.SendSmsCode, Urls.MethodType.GET, Urls.function.sendSmsCode,
				map, new HttpRequest.HttpCallback() {

					@Override
					public void httpSuccess(String response) {
						try {
							JSONObject jsonObject=new JSONObject(response);
							if(1==jsonObject.optInt("status")){
								UserInfoKeeper.updToken(jsonObject.optString("token"));
								// Status 1 stores the returned token and starts the resend
								// countdown. The info text is toasted whatever the status.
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
					public void httpErrorResponse(VolleyError volleyError) {
						if (DzqcStu.isDebug) {
							Log.i("httpErrorResponse>>>>>", String.valueOf(volleyError));
						}
					}
				});
	}
	private void firstLogin() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", first_login_userName.getText().toString());
		map.put("password", first_login_pass.getText().toString());
		map.put("code", first_login_codenum.getText().toString());

		HttpRequest.HttpPost(this, Urls.ROOTURL, Urls.Method.firstLogin, Urls.MethodType.GET, Urls.function.firstLogin, map,
				new HttpRequest.HttpCallback() {

					@Override
					public void httpSuccess(String response) {
						// The loading dialog opened in onClick is dismissed on each of the three
						// callback paths.
						if(dialog!=null && dialog.isShowing()){
							dialog.dismiss();
						}
						if (DzqcStu.isDebug) {
							Log.i("登录成功返回结果----------》》", response);
						}
						Gson gson = new Gson();
						Type type = new TypeToken<LoginMode>() {
						}.getType();
						LoginMode loginBean = gson.fromJson(response, type);
						ToastUtils.showToast(loginBean.getInfo());
						// Only status 1 stores the token and member id. MainActivity later reads
						// this id from the same preferences to set the push alias.
						if (1 == loginBean.getStatus()) {
							UserInfoKeeper.updToken(loginBean.getToken());// 保存登录凭证
							// 本地保存id
							sp.edit().putString(Constants.MEMBER_ID_TAG, loginBean.getUser_data().getId()).commit();
							startActivity(new Intent(UserFristLogin.this, MainActivity.class));
							// isFrist is cleared after MainActivity starts, and then this screen
							// finishes through AppManager.
							Constants.isFrist = false;
							AppManager.getAppManager().finishActivity(UserFristLogin.this);
						}

					}

					@Override
					public void httpFail(String response) {
						if(dialog!=null && dialog.isShowing()){
							dialog.dismiss();
						}

					}

					@Override
					public void httpErrorResponse(VolleyError volleyError) {
						if (DzqcStu.isDebug) {
							Log.i("httpErrorResponse>>>>>", String.valueOf(volleyError));
						}
						if(dialog!=null && dialog.isShowing()){
							dialog.dismiss();
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			finish();
			break;
			case R.id.select_school_text:
				initAddress();
			break;
			case R.id.send_code_text:
				// The code request needs only a phone number. It goes to whatever Urls.ROOTURL
				// holds at that moment, even before a school is picked.
				if (TextUtils.isEmpty(first_login_userName.getText().toString())) {
					ToastUtils.showToast("手机号不能为空！！！");
				} else {
					sendCodeTask();
				}
				break;
			case R.id.first_login:
				// Checks run in the order school, phone, code, password, and the first empty one
				// shows a toast and stops. Only when all are filled does the loading dialog open
				// and the request go out.
				if(TextUtils.isEmpty(select_school_text.getText().toString())){
					ToastUtils.showToast("请先选择学校");
				}else {
					if (TextUtils.isEmpty(first_login_userName.getText().toString())) {
						ToastUtils.showToast("手机号不能为空！！！");
					} else if (TextUtils.isEmpty(first_login_codenum.getText().toString())) {
						ToastUtils.showToast("验证码不能为空！！！");
					} else if (TextUtils.isEmpty(first_login_pass.getText().toString())) {
						ToastUtils.showToast("密码不能为空！！！");
					} else {
						dialog = CustomAlertDialogUtil.createLoadingDialog(this, "激活中...");
						dialog.show();
						firstLogin();
					}
				}

			break;
		}

	}

	/**
	 * Runs 60000 ms, ticking every 1000 ms. With 45000 ms left the button reads "45(S)" and stays
	 * disabled; onFinish restores the label and enables it.
	 */
	CountDownTimer regetTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			send_code_text.setText(millisUntilFinished / 1000 + "(S)");
			send_code_text.setEnabled(false);
		}

		@Override
		public void onFinish() {
			send_code_text.setText("重新获取");
			send_code_text.setEnabled(true);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled so no tick updates the button after the activity is destroyed.
		regetTimer.cancel();
	}

	@Override
	public void onClick(String titleName, String selectIp) {
		select_school_text.setText(titleName);
		Log.i("schoolIp",selectIp);
		Urls.ROOTURL = selectIp;
	}

	private void initAddress() {
		// The popup is built once and reused. The listener is set again on each show, and the
		// popup opens at the bottom of parentview.
		if (selectSchoolPop==null){
			selectSchoolPop = new SelectSchoolPop(this, UserFristLogin.this, "选择学校", schollNamedata,schollIpdata);
		}
		selectSchoolPop.setConfirmClickListener(this);
		selectSchoolPop.showAtLocation((View) findViewById(R.id.parentview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
