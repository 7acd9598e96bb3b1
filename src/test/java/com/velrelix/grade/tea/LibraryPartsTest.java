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

	@Test
	public void postBranchSendsFormParameters() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", "zhanglaoshi");
		params.put("password", "123456");
		List<String> answers = new ArrayList<String>();
		HttpRequest.HttpPost(activity, Urls.ROOTURL, Urls.Method.UserLogin, Urls.MethodType.POST, "login", params,
				new HttpRequest.HttpCallback() {
					public void httpSuccess(String msg) {
						answers.add(msg);
					}

					public void httpFail(String msg) {
					}

					public void httpErrorResponse(VolleyError msg) {
					}
				});
		settle();
		JSONObject answer = new JSONObject(answers.get(0));
		assertEquals(1, answer.getInt("status"));
		assertEquals("1", answer.getJSONObject("user_data").getString("id"));
	}

	@Test
	public void lPopWindowListsClassesAndHandsOnClicks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DataClass classes = new Gson().fromJson(
				"{\"status\":1,\"list\":{\"total\":\"2\",\"rows\":[{\"id\":\"11\",\"title\":\"一年级一班\"},{\"id\":\"12\",\"title\":\"一年级二班\"}]}}",
				DataClass.class);
		List<String> events = new ArrayList<String>();
		LPopWindow pop = new LPopWindow(activity, (view, position) -> events.add("item " + position),
				() -> events.add("cancel"), () -> events.add("sure"), new LinearLayout(activity), classes);
		ListView list = (ListView) pop.getContentView().findViewById(R.id.lv_classes);
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		TextView second = (TextView) list.getChildAt(1).findViewById(R.id.tv_text);
		assertEquals("一年级二班", second.getText().toString());
		CheckBox check = (CheckBox) list.getChildAt(1).findViewById(R.id.cb_check);
		check.performClick();
		assertTrue(check.isChecked());

		shadowOf(list).performItemClick(1);
		pop.getContentView().findViewById(R.id.tvProjectCancer).performClick();
		pop.getContentView().findViewById(R.id.tvProjectConfirm).performClick();
		assertEquals("[item 1, cancel, sure]", events.toString());
	}
}
