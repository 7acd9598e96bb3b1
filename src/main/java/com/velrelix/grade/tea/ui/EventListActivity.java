/*
 * Lists notices or events for one class at a time, page by page. onCreate calls initView, which
 * picks the list endpoint from "mark", then getClassList loads the teacher's classes, selects the
 * first one and calls getEventListData for it. Pull-to-refresh resets nowPage to 1 and replaces
 * the list, while load-more raises nowPage and appends; the shared fields isRefresh and nowPage
 * decide which happens and let the failure callbacks step the page back. The right-hand title
 * button opens a popup of classes, and picking one reloads from page 1. Tapping a row opens
 * EventDetialActivity with the same mark, the row id and the class name.
 */
package com.velrelix.grade.tea.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.adapter.ClassListAdapter;
import com.velrelix.grade.tea.adapter.EventListAdapter;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.bean.DataClass;
import com.velrelix.grade.tea.ui.bean.ListEventBean;
import com.velrelix.grade.tea.ui.view.swipetoloadlayout.base.OnLoadMoreListener;
import com.velrelix.grade.tea.ui.view.swipetoloadlayout.base.OnRefreshListener;
import com.velrelix.grade.tea.ui.view.swipetoloadlayout.base.SwipeToLoadLayout;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.velrelix.grade.tea.utils.ScreenUtil;
import com.velrelix.grade.tea.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动/公告列表页面
 */

public class EventListActivity extends BaseActivity implements View.OnClickListener,OnRefreshListener, OnLoadMoreListener{

