/*
 * Shows one notice or event fetched from the server by its id. onCreate reads the extras "mark",
 * "id" and "className", then initView uses mark to pick the title text and the url/function pair
 * for the request. jsonData posts the id, parses the reply into an EventLogBean and, when it
 * carries data, setViewData fills the title, time and content views. A loading dialog is shown
 * before the request and each of the three callbacks dismisses it.
 */
package com.velrelix.grade.tea.ui;

import android.app.Dialog;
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
import com.velrelix.grade.tea.ui.bean.EventLogBean;
import com.velrelix.grade.tea.utils.AppTimeUtils;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class EventDetialActivity extends BaseActivity implements View.OnClickListener {

    private TextView leftText;
    private TextView titleText;
    private TextView titleText_down;
    private String mark;
    private String id;
    private String className;
    private TextView title;
    private TextView time;
    private TextView tv_edit_class_details;
    private Dialog dialog;
    private EventLogBean bean;
    /**
     * 公告活动区分
     */
    private String url;
    /**
     * Always set together with url in initView, so the pair names the same detail endpoint.
     */
    private String function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        // Only the value "2" selects the notice endpoints; any other value, including a missing
        // extra, selects the event endpoints.
        mark= getIntent().getStringExtra("mark");
        id= getIntent().getStringExtra("id");
        className= getIntent().getStringExtra("className");
        // This has to run before jsonData, because the request reads url and function set here and
        // setViewData writes into the views found here.
        initView();
        dialog = CustomAlertDialogUtil.createLoadingDialog(this, "数据加载中...");
        dialog.show();
        jsonData();
    }

    private void initView() {
        leftText = (TextView) findViewById(R.id.leftText);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText_down = (TextView) findViewById(R.id.titleText_down);
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        tv_edit_class_details = (TextView) findViewById(R.id.tv_edit_class_details);
        leftText.setOnClickListener(this);
        if ("2".equals(mark)){
            titleText.setText("公告列表");
            url = Urls.Method.noticeDetail;
            function=Urls.function.noticeDetail;
        }else {
            titleText.setText("活动列表");
            url = Urls.Method.eventDetail;
            function = Urls.function.eventDetail;
        }
        titleText_down.setText(className);
    }
    private void jsonData() {
        Map<String, String> strMap = new HashMap<String, String>();
        strMap.put("id", id);
        HttpRequest.HttpPost(this, Urls.ROOTURL, url, Urls.MethodType.GET, function, strMap, new HttpRequest.HttpCallback() {
            @Override
            public void httpSuccess(String json) {
                if(dialog!=null&&dialog.isShowing())
                    dialog.dismiss();
                if (DzqcStu.isDebug) Log.i("活动记录详情页面返回的结果", json);
                Gson gson = new Gson();
                Type type = new TypeToken<EventLogBean>() {
                }.getType();
                bean = gson.fromJson(json, type);
                // The token is renewed only when status is 1, but the data below is shown whenever
                // it is non-null, whatever the status.
                if (bean.getStatus() == 1) {
                    UserInfoKeeper.updToken(bean.getToken());
                }
                if (bean.getData()!=null){
                    setViewData();
                }
            }
            @Override
            public void httpFail(String json) {
                if(dialog!=null&&dialog.isShowing())
                    dialog.dismiss();
            }
            @Override
            public void httpErrorResponse(VolleyError volleyError) {
                if(dialog!=null&&dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    private void setViewData() {
        title.setText(bean.getData().getTitle());
        // addtime is turned into a date string by AppTimeUtils.millsToDate, so it is handled as a
        // millisecond value.
        time.setText(AppTimeUtils.millsToDate(bean.getData().getAddtime()));
        tv_edit_class_details.setText(bean.getData().getContent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftText:
                finish();
                break;
            default:
                break;
        }
    }
}
