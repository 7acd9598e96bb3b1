/*
 * Shows a grid of menu entries loaded from the server; clicking an entry opens the screen named by
 * its action string. onCreateView binds the title, grid and school name, shows one shared loading
 * dialog and checks for an app update when Constants.UP_LOADING is set. It then requests the menu
 * list and the user's base data. onResume shows the dialog again and repeats both requests, so on
 * first display, when both run, each request is sent twice. The menu and update callbacks dismiss
 * the shared dialog; the user data callback never touches it.
 */
package com.velrelix.grade.tea.ui.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.adapter.IndexMenuAdapter;
import com.velrelix.grade.tea.config.Constants;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.model.BottomMenuListMode;
import com.velrelix.grade.tea.model.CheckAppUpdate;
import com.velrelix.grade.tea.model.UserBaseDataBean;
import com.velrelix.grade.tea.ui.ApprovalActivity;
import com.velrelix.grade.tea.ui.ClassmeetingIssuedActivity;
import com.velrelix.grade.tea.ui.EventActivity;
import com.velrelix.grade.tea.ui.mine.CourseActivity2;
import com.velrelix.grade.tea.ui.mine.CourseSignActivity;
import com.velrelix.grade.tea.ui.mine.JCourseActivity2;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.velrelix.grade.tea.utils.Tool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageFragment extends Fragment implements View.OnClickListener {

    /**
     * Gets a new adapter and item listener after each successful menu response.
     */
    private GridView gvIndex;
    TextView titleText;
    TextView tvRight;
    RelativeLayout rlImage;
    private TextView tvSchoolName; // 学校名称

    private IndexMenuAdapter indexMenuAdapter;
    /**
     * Rows from the latest menu response with status 1, null until one arrives. Both the adapter
     * and the click listener index into it by grid position.
     */
    private List<BottomMenuListMode.DateList.Rows> arrayList;
    /**
     * One dialog for all requests: the first menu or update callback to return dismisses it, even
     * while the other requests are still pending.
     */
    private Dialog dialog;
    /**
     * Set only from a user data response with status 1 and copied straight into tvSchoolName.
     */
    private String university;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_top, null);
        initNav(view);
        dialog = CustomAlertDialogUtil.createLoadingDialog(getActivity(),"数据加载中...");
        dialog.show();
        // The update check runs only when this flag is true; the menu and user data requests run
        // either way.
        if (Constants.UP_LOADING) {
            chkUpdate();
        }
        loadMenuList();
        jsonUserBaseData();
        return view;
    }

    /*
    检查版本更新
     */
    private void chkUpdate() {
        dialog.show();
        Map<String, String> map = new HashMap<>();
        // Sends the installed version name and the build channel. The server alone decides whether
        // a newer version exists.
        map.put("version", Tool.getAppVersionName(getContext()));
        map.put("channel", Urls.Channel);
        HttpRequest.HttpPost(getActivity(), Urls.ROOTURL, Urls.Method.appVersion, Urls.MethodType.GET,
                Urls.function.appVersion, map, new HttpRequest.HttpCallback() {

                    @Override
                    public void httpSuccess(String response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (DzqcStu.isDebug) {
                            Log.i("获取新版本返回结果-----》", response);
                        }
                        Gson gson = new Gson();
                        Type type = new TypeToken<CheckAppUpdate>() {
                        }.getType();
                        CheckAppUpdate baseBean = gson.fromJson(response, type);
                        // Only status 1 opens the update dialog with the returned data; any other
                        // status just closes the loading dialog.
                        if (baseBean.getStatus() == 1) {
                            Tool.showDialog(getActivity(), baseBean.getData());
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

    private void jsonUserBaseData(){
        // The map stays empty, so this request sends no parameters of its own.
        Map<String, String> map = new HashMap<>();
        HttpRequest.HttpPost(getActivity(), Urls.ROOTURL, Urls.Method.myBaseData, Urls.MethodType.GET,
                Urls.function.myBaseData, map, new HttpRequest.HttpCallback() {

                    @Override
                    public void httpSuccess(String response) {
                        if (DzqcStu.isDebug) {
                            Log.i("用户基本信息返回结果", response);
                        }
                        Gson gson = new Gson();
                        Type type = new TypeToken<UserBaseDataBean>() {
                        }.getType();
                        UserBaseDataBean bean = gson.fromJson(response, type);
                        // On status 1 the token and the school name are refreshed. Other statuses
                        // and failures leave the previous school name on screen.
                        if (bean.getStatus() == 1) {
                            UserInfoKeeper.updToken(bean.getToken());
                            university = bean.getUser().getUniversity();
                            tvSchoolName.setText(university);
                        }
                    }

                    @Override
                    public void httpFail(String response) {
                    }

                    @Override
                    public void httpErrorResponse(VolleyError error) {
                    }
                });
    }

    @SuppressLint("NewApi")
    private void initNav(View view) {
        TextView leftText = (TextView) view.findViewById(R.id.leftText);
        // INVISIBLE rather than GONE keeps the left slot's space, so the title stays where the
        // layout puts it.
        leftText.setVisibility(View.INVISIBLE);
        titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText(R.string.bottommenu_message);
        gvIndex = (GridView) view.findViewById(R.id.gvIndex);
        tvSchoolName = (TextView) view.findViewById(R.id.tvSchoolName);
    }

    private void loadMenuList() {
        Map<String, String> map = new HashMap<>();
        HttpRequest.HttpPost(getActivity(), Urls.ROOTURL, Urls.Method.getMenuList, Urls.MethodType.GET,
                Urls.function.menuList, map,
                new HttpRequest.HttpCallback() {
                    @Override
                    public void httpSuccess(String response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (DzqcStu.isDebug) {
                            Log.i("获取底部菜单列表", response);
                        }
                        Gson gson = new Gson();
                        Type type = new TypeToken<BottomMenuListMode>() {
                        }.getType();
                        BottomMenuListMode bottomList = gson.fromJson(response, type);
                        // Any status other than 1 keeps the previous list and grid unchanged.
                        if (bottomList.getStatus() == 1) {
                            arrayList = bottomList.getList().getRows();
                            initView();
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

    private void initView() {
        // A new adapter over the freshly replaced list is built on each successful load, so the
        // grid and the click lookup always use the same rows.
        indexMenuAdapter = new IndexMenuAdapter(getActivity(),arrayList);
        gvIndex.setAdapter(indexMenuAdapter);
        gvIndex.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An action that matches no case does nothing. "gonggao" and "huodong" both open
                // EventActivity, told apart only by the "mark" extra "2" that gonggao adds.
                String action = arrayList.get(position).getAction();
                switch (action) {
                    case "kaibanhui": // 开班会
                        startActivity(new Intent(getContext(), ClassmeetingIssuedActivity.class));
                        break;
                    case "gonggao": // 公告
                        Intent gonggao = new Intent(getContext(), EventActivity.class);
                        gonggao.putExtra("mark", "2");
                        startActivity(gonggao);
                        break;
                    case "huodong": // 活动
                        startActivity(new Intent(getContext(), EventActivity.class));
                        break;
                    case "kechengbiao_j":
                        startActivity(new Intent(getContext(), JCourseActivity2.class));
                        break;
                    case "kechengbiao": // 课程表
                        startActivity(new Intent(getContext(), CourseActivity2.class));
                        break;
                    case "shenpi": // 审批
                        startActivity(new Intent(getContext(), ApprovalActivity.class));
                        break;
                    case "dianming": // 点名
                        startActivity(new Intent(getContext(), CourseSignActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView creates the dialog before the first onResume, so it is never null here.
        // Each resume reloads the menu and school name.
        dialog.show();
        loadMenuList();
        jsonUserBaseData();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }
}
