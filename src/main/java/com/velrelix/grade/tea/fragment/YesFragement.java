/*
 * Shows one class's meeting records of type 2 as a paged, pull-to-refresh list, and opens the
 * detail screen when a row is tapped. The classId and className arguments are read in
 * onCreateView, and initView wires the views. Both must happen before setData, because the request
 * callbacks use mRefresh, adapter and classId. setData, onRefresh and onLoadMore all end in
 * jsonData, which requests page nowPage through HttpRequest. On success, setAdapterData either
 * replaces beans (refresh) or appends to it (load more), depending on isRefresh. The fields
 * nowPage, isRefresh, total and beans carry state between a request and its callback.
 */
package com.velrelix.grade.tea.fragment;

import android.app.Dialog;
import android.content.Intent;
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

/**
 * Notion：已发布班会列表Fragment
 */
public class YesFragement extends BaseFragment implements OnRefreshListener,
		OnLoadMoreListener {
	private View view;

	private SwipeToLoadLayout mRefresh;
	private ListView mListView;
	private LinearLayout li_Empty;
	private LAdapter adapter;

	/**
	 * Backing rows for item clicks; it must hold the same rows the adapter shows so a tapped
	 * position finds the matching record.
	 */
	private List<AbsenceClassBean.ListBean.RowsBean> beans = new ArrayList<AbsenceClassBean.ListBean.RowsBean>();
	private AbsenceClassBean bean;
	/**
	 * One-based page number sent as nowPage; onLoadMore advances it before the request and the
	 * failure callbacks step it back.
	 */
	private int nowPage = 1;
	/**
	 * Total row count parsed from the last non-empty response; it stays 0 until one arrives and
	 * bounds paging in onLoadMore.
	 */
	private int total;
	private int type = 2;
	private Dialog dialog;

	/**
	 * True for a first load or pull-down, false for load more; it picks replace versus append and
	 * decides whether a failure rolls nowPage back.
	 */
	private boolean isRefresh = true;
	/**
	 * Never sent with the request, so the local page count assumes each response page holds this
	 * many rows.
	 */
	private int pageSize = 10;
	private String classId = "0";
	private String className;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.listview_item, container, false);
		// getArguments must be non-null here, so build the fragment through getIntance with a
		// bundle holding classId and className.
		classId = getArguments().getString("classId");
		className = getArguments().getString("className");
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
		adapter = new LAdapter(getContext());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(getActivity(),
						ClassmeetingRecordDetailsActivity.class);
				i.putExtra("mark", "2");
				// The row position indexes beans directly, so the list must have no header rows
				// offsetting positions.
				i.putExtra("id", beans.get(arg2).getId());
				i.putExtra("className", className);
				startActivity(i);
			}
		});
	}

	@Override
	protected void setData() {
		// Whichever of the three callbacks runs first dismisses this dialog.
		dialog = CustomAlertDialogUtil.createLoadingDialog(getActivity(),
				"数据加载中...");
		dialog.show();
		jsonData();
	}

	private void jsonData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("nowPage", String.valueOf(nowPage));
		map.put("class_id", classId);
		map.put("type", String.valueOf(type));
		// Sent as a signed GET; function.meetingMyList is the name the signature is computed
		// under.
		HttpRequest.HttpPost(getActivity(), Urls.ROOTURL, Urls.Method.meetingMyList,
				Urls.MethodType.GET, Urls.function.meetingMyList, map,
				new HttpRequest.HttpCallback() {

					@Override
					public void httpSuccess(String msg) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (DzqcStu.isDebug) {
							Log.i("已班会发布列表返回的结果", msg);
						}
						Gson gson = new Gson();
						Type type = new TypeToken<AbsenceClassBean>() {
						}.getType();
						// Stored in a field because setAdapterData reads the parsed response from
						// here rather than taking it as an argument.
						bean = gson.fromJson(msg, type);
						// Status 1 is success and carries a fresh token to store. Any other
						// status, including the -1 that HttpRequest turns into a login redirect,
						// goes through httpFail so the page number rolls back.
						if (bean.getStatus() == 1) {
							UserInfoKeeper.updToken(bean.getToken());
							setAdapterData();
						} else {
							httpFail(msg);
						}
					}

					@Override
					public void httpFail(String msg) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// For example, a load more that moved nowPage from 2 to 3 sets it back to
						// 2, so the next pull-up asks for page 3 again.
						if (!isRefresh) nowPage--;// 上拉失败，页码退回
						mRefresh.setRefreshing(false);
						mRefresh.setLoadingMore(false);
					}

					@Override
					public void httpErrorResponse(VolleyError msg) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (!isRefresh) nowPage--;
						// Only indicators still running are stopped, since an error can arrive
						// after either one has already ended.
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
		// A missing or empty row list replaces the list with the empty view, whether it came from
		// a refresh or a load more.
		if (bean.getList() != null && bean.getList().getRows() != null
				&& bean.getList().getRows().size() > 0) {
			// total comes back as a string; a non-numeric value throws NumberFormatException from
			// here.
			total = Integer.parseInt(bean.getList().getTotal());
			if (isRefresh) {
				// beans now points at the parsed list itself, so later load-more pages are
				// appended to that same list.
				beans = bean.getList().getRows();
				adapter.refreshData(beans);
				if (mRefresh.isRefreshing()) {
					mRefresh.setRefreshing(false);
				}
			} else {
				beans.addAll(bean.getList().getRows());
				adapter.refreshData(beans);
				if (mRefresh.isLoadingMore()) {
					mRefresh.setLoadingMore(false);
				}
			}
		} else {
			mRefresh.setVisibility(View.GONE);
			li_Empty.setVisibility(View.VISIBLE);
		}
	}

	public static YesFragement getIntance(Bundle bundle) {
		
		YesFragement yesFragement = new YesFragement();
		yesFragement.setArguments(bundle);
		return yesFragement;
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		nowPage++;
		// 页数向上取整
		if (nowPage > (total + pageSize - 1) / pageSize) {
			if (mRefresh.isLoadingMore()) {
				mRefresh.setLoadingMore(false);
			}
			ToastUtils.showToast("没有更多记录");
		} else {
			jsonData();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 and replace mode makes the next response discard all previously
		// appended rows.
		isRefresh = true;
		nowPage = 1;
		jsonData();
	}
}
