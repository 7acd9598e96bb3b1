/*
 * Calls HttpRequest.HttpPost directly and checks which of its three callbacks fire for a POST, a
 * GET and an unreachable root. It then checks that LPopWindow lists classes from a parsed
 * DataClass and passes item, cancel and confirm clicks to the listeners it was given. send()
 * records each callback as a string, so a test can assert both which callbacks ran and in what
 * order.
 */
package com.velrelix.grade.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.bean.DataClass;
import com.velrelix.grade.tea.ui.popwindow.LPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LibraryPartsTest extends AppTest {

	/** Sends the request and answers each callback that the reply reached, in order. */
	private List<String> send(String root, String method, int methodType, String fun, Map<String, String> params) {
		// A bare Activity serves as the context for the request.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> calls = new ArrayList<String>();
		// Each callback appends one entry, so a list of size 1 proves exactly one callback ran.
		HttpRequest.HttpPost(activity, root, method, methodType, fun, params, new HttpRequest.HttpCallback() {
			public void httpSuccess(String msg) {
				calls.add("success " + msg);
			}

			public void httpFail(String msg) {
				calls.add("fail");
			}

			public void httpErrorResponse(VolleyError msg) {
				calls.add("error");
			}
		});
		settle();
		return calls;
	}

	@Test
	public void postBranchSendsFormParameters() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", "zhanglaoshi");
		params.put("password", "123456");
		List<String> calls = send(Urls.ROOTURL, Urls.Method.UserLogin, Urls.MethodType.POST, "login", params);
		assertEquals(1, calls.size());
		// The success entry carries the raw reply after the "success " prefix, which is parsed
		// here as JSON.
		JSONObject answer = new JSONObject(calls.get(0).substring("success ".length()));
		assertEquals(1, answer.getInt("status"));
		assertEquals("1", answer.getJSONObject("user_data").getString("id"));
		// no server: the caller hears of it
		assertEquals(List.of("error"), send(nowhere(), Urls.Method.UserLogin, Urls.MethodType.POST, "login", params));
	}

	@Test
	public void getAnswerReachesOnlySuccess() {
		loggedIn();
		// After logging in, a GET for the base data method with no parameters must reach only
		// httpSuccess, with a JSON object body.
		List<String> calls = send(Urls.ROOTURL, Urls.Method.myBaseData, Urls.MethodType.GET, Urls.function.myBaseData,
				new HashMap<String, String>());
		assertEquals(1, calls.size());
		assertTrue(calls.get(0).startsWith("success {"));
	}

	@Test
	public void lPopWindowListsClassesAndHandsOnClicks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DataClass classes = new Gson().fromJson(
				"{\"status\":1,\"list\":{\"total\":\"2\",\"rows\":[{\"id\":\"11\",\"title\":\"一年级一班\"},{\"id\":\"12\",\"title\":\"一年级二班\"}]}}",
				DataClass.class);
		List<String> events = new ArrayList<String>();
		// Each listener is a lambda that logs one event string, so the order of the calls can be
		// checked at the end.
		LPopWindow pop = new LPopWindow(activity, (view, position) -> events.add("item " + position),
				() -> events.add("cancel"), () -> events.add("sure"), new LinearLayout(activity), classes);
		ListView list = (ListView) pop.getContentView().findViewById(R.id.lv_classes);
		// Lays out the list's children so getChildAt can reach the row views.
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		TextView second = (TextView) list.getChildAt(1).findViewById(R.id.tv_text);
		assertEquals("一年级二班", second.getText().toString());
		CheckBox check = (CheckBox) list.getChildAt(1).findViewById(R.id.cb_check);
		check.performClick();
		// Ticking a row's checkbox does not count as an item click; only the performItemClick
		// below adds an item event.
		assertTrue(check.isChecked());

		shadowOf(list).performItemClick(1);
		pop.getContentView().findViewById(R.id.tvProjectCancer).performClick();
		pop.getContentView().findViewById(R.id.tvProjectConfirm).performClick();
		// Item position, cancel and confirm each reach their listener once, in click order.
		assertEquals("[item 1, cancel, sure]", events.toString());
	}
}
