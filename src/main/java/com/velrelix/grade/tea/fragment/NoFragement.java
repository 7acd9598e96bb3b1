/*
 * Shows one class's meeting records in pages, with pull-to-refresh and pull-up load-more.
 * onCreateView reads classId and className, sets up the views and adapter, and registers a
 * receiver on REFRESH_MEETING_LIST that reloads page 1. jsonData sends nowPage, class_id and type,
 * parses the reply into an AbsenceClassBean with Gson, and setAdapterData either replaces beans or
 * appends the next page. isRefresh, nowPage and total are shared by the swipe callbacks and the
 * HTTP callbacks in the same way as a paged list: refresh resets to page 1, and load-more moves
 * forward until the last page and steps back on failure. Tapping a row opens
 * ClassmeetingRecordDetailsActivity with mark "1", the row's id and the class name.
 */
package com.velrelix.grade.tea.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.adapter.LAdapter;
import com.velrelix.grade.tea.base.BaseFragment;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.ClassmeetingRecordDetailsActivity;
import com.velrelix.grade.tea.ui.bean.AbsenceClassBean;
import com.velrelix.grade.tea.ui.view.swipetoloadlayout.base.OnLoadMoreListener;
import com.velrelix.grade.tea.ui.view.swipetoloadlayout.base.OnRefreshListener;
import com.velrelix.grade.tea.ui.view.swipetoloadlayout.base.SwipeToLoadLayout;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.velrelix.grade.tea.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoFragement extends BaseFragment implements OnRefreshListener,
        OnLoadMoreListener {
    private View view;
    private SwipeToLoadLayout mRefresh;
    private ListView mListView;
    /**
     * beans starts as an empty list, so a tap or an append before any reply works on an empty
     * list; a refresh reply replaces it with the reply's rows.
     */
    private List<AbsenceClassBean.ListBean.RowsBean> beans = new ArrayList<AbsenceClassBean.ListBean.RowsBean>();
    private AbsenceClassBean bean;
    private LAdapter adapter;
    private int nowPage = 1;
    /**
     * type is not changed anywhere in this class, so every request sends type 1.
     */
    private int type = 1;
    private boolean isRefresh = true;
    private int pageSize = 10;
    private int total;
    private LinearLayout li_Empty;// 没有数据的布局
    private Dialog dialog;
    /**
     * The "0" default is replaced in onCreateView by the "classId" argument.
     */
    private String classId = "0";
    private String className;
    private RefreshBroadCast broadCast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.listview_item, container, false);
        classId = getArguments().getString("classId");
        className = getArguments().getString("className");
        // initView runs here, right after inflation and before the receiver is registered, so a
        // broadcast can only reach onRefresh once mRefresh and the adapter exist.
        initView();
        registerBroadCast();
        return view;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        mRefresh = (SwipeToLoadLayout) view.findViewById(R.id.refresh);
        mListView = (ListView) view.findViewById(R.id.swipe_target);
        li_Empty = (LinearLayout) view.findViewById(R.id.li_Empty);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setLoadMoreEnabled(true);
        // The adapter is created before setData starts the first request, so setAdapterData always
        // has one to refresh.
        adapter = new LAdapter(getContext());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent(getActivity(),
                        ClassmeetingRecordDetailsActivity.class);
                intent.putExtra("mark", "1");
                // arg2 is the tapped position, used directly on beans, which is the list last
                // passed to the adapter.
                intent.putExtra("id", beans.get(arg2).getId());
                intent.putExtra("className", className);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setData() {
        // The dialog is shown before the first request and closed by whichever callback answers
        // it.
        dialog = CustomAlertDialogUtil.createLoadingDialog(getActivity(),
                "数据加载中...");

        dialog.show();
        jsonData();
    }

    /**
     * 注册刷新列表数据的广播
     */
    private void registerBroadCast() {
        broadCast = new RefreshBroadCast();
        IntentFilter filter = new IntentFilter(Urls.Constants.REFRESH_MEETING_LIST);
        getActivity().registerReceiver(broadCast, filter);
    }

    private class RefreshBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onRefresh();
        }

    }

    /**
     * Sends the current page, class id and type. On success the dialog closes and setAdapterData
     * updates the list. On a fail reply the page is rolled back after a failed pull-up and both
     * indicators stop.
     */
    private void jsonData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("nowPage", String.valueOf(nowPage));
        map.put("class_id", classId);
        map.put("type", String.valueOf(type));
        HttpRequest.HttpPost(getActivity(), Urls.ROOTURL, Urls.Method.meetingMyList,
                Urls.MethodType.GET, Urls.function.meetingMyList, map, new HttpRequest.HttpCallback() {

                    @Override
                    public void httpSuccess(String response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (DzqcStu.isDebug) {

                            Log.i("已班会发布列表返回的结果", response);
                        }
                        Gson gson = new Gson();
                        Type type = new TypeToken<AbsenceClassBean>() {
                        }.getType();

                        bean = gson.fromJson(response, type);

                        // The reply's token is stored only when status is 1; the list is updated
                        // for any status.
                        if (bean.getStatus() == 1) {
                            UserInfoKeeper.updToken(bean.getToken());
                        }

                        setAdapterData();
                    }

                    @Override
                    public void httpFail(String response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (!isRefresh) nowPage--;// 上拉失败，页码退回
                        mRefresh.setRefreshing(false);
                        mRefresh.setLoadingMore(false);
                    }

                    @Override
                    public void httpErrorResponse(VolleyError error) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // On a network error the refresh and load-more indicators are also
                        // stopped, so neither spinner stays active, and a failed pull-up's page
                        // is asked for again next time.
                        if (!isRefresh) nowPage--;
                        if (mRefresh.isRefreshing())
                            mRefresh.setRefreshing(false);
                        if (mRefresh.isLoadingMore())
                            mRefresh.setLoadingMore(false);

                    }
                });
    }

    private void setAdapterData() {
        // The reply counts as empty when list is null, rows is null, or rows has size 0.
        if (bean.getList() != null && bean.getList().getRows() != null
                && bean.getList().getRows().size() > 0) {
            // total arrives as a string; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            total = Integer.parseInt(bean.getList().getTotal());
            if (isRefresh) {// 下拉刷新时，不需要adapter里加载更多的数据
                // beans becomes the reply's own rows list, so later pull-ups append into it.
                beans = bean.getList().getRows();
                adapter.refreshData(beans);
                if (mRefresh.isRefreshing())
                    mRefresh.setRefreshing(false);
            } else {
                // The next page is added after the rows already shown, and the adapter is
                // refreshed with the whole list.
                beans.addAll(bean.getList().getRows());
                adapter.refreshData(beans);// 上拉加载更多
                if (mRefresh.isLoadingMore())
                    mRefresh.setLoadingMore(false);
            }
        } else {
            mRefresh.setVisibility(View.GONE);
            li_Empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is static, so callers create the fragment with NoFragement.getIntance(bundle) without
     * needing an instance.
     */
    public static NoFragement getIntance(Bundle bundle) {
        NoFragement yesFragement = new NoFragement();
        yesFragement.setArguments(bundle);

        return yesFragement;
    }

    @Override
    public void onLoadMore() {
        // isRefresh is set before the request so the reply is appended and a failure rolls the
        // page back.
        isRefresh = false;
        nowPage++;
        // Same last-page rule as the leave list: total 25 with pageSize 10 allows pages 1 to 3, total 20 pages 1 and 2.
        if (nowPage > (total + pageSize - 1) / pageSize) {
            if (mRefresh.isLoadingMore())
                mRefresh.setLoadingMore(false);
            ToastUtils.showToast("没有更多记录");
        } else {
            jsonData();
        }
    }

    @Override
    public void onRefresh() {
        // With isRefresh true and page 1, the reply replaces the whole list; the broadcast
        // receiver also comes here.
        isRefresh = true;
        nowPage = 1;
        jsonData();

    }

    @Override
    public void onDestroyView() {
        // This removes the receiver that onCreateView registered on the same activity, so each
        // created view registers and removes exactly one.
        super.onDestroyView();
        getActivity().unregisterReceiver(broadCast);
    }
}
