/*
 * Login screen that takes a school choice, a username and a password, and sends them to the chosen
 * school's server. When the reply has status 1, it stores the token, the member id and, if ticked,
 * the credentials, then opens MainActivity and finishes itself. The school popup's callback
 * rewrites the shared Urls.ROOTURL, so a school must be picked before login() will run. The
 * remember-password checkbox mirrors UserInfoKeeper's login state: -1 means credentials are not
 * kept, and any other value restores them on start. Back must be pressed twice within two seconds
 * to close the screen.
 */
package com.velrelix.grade.tea.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.config.Constants;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.model.LoginMode;
import com.velrelix.grade.tea.ui.listener.PriDefineEditTextWatcher;
import com.velrelix.grade.tea.ui.mine.UpdataPassActivity;
import com.velrelix.grade.tea.ui.popwindow.SelectSchoolPop;
import com.velrelix.grade.tea.utils.AppManager;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.velrelix.grade.tea.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLogin extends BaseActivity implements View.OnClickListener, SelectSchoolPop.IOnConfirmClickListener {
	private TextView imgDel;
	private TextView tvTitle;
	private TextView select_school_text;
	private TextView tvForgetPwd;
	private TextView tv_regist_text;
	private TextView tvLogin;
	private EditText et_userName;
	private EditText et_userPwd;
	private CheckBox cbxPwd;
	private LinearLayout li_rememberPwd;
	/**
	 * Both input fields, handed to each text watcher together with the login button.
	 */
	private List<EditText> editTexts;
	/**
	 * Time of the last back press that only armed the exit, in milliseconds; starting at 0 makes
	 * the first press always arm rather than exit.
	 */
	private long exitTime = 0;
	private Dialog dialog;// 加载进度条
	private SelectSchoolPop selectSchoolPop;
	private SharedPreferences sp;
	/**
	 * Name and address arrays from resources, both given to SelectSchoolPop, whose callback later
	 * returns one name and one address.
	 */
	private String[] schollNamedata;
	private String[] schollIpdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		AppManager.getAppManager().addActivity(this);
		editTexts = new ArrayList<EditText>();
		initView();
		initHeader();
		// Runs after initView, so the fields exist and their watchers are already attached when
		// the saved text is restored into them.
		if (UserInfoKeeper.getLoginState() != -1) {
			et_userName.setText(UserInfoKeeper.getLoginUserName());
			et_userPwd.setText(UserInfoKeeper.getLoginUserPwd());
		}
		// Kept for the login callback, which writes the member id into this store.
		sp = getSharedPreferences(Constants.APP_DATA_STORE, Context.MODE_PRIVATE);
		schollNamedata = this.getResources().getStringArray(R.array.scholl_name_values);
		schollIpdata = this.getResources().getStringArray(R.array.scholl_ip_values);
	}

	private void initHeader() {

	}

	private void initView() {
		et_userName = (EditText) findViewById(R.id.et_userName);
		et_userPwd = (EditText) findViewById(R.id.et_userPwd);
		editTexts.add(et_userName);
		editTexts.add(et_userPwd);

		imgDel = (TextView) findViewById(R.id.leftText);
		imgDel.setOnClickListener(this);
		imgDel.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.tvHeadInfo);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("登录");

		tv_regist_text = (TextView) findViewById(R.id.tv_regist_text);
		tv_regist_text.setOnClickListener(this);

		tvLogin = (TextView) findViewById(R.id.tv_login);
		tvLogin.setOnClickListener(this);
		// Starts disabled, and the watchers added below change it as text is typed or restored.
		tvLogin.setEnabled(false);
		tvLogin.setBackgroundDrawable(
				DzqcStu.getInstance().getResources().getDrawable(R.drawable.btn_disable_style));

		tvForgetPwd = (TextView) findViewById(R.id.tv_forgetPwd);
		tvForgetPwd.setOnClickListener(this);
		// 输入变化时更新登录按钮状态
		et_userName.addTextChangedListener(new PriDefineEditTextWatcher(tvLogin, editTexts));
		et_userPwd.addTextChangedListener(new PriDefineEditTextWatcher(tvLogin, editTexts));

		li_rememberPwd = (LinearLayout) findViewById(R.id.li_rememberPwd);
		li_rememberPwd.setOnClickListener(this);
		cbxPwd = (CheckBox) findViewById(R.id.cbx_rememberPwd);

		select_school_text = (TextView) findViewById(R.id.select_school_text);
		select_school_text.setOnClickListener(this);
		// Needs cbxPwd, so it must run after the checkbox is looked up.
		isRememberPwd();
	}

	/**
	 * 一开始的时候判断是否记住密码
	 * 
	 */
	private void isRememberPwd() {
		// Any state other than -1, such as the 1 written by the toggle or by a successful login,
		// counts as remembered.
		if (UserInfoKeeper.getLoginState() == -1) {
			cbxPwd.setChecked(false);
		} else {
			cbxPwd.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_school_text:
			this.initAddress();
			break;
		case R.id.tv_login:
			// The school label is filled by the popup callback at the same moment ROOTURL is set,
			// so an empty label means no server has been chosen here yet.
			if (TextUtils.isEmpty(select_school_text.getText().toString())) {
				ToastUtils.showToast("请先选择学校");
			} else {
				login();
			}
			break;
		case R.id.li_rememberPwd:
			// The stored state flips at once, but a successful login writes it again from the
			// checkbox, so both paths end in agreement.
			if (cbxPwd.isChecked()) {
				cbxPwd.setChecked(false);
				UserInfoKeeper.setLoginState(-1);
			} else {
				cbxPwd.setChecked(true);
				UserInfoKeeper.setLoginState(1);
			}
			break;
		case R.id.tv_forgetPwd:
			Intent it = new Intent(UserLogin.this, UpdataPassActivity.class);
			it.putExtra("mark", "1");
			startActivity(it);
			break;
		case R.id.tv_regist_text:
			startActivity(new Intent(UserLogin.this, UserFristLogin.class));
			break;

		default:
			break;
		}
	}

	/*****
	 * 
	 * 网络请求功能
	 * 
	 ***/
	private void login() {
		// Each of the three callbacks below dismisses this dialog, whether the reply succeeds,
		// fails or errors.
		dialog = CustomAlertDialogUtil.createLoadingDialog(UserLogin.this, "登录中...");
		dialog.show();
		Map<String, String> stringmap = new HashMap<String, String>();
		stringmap.put("username", et_userName.getText().toString());
		stringmap.put("password", et_userPwd.getText().toString());
		// Sends the raw field text under the keys username and password to whatever address
		// ROOTURL currently holds.
		HttpRequest.HttpPost(this, Urls.ROOTURL, Urls.Method.UserLogin, Urls.MethodType.GET, Urls.function.login, stringmap,
				new HttpRequest.HttpCallback() {

					@Override
					public void httpSuccess(String response) {
						if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (DzqcStu.isDebug) {
							Log.i("登录成功返回结果----------》》", response);
						}
						Gson gson = new Gson();
						Type type = new TypeToken<LoginMode>() {
						}.getType();
						LoginMode loginBean = gson.fromJson(response, type);
						// The server's info text is shown for every parsed reply, and only status
						// 1 goes on to store data and navigate.
						ToastUtils.showToast(loginBean.getInfo());
						if (loginBean.getStatus() == 1) {
							UserInfoKeeper.updToken(loginBean.getToken());
							// Credentials are saved only when the box is ticked; otherwise state
							// -1 stops them being restored on the next start.
							if (cbxPwd.isChecked()) {
								UserInfoKeeper.setLoginState(1);
								UserInfoKeeper.setLoginUserName(et_userName.getText().toString());
								UserInfoKeeper.setLoginUserPwd(et_userPwd.getText().toString());
							} else {
								UserInfoKeeper.setLoginState(-1);
							}
							// commit writes synchronously, so the member id is stored before
							// MainActivity starts.
							sp.edit().putString(Constants.MEMBER_ID_TAG, loginBean.getUser_data().getId()).commit();
							startActivity(new Intent(UserLogin.this, MainActivity.class));
							// 第一次登陆程序---------------
							Constants.isFrist = false;
							// Finished through AppManager, which this screen registered with in
							// onCreate.
							AppManager.getAppManager().finishActivity(UserLogin.this);
						}

					}

					@Override
					public void httpFail(String response) {
						if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void httpErrorResponse(VolleyError error) {
						if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * 初始化地址信息
	 */
	private void initAddress() {
		// Built once and reused, with the name and address arrays loaded in onCreate.
		if (selectSchoolPop == null) {
			selectSchoolPop = new SelectSchoolPop(this, this, "选择学校", schollNamedata, schollIpdata);
		}
		selectSchoolPop.setConfirmClickListener(this);
		selectSchoolPop.showAtLocation((View) findViewById(R.id.parentview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(String titleName, String selectIp) {
		select_school_text.setText(titleName);
		Log.i("schoolIp", selectIp);
		// ROOTURL is a static field, so the new address stays in effect after this screen closes,
		// for any code that reads it.
		Urls.ROOTURL = selectIp;
	}

	/**
	 * 两次返回退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: with exitTime 0, a press at 10000 ms differs by more than 2000 and only
			// arms the exit; a second press at 11500 differs by 1500 and finishes the screen.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				exitTime = System.currentTimeMillis();
				ToastUtils.showToast(R.string.again_to_exit);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_from_left);
			} else {
				AppManager.getAppManager().finishActivity(this);
			}
			// Returning true consumes the back key, so the default handling never runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