    /**
     * A 1-based page number sent as "nowPage"; onLoadMore raises it before the request and the
     * failure callbacks lower it again when loading more.
     */
    private int nowPage = 1;
    private TextView leftText,titleText,rightText;
    private PopupWindow popupWindow;
    private ListEventBean listEventBean;
    private EventListAdapter eventAdapter;
    private ListView mListView,mlistViewTime;
    /**
     * Not sent to the server; it is only used in onLoadMore to work out the last page from total.
     */
    private int pageSize=10;
    /**
     * Set from the response in setAdapterData and 0 until then, so the last page is (0 + 9) / 10 =
     * 0 and any load-more before a filled page stops at once.
     */
    private int total;
    private List<ListEventBean.ListBean.RowsBean> eventList;
    private SwipeToLoadLayout mRefresh;
    /**
     * True means the next page replaces eventList, false means it is appended to it.
     */
    private boolean isRefresh = true;
    private Dialog dialog;
    private DataClass.ListBean classBean;
    private ClassListAdapter classListAdapter;
    private String classId;
    private LayoutInflater dialogflate;
    private String className;
    private LinearLayout li_Empty;
    /**
     *公告活动区分
     */
    private String mark = "1";
    private String url;
    private String function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_details);
        mark= getIntent().getStringExtra("mark");
        initView();
        dialog = CustomAlertDialogUtil.createLoadingDialog(this, "数据加载中...");
        dialog.show();
        getClassList();
    }

    private void initView() {
        leftText = (TextView) findViewById(R.id.leftText);
        titleText = (TextView) findViewById(R.id.titleText);
        rightText = (TextView) findViewById(R.id.rightText);
        mRefresh = (SwipeToLoadLayout) findViewById(R.id.refresh);
        mListView = (ListView) findViewById(R.id.swipe_target);
        li_Empty = (LinearLayout) findViewById(R.id.li_Empty);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setLoadMoreEnabled(true);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        // Only the notice branch sets the title text; the event branch keeps whatever text the
        // layout gives it.
        if ("2".equals(mark)){
            titleText.setText("公告列表");
            url = Urls.Method.noticeMyList;
            function = Urls.function.noticeMyList;
        }else {
            url = Urls.Method.eventMyList;
            function = Urls.function.eventMyList;
        }
        eventAdapter = new EventListAdapter(this);
        mListView.setAdapter(eventAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(EventListActivity.this,EventDetialActivity.class);
                intent.putExtra("mark",mark);
                // The clicked position indexes eventList, the same list last handed to the
                // adapter.
                intent.putExtra("id",eventList.get(arg2).getId());
                intent.putExtra("className",className);
                startActivity(intent);
            }
        });
    }
    /**
     * 获取班级列表
     */
    private void getClassList() {
        Map<String, String> strMap = new HashMap<String, String>();
        // Sent with no parameters; this request runs once, from onCreate.
        HttpRequest.HttpPost(this, Urls.ROOTURL, Urls.Method.getClasses, Urls.MethodType.GET, Urls.function.getClasses, strMap, new HttpRequest.HttpCallback() {
            @Override
            public void httpSuccess(String json) {
                if(dialog!=null&&dialog.isShowing())
                    dialog.dismiss();
                if (DzqcStu.isDebug) Log.i("班级列表返回结果》》", json);
                Gson gson = new Gson();
                Type type = new TypeToken<DataClass>() {
                }.getType();
                DataClass bean = gson.fromJson(json, type);
                classBean = bean.getList();
                if (classBean!=null&&classBean.getRows()!=null&&classBean.getRows().size()>0){
                    // The first class is selected by default, and its title is kept so it can be
                    // passed on to the detail page.
                    classId = classBean.getRows().get(0).getId();
                    className = classBean.getRows().get(0).getTitle();
                    getEventListData(classId);
                }else{
                    // With no classes, no list request is made and the dialog was already
                    // dismissed above.
                    ToastUtils.showToast("班级列表暂无！！");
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
                // On a network error this path also stops any running refresh or load-more
                // indicator.
                if (mRefresh.isRefreshing()) {
                    mRefresh.setRefreshing(false);
                }
                if (mRefresh.isLoadingMore()) {
                    mRefresh.setLoadingMore(false);
                }
            }
        });
    }

    private void setAdapterData() {
        // Rows are shown only when the list and its rows exist and hold at least one entry;
        // otherwise the swipe layout is hidden and the empty view shown.
        if (listEventBean.getList()!=null&&listEventBean.getList().getRows()!=null&&listEventBean.getList().getRows().size()>0) {
            // total comes back as a string and is parsed here for the last-page check in
            // onLoadMore.
            total = Integer.parseInt(listEventBean.getList().getTotal());
            mRefresh.setVisibility(View.VISIBLE);
            li_Empty.setVisibility(View.GONE);
            if (isRefresh) {
                eventList = listEventBean.getList().getRows();
                eventAdapter.refreshData(eventList);
                eventAdapter.notifyDataSetChanged();
                if (mRefresh.isRefreshing()) {
                    mRefresh.setRefreshing(false);
                }
            } else {
                // Later pages are added to the list object taken from the first page's response,
                // so the adapter always receives the whole list loaded so far.
                eventList.addAll(listEventBean.getList().getRows());
                eventAdapter.refreshData(eventList);
                eventAdapter.notifyDataSetChanged();
                if (mRefresh.isLoadingMore()) {
                    mRefresh.setLoadingMore(false);
                }
            }
        }else {
            mRefresh.setVisibility(View.GONE);
            li_Empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取活动列表
     */
    private void getEventListData(String class_id) {
        // The loading dialog is shown for every page request, including refreshes, load-more and
        // class changes.
        dialog.show();
        Map<String, String> strMap = new HashMap<String, String>();
        strMap.put("nowPage",String.valueOf(nowPage));
        strMap.put("class_id",class_id);
        HttpRequest.HttpPost(this, Urls.ROOTURL, url, Urls.MethodType.GET, function, strMap, new HttpRequest.HttpCallback() {
            @Override
            public void httpSuccess(String json) {
                if(dialog!=null&&dialog.isShowing())
                    dialog.dismiss();
                if (DzqcStu.isDebug) Log.i("活动页面返回的结果", json);
                Gson gson = new Gson();
                Type type = new TypeToken<ListEventBean>() {
                }.getType();
                listEventBean = gson.fromJson(json, type);
                // Rows are shown only when status is 1, and that is also the only case where the
                // token is renewed; any other status is handled as a failed request.
                if (listEventBean.getStatus() == 1) {
                    UserInfoKeeper.updToken(listEventBean.getToken());
                    setAdapterData();
                } else {
                    httpFail(json);
                }
            }
            @Override
            public void httpFail(String json) {
                if(dialog!=null&&dialog.isShowing())
                    dialog.dismiss();
                if (!isRefresh) nowPage--;// 上拉失败，页码退回
                // Both indicators are cleared, whichever of refresh or load-more started the
                // request.
                mRefresh.setRefreshing(false);
                mRefresh.setLoadingMore(false);
            }
            @Override
            public void httpErrorResponse(VolleyError volleyError) {
                if(dialog!=null&&dialog.isShowing())
                    dialog.dismiss();
                if (!isRefresh) nowPage--;// 上拉失败，页码退回
                mRefresh.setRefreshing(false);
                mRefresh.setLoadingMore(false);
                if (DzqcStu.isDebug) Log.i("httpErrorResponse>>>>>", String.valueOf(volleyError));
            }
        });
    }

    /**
     * Closes the class popup if it is open; it is called after a class has been picked.
     */
    private void isShowing() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * 弹出班级列表
     */
    private void initPopWindow(View v) {
        dialogflate = LayoutInflater.from(this);
        View view = dialogflate.inflate(R.layout.show_event_class_list_layout, null);
        TextView tvCurrentCourse = (TextView) view.findViewById(R.id.tvCurrentCourse);
        tvCurrentCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });

        mlistViewTime = (ListView) view.findViewById(R.id.listViewDate);
        // The adapter is set only when class rows exist, so the popup list stays empty otherwise.
        if (classBean!=null&&classBean.getRows()!=null) {
            classListAdapter = new ClassListAdapter(this, classBean.getRows());
            mlistViewTime.setAdapter(classListAdapter);
        }
        mlistViewTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The clicked position indexes classBean's rows, the same list given to
                // ClassListAdapter.
                classId = classBean.getRows().get(arg2).getId();
                className = classBean.getRows().get(arg2).getTitle();
                Log.i("xing","xing"+classId);
                // a newly chosen class starts from its first page
                isRefresh = true;
                nowPage = 1;
                getEventListData(classId);
                isShowing();
            }
        });
        if (popupWindow == null) {
            // The popup is only created on the first open, spanning the full width and half the
            // screen height.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this) / 2);
        }
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Shown as a drop-down below the tapped title button, offset 10 pixels downward.
        popupWindow.showAsDropDown(v, 0, 10);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftText:
                finish();
                break;
            case R.id.rightText:
                // total is compared as the string "0", so the popup opens only after the class
                // list has loaded with a count other than "0".
                if (classBean!=null&& !"0".equals(classBean.getTotal()))
                    initPopWindow(view);
                else ToastUtils.showToast("暂无班级列表");
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        nowPage++;
        // With pageSize 10 and total 25 the last page is 3, with total 20 it is 2; a request past
        // it stops here with a toast.
        if (nowPage > (total + pageSize - 1) / pageSize) {
            if (mRefresh.isLoadingMore()) {
                mRefresh.setLoadingMore(false);
            }
            ToastUtils.showToast("没有更多记录");
            return;
        } else {
            // A class id that is null, empty or the literal text "null" leaves nothing to request,
            // so only the load-more indicator is cleared.
            if (classId != null && !"".equals(classId) && !"null".equals(classId) && classId !="") {
                getEventListData(classId);
            } else {
                mRefresh.setLoadingMore(false);
                return;
            }
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        nowPage = 1;
        // The same class id check as in onLoadMore; without a valid id the refresh indicator is
        // simply stopped.
        if (classId != null && !"".equals(classId) && !"null".equals(classId) && classId !="") {
            getEventListData(classId);
        } else {
            mRefresh.setRefreshing(false);
            return;
        }
    }
}
