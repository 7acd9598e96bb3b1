/*
 * Sends app requests through one shared Volley queue and reports each result to an HttpCallback.
 * For GET, the method path is appended to the URL and the parameters become a query string with
 * UTF-8 encoded values. An MD5 signature, computed by SignUtils from the parameters and the
 * function name, is then added, followed by the stored token. A GET response with status -1 also
 * sends the user to the login screen. POST puts the parameters in the form body and adds no
 * signature or token.
 */
package com.velrelix.grade.tea.http;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velrelix.grade.tea.config.Constants;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.ui.UserLogin;
import com.velrelix.grade.tea.utils.EncodeUtf8;
import com.velrelix.grade.tea.utils.SignUtils;
import com.velrelix.grade.tea.utils.ToastUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 */
public class HttpRequest {

	/**
	 * httpSuccess receives the raw body, httpFail receives a GET body that is not valid JSON, and
	 * httpErrorResponse receives transport or HTTP-status errors from Volley.
	 */
	public interface HttpCallback {
		void httpSuccess(String msg);
		void httpFail(String msg);
		void httpErrorResponse(VolleyError msg);
	}

	/**
	 * Created on first use with the application context and then shared by every call, so all
	 * requests share one set of worker threads.
	 */
	public static RequestQueue requestQueue = null;

	/**
	 * 网络请求
	 * @param activity
	 * @param url 网络请求接口地址
	 * @param method 接口方法名
	 * @param methodType 接口访问类型
	 * @param fun 签名函数名
	 * @param params 参数集合
	 * @param httpCallback 结果返回接口
	 */
	public static void HttpPost(final Activity activity, String url,
			String method, int methodType, String fun,
			final Map<String, String> params,
			final HttpCallback httpCallback) {
		// The token is read once per call; the value "-1" marks that no token is stored.
		String token = UserInfoKeeper.getToken(DzqcStu.getInstance());
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(
					DzqcStu.getInstance());
		}
		StringRequest stringRequest = null;
		switch (methodType) {
		case Urls.MethodType.GET:
			// The URL is built as url + method + "?" followed by pairs in the map's iteration
			// order. For example, Urls.Method.meetingMyList yields
			// ".../Meeting/myList?nowPage=1&class_id=5&type=2&secret_key=...&token=...".
			StringBuilder sb = new StringBuilder(url + method + "?");
			Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				sb.append(entry.getKey() + "="
						+ EncodeUtf8.toUtf8Format(String.valueOf(entry.getValue())) + "&");
			}
			// A signing IOException is only printed; the request is still sent.
			String sign = "";
			try {
				sign = SignUtils.signTopRequest(params, "YOUR_SIGN_SECRET", Constants.SIGN_METHOD_MD5,
						fun);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// With no stored token, the token parameter is still sent but carries no value.
			if (token.equals("-1")) {
				sb.append("secret_key=" + sign + "&token=");
			} else {
				sb.append("secret_key=" + sign + "&token=" + token);
			}
			if(DzqcStu.isDebug){
				Log.i("Url拼接结果----->", sb.toString());
			}
			stringRequest = new StringRequest(Request.Method.GET,
					sb.toString(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(
										response);
								// Status -1 opens the login screen and finishes the calling
								// activity. The response still reaches httpSuccess, so the caller
								// also sees that status.
								if (jsonObject.optInt("status") == -1) {
									ToastUtils.showToast("请重新登陆！");
									activity.startActivity(new Intent(
											activity,
											UserLogin.class));
									activity.finish();
								}
								httpCallback.httpSuccess(response);
							} catch (JSONException e) {
								e.printStackTrace();
								// A body that fails JSON parsing goes to httpFail instead of
								// httpSuccess.
								httpCallback.httpFail(response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError response) {
							httpCallback.httpErrorResponse(response);
						}
					});
			break;
		case Urls.MethodType.POST:
			// POST bodies are not parsed, so every POST reply, whatever its status, goes straight
			// to httpSuccess.
			stringRequest = new StringRequest(Request.Method.POST, url
					+ method, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					httpCallback.httpSuccess(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError response) {
					httpCallback.httpErrorResponse(response);
				}
			}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return params;
				}
			};
			break;
		}
		// The request is only queued here; Volley sends it on its own threads and delivers the
		// callbacks later.
		requestQueue.add(stringRequest);
	}
}
