/*
 * Shows a paged list of leave records for one approval state, with pull-to-refresh and pull-up
 * load-more. The tab index from the arguments picks the state code. getLeaveData sends that code
 * and nowPage, parses the reply into a LeaveBean with Gson, and hands it to setAdapter, which
 * either replaces leaveList or appends the next page to it. The fields isRefresh, nowPage and
 * total are shared by the swipe callbacks and the HTTP callbacks: onRefresh goes back to page 1,
 * onLoadMore moves forward until the last page, and a failed pull-up steps the page back. A
 * broadcast on REFRESH_LEAVE_LIST reloads the first page, and initView must run before setData,
 * which uses mListView and mRefresh.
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
import com.velrelix.grade.tea.adapter.LeaveListAdapter;
import com.velrelix.grade.tea.base.BaseFragment;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.bean.LeaveBean;
import com.velrelix.grade.tea.ui.message.LeaveDetialActivity;
import com.velrelix.grade.tea.ui.view.swipetoloadlayout.base.OnLoadMoreListener;
import com.velrelix.grade.tea.ui.view.swipetoloadlayout.base.OnRefreshListener;
import com.velrelix.grade.tea.ui.view.swipetoloadlayout.base.SwipeToLoadLayout;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.velrelix.grade.tea.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoApprovalFragement extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private final String TAG = "NoApprovalFragement";
    private View view;
    private ListView mListView;
    private SwipeToLoadLayout mRefresh;
    /**
     * Holds the rows the adapter shows and the item click reads by position: a refresh reply
     * replaces it and a load-more reply appends to it, and it stays null until the first reply
     * with rows.
     */
    private List<LeaveBean.DataBean.RowsBean> leaveList;
    private LeaveBean leaveBean;
    private int index = 0;
    private LeaveListAdapter leaveListAdapter;
    private Context context;
    private RefreshBroadCast broadCast;
    private LinearLayout li_Empty;// 没有数据的布局
    /**
     * The value read from the arguments is replaced in setData by one picked from index, so only
     * the tab index decides the state that is sent.
     */
    private String indexMark = "10";// 审批状态
    private Dialog dialog;
    /**
     * Parsed from each reply with rows and 0 before that, so a pull-up before any data gives a
     * last page of (0 + 9) / 10 = 0 and only shows the no-more toast.
     */
    private int total;// 资源总数
    private boolean isRefresh = true;// 是否下拉刷新，否则加载更多

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.leave_parent_list, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        // Both values come from the bundle set through getIntance; without arguments
        // getArguments() is null and this line throws.
        index = getArguments().getInt("index");
        indexMark = getArguments().getString("indexMark");
        context = getActivity();
        // Registered on the activity here and unregistered in onDestroyView, so each view has one
        // receiver and both calls reach the same activity.
        registerBroadCast();
        return view;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void setData() {
        // 根据页签序号确定请求的审批状态
        if (index == 0) {
            indexMark = "10";
        } else if (index == 1) {
            indexMark = "30";
        } else if (index == 2) {
            indexMark = "20";
        } else {
            indexMark = "40";
        }
        dialog = CustomAlertDialogUtil.createLoadingDialog(getActivity(), "数据加载中...");

        dialog.show();

        getLeaveData();
        // setAdapter calls refreshData on this adapter, so the reply must not be handled before
        // this line runs.
        leaveListAdapter = new LeaveListAdapter(context);
        mListView.setAdapter(leaveListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(context, LeaveDetialActivity.class);
                // position indexes leaveList directly, which matches the rows shown because the
                // adapter is always refreshed with this same list.
                intent.putExtra("id", leaveList.get(position).getId());
                intent.putExtra("state_text", leaveList.get(position).getApprover_status_text());
                intent.putExtra("state", leaveList.get(position).getApprover_status());
                startActivity(intent);
            }
        });
    }

    /**
     * pageSize is not sent with the request and only sets the last page in onLoadMore, so it must
     * match the server's page size for that check to be right.
     */
    private int pageSize = 10;// 分页数量
    private int nowPage = 1;

    /**
     * Sends the current state and page. On success the loading dialog closes and setAdapter
     * updates the list. On a fail reply or a network error both indicators stop, and a failed
     * pull-up steps nowPage back: if loading page 3 fails, nowPage returns to 2 and the next
     * pull-up asks for 3 again.
     */
    private void getLeaveData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("state", indexMark);
        map.put("nowPage", String.valueOf(nowPage));
        HttpRequest.HttpPost(getActivity(), Urls.ROOTURL, Urls.Method.getList, Urls.MethodType.GET, Urls.function.getList, map,
                new HttpRequest.HttpCallback() {

                    @Override
                    public void httpSuccess(String response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (DzqcStu.isDebug) {
                            Log.i(TAG, "response=" + response);
                        }
                        Gson gson = new Gson();
                        Type type = new TypeToken<LeaveBean>() {
                        }.getType();

                        leaveBean = gson.fromJson(response, type);

                        // The reply's token is stored only when status is 1; setAdapter runs for
                        // any status.
                        if (leaveBean.getStatus() == 1) {
                            UserInfoKeeper.updToken(leaveBean.getToken());
                        }

                        setAdapter();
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
                        if (!isRefresh) nowPage--;// 上拉失败，页码退回
                        mRefresh.setRefreshing(false);
                        mRefresh.setLoadingMore(false);
                        if(DzqcStu.isDebug){
                        	Log.i("httpErrorResponse>>>>>", String.valueOf(error));
                        }
                        
                    }
                });
    }

    /**
     * A reply with a data object and a rows list shows the swipe layout again and hides the empty
     * layout, even after an earlier empty reply hid it.
     */
    private void setAdapter() {
        if (leaveBean.getData() != null && leaveBean.getData().getRows() != null) {
            // total arrives as a string; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            total = Integer.parseInt(leaveBean.getData().getTotal());
            mRefresh.setVisibility(View.VISIBLE);
            li_Empty.setVisibility(View.GONE);
            if (isRefresh) {// 下拉刷新时，不需要adapter里加载更多的数据
                // leaveList becomes the reply's own rows list, so a later pull-up appends into
                // that list.
                leaveList = leaveBean.getData().getRows();
                leaveListAdapter.refreshData(leaveList);
                if (mRefresh.isRefreshing())
                    mRefresh.setRefreshing(false);
            } else {
                // This relies on leaveList already holding an earlier refresh reply's rows, which
                // the first load in setData provides because isRefresh starts true.
                leaveList.addAll(leaveBean.getData().getRows());// 上拉加载更多
                leaveListAdapter.refreshData(leaveList);
                if (mRefresh.isLoadingMore())
                    mRefresh.setLoadingMore(false);
            }
        } else {
            // With no data object or no rows, the swipe layout is hidden and the empty layout is
            // shown in its place until a later reply brings rows.
            mRefresh.setVisibility(View.GONE);
            li_Empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        // These views and listeners are used by every later callback, including the HTTP ones, so
        // this has to run before any request is sent.
        mRefresh = (SwipeToLoadLayout) view.findViewById(R.id.refresh);
        mListView = (ListView) view.findViewById(R.id.swipe_target);
        li_Empty = (LinearLayout) view.findViewById(R.id.li_Empty);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setOnLoadMoreListener(this);
        mRefresh.setLoadMoreEnabled(true);
    }

    public NoApprovalFragement getIntance(Bundle bundle) {
        NoApprovalFragement leaveFragement = new NoApprovalFragement();
        leaveFragement.setArguments(bundle);

        return leaveFragement;
    }

    /**
     * 注册刷新列表数据的广播
     */
    private void registerBroadCast() {
        // The receiver is an inner class, so its onReceive calls this fragment's own onRefresh.
        broadCast = new RefreshBroadCast();
        IntentFilter filter = new IntentFilter(Urls.Constants.REFRESH_LEAVE_LIST);
        getActivity().registerReceiver(broadCast, filter);
    }

    private class RefreshBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 重新加载第一页
            onRefresh();
        }

    }

    @Override
    public void onLoadMore() {
        // isRefresh is set before the request so the reply is appended and a failure rolls the
        // page back.
        isRefresh = false;
        nowPage++;
        // The last page is (total + pageSize - 1) / pageSize: 3 for total 25, 2 for total 20, so no
        // request is sent past it.
        if (nowPage > (total + pageSize - 1) / pageSize) {
            mRefresh.setLoadingMore(false);
            ToastUtils.showToast("没有更多记录");
        } else {
            getLeaveData();
        }

    }

    @Override
    public void onRefresh() {
        // With isRefresh true and page 1, the reply replaces the whole list; no loading dialog is
        // shown for this reload.
        isRefresh = true;
        nowPage = 1;
        getLeaveData();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(broadCast);
    }
}
