/*
 * Shows a teacher's class meeting records for one class at a time, in two tabs: not approved and
 * approved. onCreate requests the class list; when it has at least one row, the first class
 * becomes current and the tab held in mark is loaded into fl_main. Tab clicks update mark and the
 * tab styling, then replace the fragment. The right-hand button opens a dropdown of classes, and
 * choosing one changes classId and className and reloads the current tab. Each fragment gets
 * classId and className through its Bundle.
 */
package com.velrelix.grade.tea.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.adapter.ClassListAdapter;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.fragment.NoFragement;
import com.velrelix.grade.tea.fragment.YesFragement;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.bean.DataClass;
import com.velrelix.grade.tea.utils.ScreenUtil;
import com.velrelix.grade.tea.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：班会记录
 */
public class ClassmeetingRecordActivity extends FragmentActivity implements View.OnClickListener {

    private TextView leftText;
    private TextView rb_noapproval;
    private TextView rightText;
    private TextView rb_ok;
    private RelativeLayout rb_noapproval_relatvie;
    private RelativeLayout rb_ok_relatvie;
    private View rb_noapproval_view;
    private View rb_ok_view;
    private FrameLayout fl_main;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    /**
     * 1 is the not-approved tab and 2 is the approved tab. The value is kept so that choosing
     * another class reloads the same tab.
     */
    private int mark = 1;

    /**
     * Stays "0", with className null, until the class list arrives, so a tab clicked earlier loads
     * its fragment with those values.
     */
    private String classId = "0";// 班级id
    private String className;// 班级名称
    private DataClass.ListBean classBean;
    private LayoutInflater dialogflate;
    private ListView mlistViewTime;
    private ClassListAdapter classListAdapter;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classmeeting_record);
        initView();
        initListener();
        getClassList();//获取班级列表
    }

    private void initView() {
        leftText = (TextView) findViewById(R.id.leftText);
        rb_noapproval = (TextView) findViewById(R.id.rb_noapproval);
        rightText = (TextView) findViewById(R.id.rightText);
        rb_ok = (TextView) findViewById(R.id.rb_ok);
        rb_noapproval_relatvie = (RelativeLayout) findViewById(R.id.rb_noapproval_relatvie);
        rb_ok_relatvie = (RelativeLayout) findViewById(R.id.rb_ok_relatvie);
        rb_noapproval_view = findViewById(R.id.rb_noapproval_view);
        rb_ok_view = findViewById(R.id.rb_ok_view);
        fl_main = (FrameLayout) findViewById(R.id.fl_main);
    }

    private void initListener() {
        leftText.setOnClickListener(this);
        rb_noapproval_relatvie.setOnClickListener(this);
        rb_ok_relatvie.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }
    /**
     * 获取班级列表
     */
    private void getClassList() {
        Map<String, String> map = new HashMap<String, String>();
        HttpRequest.HttpPost(this, Urls.ROOTURL, Urls.Method.getClasses, Urls.MethodType.GET, Urls.function.getClasses, map, new HttpRequest.HttpCallback() {
            @Override
            public void httpSuccess(String results) {
                if (DzqcStu.isDebug) {
                    Log.i("班级列表返回结果》》", results);
                }
                Gson gson = new Gson();
                Type type = new TypeToken<DataClass>() {
                }.getType();
                DataClass bean = gson.fromJson(results, type);
                classBean = bean.getList();
                // The default tab loads only when there is at least one row; otherwise only the
                // toast appears and fl_main stays empty.
                if(classBean!=null
                        &&classBean.getRows()!=null
                        &&classBean.getRows().size()>0){
                    // The first row becomes the current class.
                    classId = classBean.getRows().get(0).getId();
                    className = classBean.getRows().get(0).getTitle();
                    changSwitch(mark);//加载默认数据
                }else {
                    ToastUtils.showToast("班级列表暂无！！");
                }
            }

            @Override
            public void httpFail(String results) {

            }

            @Override
            public void httpErrorResponse(VolleyError error) {

            }
        });
    }
    /**
     * Every call makes a new fragment and replaces whatever fl_main holds. The transaction is
     * begun afresh each time because a committed transaction cannot be reused. Any id other than 1
     * or 2 commits a transaction with nothing in it.
     */
    private void changSwitch(int id) {
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        switch (id) {
            case 1:// 未批准
                bundle.putString("classId",classId);
                bundle.putString("className",className);
                transaction.replace(R.id.fl_main, NoFragement.getIntance(bundle));
                break;
            case 2:// 已批准
                bundle.putString("classId",classId);
                bundle.putString("className",className);
                transaction.replace(R.id.fl_main, YesFragement.getIntance(bundle));
                break;
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftText:
                finish();
                break;
            case R.id.rightText:
                // The check uses the total reported by the server; whether rows are present is
                // checked again when the popup is built.
                if (classBean != null  && !"0".equals(classBean.getTotal())) {
                    initPopWindow(v);
                }else {
                    ToastUtils.showToast("暂无班级列表");
                }
                break;
            case R.id.rb_noapproval_relatvie:
                // The chosen tab gets GRB4 text and its underline, and the other tab goes back to
                // GRB2 with its underline hidden.
                rb_noapproval.setTextColor(getResources().getColor(R.color.GRB4));
                rb_ok.setTextColor(getResources().getColor(R.color.GRB2));
                rb_noapproval_view.setVisibility(View.VISIBLE);
                rb_ok_view.setVisibility(View.GONE);
                mark = 1;
                changSwitch(mark);// 未批准
                break;
            case R.id.rb_ok_relatvie:
                rb_ok.setTextColor(getResources().getColor(R.color.GRB4));
                rb_noapproval.setTextColor(getResources().getColor(R.color.GRB2));
                rb_noapproval_view.setVisibility(View.GONE);
                rb_ok_view.setVisibility(View.VISIBLE);
                mark = 2;
                changSwitch(mark);// 已批准
                break;

        }
    }
    /**
     * 关闭班级列表弹窗
     */
    private void isShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    // 显示班级
    private void initPopWindow(View v) {
        // A new content view is inflated and wired on every call, but the window below is created
        // only once, from the first view, and later calls reuse it.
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
        if (classBean != null && classBean.getRows() != null) {
            classListAdapter = new ClassListAdapter(this, classBean.getRows());
            mlistViewTime.setAdapter(classListAdapter);
        }
        mlistViewTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The click position indexes classBean's rows directly, because the adapter was
                // built from that same list.
                classId =  classBean.getRows().get(arg2).getId();
                className = classBean.getRows().get(arg2).getTitle();
                changSwitch(mark);// 加载当前选项卡的数据
                isShowing();
            }
        });
        if (popupWindow == null) {
            // The window fills the screen width and takes half the screen height.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this) / 2);
        }
        // A background drawable is set so the window can react to outside touches; with focus and
        // outside touch enabled, a tap outside or the back key closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 可获取焦点，点击外部时关闭
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 在按钮下方显示
        popupWindow.showAsDropDown(v, 0, 10);
    }

}
