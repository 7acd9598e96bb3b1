/*
 * Drives a teacher's class sign-in screen: it fetches the current class plan, fills the header
 * card, loads an attendance record page into a WebView, and lets the teacher start or end sign-in.
 * The "mark" extra picks between two server calls, and intent flags equal to 999 make the card
 * text come from intent extras rather than the response. Starting sign-in sends the device's
 * Bluetooth address to the server, and ending it sends the sign plan id returned earlier. One
 * loading dialog is shared: it is shown before each request and dismissed in every callback.
 */
package com.velrelix.grade.tea.ui.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpImage;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.model.CourseMode;
import com.velrelix.grade.tea.model.CourseSignMode;
import com.velrelix.grade.tea.model.NormalResultModel;
import com.velrelix.grade.tea.ui.BaseActivity;
import com.velrelix.grade.tea.ui.view.CircleImageView;
import com.velrelix.grade.tea.utils.AppManager;
import com.velrelix.grade.tea.utils.CalendarUtils;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.velrelix.grade.tea.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.vidageek.mirror.dsl.Mirror;
import net.vidageek.mirror.exception.MirrorException;

/**
 * Also listens for clicks on the back text and the start/end sign-in button; the button's label
 * text decides which action a click takes.
 */
public class CourseSignActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Assigned nowhere in the shown code.
	 */
	private BluetoothDevice device;
	/**
	 * Filled by isSupportBlue, which refreshes it on each call.
	 */
	private BluetoothAdapter adapter;

	/**
	 * 返回
	 */
	private TextView imgBack;
	
	/**
	 * 标题
	 */
	private TextView tvHeader;
	/**
	 * 右侧按钮
	 */
	private ImageView imgRight;

	private CircleImageView imgStuPic;
	private TextView tvStuName;
	private TextView tvCourseName;
	private TextView tvCourseGrade;
	private TextView tvAddress;
	private TextView tvTime;
	private TextView tvPersonNum;
	private TextView tvDate;
	private LinearLayout linearLayout1;
	private TextView nothing_textview;
	private TextView tvSignState;

	/**
	 * Inflates the custom layout used by dialogShow.
	 */
	private LayoutInflater dialogflate;

	private ImageView imgSignAction;
	private FrameLayout fl_signAction;

	/**
	 * Created and configured only after a successful plan response, because its URL needs the plan
	 * id from that response.
	 */
	private WebView webViewRecord;

	// 蓝牙地址
	private String boothId;
	/**
	 * Sign plan id; read from the plan response, replaced by the start response, and sent as
	 * "sign_plan" when sign-in is ended.
	 */
	private String signId;
	/**
	 * Plan id taken from the response; not the same field as plan_id, which comes from the intent.
	 */
	private String plan_Id;

	/**
	 * Request path and function name sent with loadCoursePlan; both are chosen in initView from
	 * mark.
	 */
	private String url;
	private String function;
	
	/**
	 * "3" switches the screen to attendance-record mode; any other value, null included, uses the
	 * start-class flow.
	 */
	private String mark;
	
	private String name = "";
	/**
	 * Empty until a plan response arrives; initWebView loads whatever it holds then.
	 */
	private String recordUrl = "";
	
	private CourseSignMode.Data data;
	private CourseMode.Data data1;
	
	/**
	 * These five hold intent extras, read only when flag is 999, and replace the response's values
	 * in the card text.
	 */
	private String teacher;
	private String courseName;
	private String address;
	private String time;
	private String class_id;
	private String id;
	private String courseRecord;
	/**
	 * Sent as "id" only in record mode.
	 */
	private String plan_id;
	/**
	 * Loading dialog shared by every request in this class.
	 */
	private Dialog dialog;
	/**
	 * Raw intent flags; 999 selects the extras-driven card text.
	 */
	private int flag;
	private boolean permissionDenied;// 定位权限已被拒绝，不再反复请求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mark must be read before initHeader, since the header title depends on it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_sign_layout);

		dialogflate = LayoutInflater.from(CourseSignActivity.this);
		
		mark = getIntent().getStringExtra("mark");
		plan_id = getIntent().getStringExtra("id");

		AppManager.getAppManager().addActivity(this);

		initHeader();

		/**
		 * 加载菊花
		 */
		dialog = CustomAlertDialogUtil.createLoadingDialog(CourseSignActivity.this, "数据加载中...");
		dialog.show();

		initView();
	}

	private void initHeader() {
		imgBack = (TextView) findViewById(R.id.leftText);
		imgBack.setOnClickListener(this);

		tvHeader = (TextView) findViewById(R.id.tvHeadInfo);
		tvHeader.setOnClickListener(this);
		// Record mode gets its own title; every other mode uses the sign-in string resource.
		if("3".equals(mark)){
			tvHeader.setText("考勤记录");
		}else{
			tvHeader.setText(getResources().getString(R.string.stu_sign));
		}

		imgRight = (ImageView) findViewById(R.id.img_Right);
		// The right-hand header button is not used on this screen.
		imgRight.setVisibility(View.GONE);
	}

	/**
	 * Binds the views, reads the extras for flag 999, picks the request by mark, then starts
	 * loading; the views must be bound before loadCoursePlan, since its callback writes to them.
	 */
	private void initView() {
		imgStuPic = (CircleImageView) findViewById(R.id.imgUser);
		tvStuName = (TextView) findViewById(R.id.tvStuName);
		tvCourseGrade = (TextView) findViewById(R.id.tvCourseGrade);
		tvAddress = (TextView) findViewById(R.id.tvCourseAddress);
		tvTime = (TextView) findViewById(R.id.tvCourseTime);
		tvPersonNum = (TextView) findViewById(R.id.tvPersonNum);
		tvDate = (TextView) findViewById(R.id.tvCourseDay);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		nothing_textview = (TextView) findViewById(R.id.nothing_textview);
		tvSignState = (TextView) findViewById(R.id.tvSignAction);

		tvCourseName = (TextView) findViewById(R.id.tvCourseName);

		imgSignAction = (ImageView) findViewById(R.id.imgSignAction);
		fl_signAction = (FrameLayout) findViewById(R.id.fl_signAction);
		fl_signAction.setOnClickListener(this);

		flag = getIntent().getFlags();
		if (flag == 999) {
			courseName = getIntent().getStringExtra("courseName");
			teacher = getIntent().getStringExtra("teacher");
			address = getIntent().getStringExtra("address");
			time = getIntent().getStringExtra("time");
			id = getIntent().getStringExtra("classId");
		}

		// Record mode only views attendance, so the date and the start/end button are hidden and
		// the course-plan request is used.
		if("3".equals(mark)){
			tvDate.setVisibility(View.GONE);
			fl_signAction.setVisibility(View.GONE);
			url = Urls.Method.coursePlan;
			function = Urls.function.coursePlan;
		}else{
			url = Urls.Method.getStartClass;
			function = Urls.function.startClassInterface;
		}

		loadCoursePlan();

	}


	/**
	 * 加载签到记录页面
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	private void initWebView() {
		webViewRecord = (WebView) findViewById(R.id.wv_SignResult);

		WebSettings webSettings = webViewRecord.getSettings();
		// JavaScript and DOM storage are turned on so the record page's scripts can run.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setDomStorageEnabled(true);
		webViewRecord.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Software layer rendering for the WebView on Honeycomb and later.
			webViewRecord.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// Returning true after loadUrl keeps every link the page follows inside this WebView.
		webViewRecord.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//返回值为true的时候控制网页在WebView中跳转，为false调用系统浏览器或第三方浏览器
				view.loadUrl(url);
				return true;
			}
		});
		webViewRecord.setWebChromeClient(new WebChromeClient(){
			// Page alerts are shown as toasts instead of dialogs, and confirmed so the page's
			// script goes on.
			public boolean onJsAlert(WebView view, String 
					url, String message, JsResult result) {
				ToastUtils.showToast(message);
				result.confirm();
				return true;
			};
		});


		webViewRecord.loadUrl(recordUrl);
	}

	/**
	 * 加载课程计划
	 */

	private void loadCoursePlan() {
		// The request map stays empty unless record mode has a plan id from the intent.
		Map<String, String> map = new HashMap<String, String>();
		if("3".equals(mark)&&plan_id!=null){
			map.put("id", plan_id);
		}

		// Sent as a GET; each of the three callbacks dismisses the loading dialog.
		HttpRequest.HttpPost(this, Urls.ROOTURL, url, Urls.MethodType.GET, function, map, new HttpRequest.HttpCallback() {
			Type type;

			@Override
			public void httpSuccess(String response) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				if (DzqcStu.isDebug) {
					Log.i("教师进入打卡界面返回结果---------》》", response);
				}
				Gson gson = new Gson();
				// The response shape depends on mark: CourseMode in record mode, CourseSignMode
				// otherwise.
				if("3".equals(mark)){
					type = new TypeToken<CourseMode>(){}.getType();
					CourseMode courseMode = gson.fromJson(response, type);
					if (courseMode.getStatus() == 1) {
						// With data present, flag 999 fills name, course, class and place from the
						// intent extras; any other flag fills them from the response.
						if (courseMode.getData() != null&&flag!=999) {
							data1 = courseMode.getData();
							tvStuName.setText(data1.getTeacher());
							tvCourseName.setText(data1.getCourse());
							tvCourseGrade.setText(data1.getClass_name());
							tvAddress.setText(data1.getPlace());
							HttpImage.loadImage(imgStuPic, data1.getAvatar());

							// Start and end time are joined with a dash, so "08:00" and "09:40"
							// show as "08:00-09:40".
							tvTime.setText(data1.getStarttime() + "-" + data1.getEndtime());
							tvPersonNum.setText(data1.getCount());
							// An empty or null run day falls back to today's date from
							// CalendarUtils.
							if(data1.getRun_day()!=null&&!"".equals(data1.getRun_day())){
								tvDate.setText(data1.getRun_day());
							}else{
								tvDate.setText(CalendarUtils.getCurrentDate());	
							}

							signId = data1.getSign_plan();
							plan_Id = data1.getPlan_id();
							// Record page URL: root, record path, plan id and the saved token as
							// query parameters; plan id "42" gives "...?plan_id=42&token=<token>".
							recordUrl = Urls.ROOTURL + Urls.Method.getCurrentRecord + "?plan_id="+plan_Id + "&token="
									+ UserInfoKeeper.getToken(DzqcStu.getInstance());
							initWebView();


						}else if(courseMode.getData() != null&&flag==999){
							data1 = courseMode.getData();
							tvStuName.setText(teacher);
							tvCourseName.setText(courseName);
							tvCourseGrade.setText(id);
							tvAddress.setText(address);
							HttpImage.loadImage(imgStuPic, data1.getAvatar());

							tvTime.setText(time);
							tvPersonNum.setText(data1.getCount());
							if(data1.getRun_day()!=null&&!"".equals(data1.getRun_day())){
								tvDate.setText(data1.getRun_day());
							}else{
								tvDate.setText(CalendarUtils.getCurrentDate());	
							}

							signId = data1.getSign_plan();
							plan_Id = data1.getPlan_id();
							recordUrl = Urls.ROOTURL + Urls.Method.getCurrentRecord + "?plan_id="+plan_Id + "&token="
									+ UserInfoKeeper.getToken(DzqcStu.getInstance());
							initWebView();
							fl_signAction.setVisibility(View.GONE);
							tvDate.setVisibility(View.GONE);
						}
					}
				}else{
					type = new TypeToken<CourseSignMode>(){}.getType();
					CourseSignMode courseBean = gson.fromJson(response, type);
					// Only status 1 fills the card; a data-null status 1 response changes nothing
					// beyond dismissing the dialog.
					if (courseBean.getStatus() == 1) {
						if (courseBean.getData() != null&&flag!=999) {
							data = courseBean.getData();
							tvStuName.setText(data.getTeacher());
							tvCourseName.setText(data.getCourse());
							tvCourseGrade.setText(data.getClass_name());
							tvAddress.setText(data.getPlace());
							tvTime.setText(data.getStarttime() + "-" + data.getEndtime());
							tvPersonNum.setText(data.getCount());
							// Unlike record mode, this branch shows run day as returned, with no
							// fallback to today.
							tvDate.setText(data.getRun_day());
							HttpImage.loadImage(imgStuPic, data.getAvatar());

							signId = data.getSign_plan();
							plan_Id = data.getPlan_id();
							recordUrl = Urls.ROOTURL + Urls.Method.getCurrentRecord + "?plan_id="+plan_Id + "&token="
									+ UserInfoKeeper.getToken(DzqcStu.getInstance());
							initWebView();

							// The sign plan state is also stored in the shared Urls.startMark.
							Urls.startMark=courseBean.getData().getSign_plan_state();
							// State "0" labels the button to start, "1" to end, and "2" hides it;
							// any other value leaves the label from the layout.
							if(courseBean.getData().getSign_plan_state().equals("0")){
								tvSignState.setText("开始签到");
							}else if(courseBean.getData().getSign_plan_state().equals("1")){
								tvSignState.setText("结束签到");
							}else if(courseBean.getData().getSign_plan_state().equals("2")){
								fl_signAction.setVisibility(View.GONE);
							}
						}else if(courseBean.getData() != null&&flag==999){
							data = courseBean.getData();
							tvStuName.setText(teacher);
							tvCourseName.setText(courseName);
							tvCourseGrade.setText(id);
							tvAddress.setText(address);
							HttpImage.loadImage(imgStuPic, data.getAvatar());

							tvTime.setText(time);
							tvDate.setText(data.getRun_day());
							tvPersonNum.setText(data.getCount());

							signId = data.getSign_plan();
							plan_Id = data.getPlan_id();
							recordUrl = Urls.ROOTURL + Urls.Method.getCurrentRecord + "?plan_id="+plan_Id + "&token="
									+ UserInfoKeeper.getToken(DzqcStu.getInstance());
							initWebView();
							fl_signAction.setVisibility(View.GONE);
							tvDate.setVisibility(View.GONE);
						}
					} else {
						data = courseBean.getData();
						linearLayout1.setVisibility(View.GONE);
						nothing_textview.setVisibility(View.VISIBLE);
						nothing_textview.setText(courseBean.getInfo().getMsg());
						fl_signAction.setVisibility(View.GONE);
						tvDate.setText(data.getRun_day());
						tvStuName.setText(data.getTeacher());
						HttpImage.loadImage(imgStuPic, data.getAvatar());			
					}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftText:
			// Closing goes through AppManager, which this activity was added to in onCreate.
			AppManager.getAppManager().finishActivity(CourseSignActivity.this);
			break;

		case R.id.fl_signAction:
			// Compares the label text: exactly the start label opens the start dialog, and any
			// other text, including a layout default, opens the end dialog.
			if(tvSignState.getText().equals("开始签到")){
				// This local builder named dialog hides the loading-dialog field inside this case.
				AlertDialog.Builder dialog = new AlertDialog.Builder(CourseSignActivity.this);
				dialog.setMessage("确定开始签到?");
				dialog.setCancelable(false);
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The address is read and the start request sent right away; isSupportBlue
						// does not wait for the user to answer an enable prompt.
						if(isSupportBlue()){
							boothId = getBtAddressViaReflection();
							
							startSignAction();
						}else{
							ToastUtils.showToast("不支持蓝牙");
						}
					}
				});
				dialog.show();
			}else{
				AlertDialog.Builder dialog = new AlertDialog.Builder(CourseSignActivity.this);
				dialog.setMessage("确定结束签到?");
				dialog.setCancelable(false);
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeSignAction();
					}
				});
				dialog.show();
			}
			break;
		}
	}

	/*
	 * 关闭打卡
	 */
	private void closeSignAction() {
		// Shows the shared loading dialog again; it was dismissed after the first load.
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		// Sends the sign plan id from the plan response, or the newer one from startSignAction.
		map.put("sign_plan", signId);
		HttpRequest.HttpPost(CourseSignActivity.this, Urls.ROOTURL, Urls.Method.setEndClass, Urls.MethodType.GET, Urls.function.endClass, map,
				new HttpRequest.HttpCallback() {

					@Override
					public void httpSuccess(String response) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

						if (DzqcStu.isDebug) {
							Log.i("教师关闭打卡返回结果----------》》", response);
						}
						Gson gson = new Gson();
						Type type = new TypeToken<NormalResultModel>() {
						}.getType();
						NormalResultModel courseBean = gson.fromJson(response, type);
						// Here the status is compared as the string "1", not as a number.
						if (courseBean.getStatus().equals("1")) {
							tvDate.setText("签到已经关闭");
							fl_signAction.setVisibility(View.GONE);
							// The label goes back to the start text, but the button is hidden, so
							// it cannot be pressed again on this screen.
							tvSignState.setText("开始签到");
						}
						// The server's info is toasted whether or not the close succeeded.
						ToastUtils.showToast(courseBean.getInfo());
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

	/*
	 * 打卡
	 */
	private void startSignAction() {

		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		// The address may be null when reflection fails on Android 6.0 and later.
		map.put("blue_mac", boothId);
		HttpRequest.HttpPost(CourseSignActivity.this, Urls.ROOTURL, Urls.Method.setStartClass, Urls.MethodType.GET, Urls.function.startClass, map,
				new HttpRequest.HttpCallback() {

					@Override
					public void httpSuccess(String response) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

						if (DzqcStu.isDebug) {
							Log.i("教师启动打卡返回结果----------》》", response);
						}
						Gson gson = new Gson();
						Type type = new TypeToken<CourseSignMode>() {
						}.getType();
						CourseSignMode courseBean = gson.fromJson(response, type);
						if (courseBean.getStatus() == 1) {
							// Keeps the new sign plan id so a later close ends this session.
							signId = courseBean.getData().getSign_plan();
							tvDate.setText("正在签到中");
							tvSignState.setText("结束签到");
							// Only a status 1 response changes the label to end and shows a toast;
							// other statuses only dismiss the dialog.
							ToastUtils.showToast(courseBean.getInfo().getMsg());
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

	/*
	 * 检测蓝牙
	 */
	private boolean isSupportBlue() {
		boolean isSupport = false;

		// Refreshes the adapter field on each call.
		adapter = BluetoothAdapter.getDefaultAdapter();

		if (adapter == null) {
			isSupport = false;
		} else {
			isSupport = true;
			// A disabled adapter still counts as supported: a system screen is opened asking for
			// discoverability for 1500 seconds, and true is returned at once.
			if (!adapter.isEnabled()) {
				Intent intent = new Intent();
				intent.setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				intent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				// 设置蓝牙可见时长
				intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 1500);
				startActivity(intent);
			}
		}
		return isSupport;
	}

	/*
	 * 获取蓝牙Addess
	 */
	private String getBtAddressViaReflection() {

		// Reads the address of the default adapter; a device without Bluetooth never reaches here,
		// because isSupportBlue returns false first.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On Android 6.0 and later BluetoothAdapter.getAddress returns a fixed placeholder, so
			// the address is read by reflection from the adapter's private "mService" field and
			// its getAddress method. Either lookup coming back empty, or a release that refuses the
			// call, gives null, and that null is then sent as blue_mac.
			Object bluetoothManagerService = new Mirror().on(bluetoothAdapter).get().field("mService");
			if (bluetoothManagerService == null) {
				return null;
			}
			Object address;
			try {
				address = new Mirror().on(bluetoothManagerService).invoke().method("getAddress").withoutArgs();
			} catch (MirrorException e) {
				return null;
			}
			if (address != null && address instanceof String) {
				return (String) address;
			} else {
				return null;
			}
		} else {
			// Before Android 6.0 the public getAddress call is used directly.
			return bluetoothAdapter.getAddress();
		}
	}

	/**
	 * 改变Dialog的内容
	 * 
	 * @param type
	 * @param title
	 * @param content
	 */
	public void dialogShow(String type, String title, String content) {

		View view = dialogflate.inflate(R.layout.alert_dialog_layout, null);

		final AlertDialog alertDialog = new AlertDialog.Builder(CourseSignActivity.this).create();

		// The window content is replaced only after show(), so the custom layout appears in the
		// dialog.
		alertDialog.show();

		Window window = alertDialog.getWindow();
		window.setContentView(view);

		TextView tv_title = (TextView) window.findViewById(R.id.tv_MessageTitle);
		TextView tv_message = (TextView) window.findViewById(R.id.tv_MessageContent);
		TextView tvCancer = (TextView) window.findViewById(R.id.tvCancer);
		TextView tvConfirm = (TextView) window.findViewById(R.id.tvConfirm);

		tv_message.setText(content);
		tv_title.setText(title);

		tvCancer.setText(getResources().getString(R.string.alert_no));
		tvConfirm.setText(getResources().getString(R.string.alert_ok));

		tvCancer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm asks the system to enable Bluetooth and then closes the dialog.
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 1500);
				startActivity(intent);

				alertDialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so coming back from the settings screen checks the permission
		// again; once the prompt was denied it is not shown again.
		checkPermission();
	}

	/**
	 * 检测定位权限
	 */
	private void checkPermission() {
		// Runtime permission checks apply only on Android 6.0 and later; older releases grant at
		// install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			/**
			 * 检测位置权限
			 */
			if (!permissionDenied && ContextCompat.checkSelfPermission(CourseSignActivity.this,
					Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// Request code 10 is matched in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(CourseSignActivity.this,
						new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 10);
			}
		}
	}

	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		switch (requestCode) {
		case 10:
			// Only an explicit denial sets the flag; an empty result array, as when the request is
			// interrupted, leaves it unset, so the next resume asks again.
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				permissionDenied = true;
				ToastUtils.showToast("相关权限已被禁用，请到设置中手动开启！");
			}
			break;

		default:
			break;
		}
	}
}
