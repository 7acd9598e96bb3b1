/*
 * Publishes a class meeting from a theme, a date and section range, one or more classes and a
 * place. onCreate builds the date/section picker and then starts two asynchronous requests whose
 * parsed responses land in classAddressBean and classBean; the class and place popups open only
 * once those fields hold rows. Choices come back through the picker listener and the two onClick
 * overloads, which fill the text views and the fields classId, place_id, optionStart, optionEnd
 * and run_day. Publishing checks the text views in turn, shows a loading dialog, sends those
 * fields, and on status 1 opens the record screen and finishes this one.
 */
package com.velrelix.grade.tea.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.bean.ClassAlistBean;
import com.velrelix.grade.tea.ui.bean.DataClass;
import com.velrelix.grade.tea.ui.bean.PickerViewData;
import com.velrelix.grade.tea.ui.bean.ProvinceBean;
import com.velrelix.grade.tea.ui.popwindow.ClassAddressPop;
import com.velrelix.grade.tea.ui.popwindow.ShowClassListPopu;
import com.velrelix.grade.tea.ui.view.pickerview.OptionsPickerView;
import com.velrelix.grade.tea.ui.view.pickerview.model.IPickerViewData;
import com.velrelix.grade.tea.utils.CustomAlertDialogUtil;
import com.velrelix.grade.tea.utils.DataTimeUtils;
import com.velrelix.grade.tea.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：发布班会
 */
public class ClassmeetingIssuedActivity extends BaseActivity implements View.OnClickListener, ShowClassListPopu.IOnSubmitClickListener, ClassAddressPop.IOnConfirmClickListener {
    private TextView leftText;
    private ClassAddressPop classAddressPop;
    private ShowClassListPopu classListPopu;
    private DataClass.ListBean classBean;
    private ClassAlistBean classAddressBean;
    private TextView tv_class_alist;
    private TextView rightText,publish_text;
    private EditText theme_class_meeting;
    private TextView time_class_meeting,classes_class_meeting;
    /**
     * Rebuilt from scratch as a comma-joined id list every time the class popup submits; it stays
     * empty until then.
     */
    private String classId = "";
    /**
     * Stays null until a place is confirmed; the publish check looks at tv_class_alist, which is
     * set in the same callback.
     */
    private String place_id;//地点的ID
    private Dialog dialog;
    /**
     * Starts true and is set false only when the picker returns an end section before the start
     * section.
     */
    private boolean isPuish = true;//所选节次是否有效，可否发布

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classmeeting_issued);
        initView();
        // The picker is built before the requests start. The requests finish later, so a tap can
        // arrive before either field is filled; onClick guards both cases.
        initpvOption();
        getClassLocation();
        getClassList();//获取班级列表
    }

    private void initView() {
        leftText = (TextView) findViewById(R.id.leftText);
        tv_class_alist = (TextView) findViewById(R.id.tv_class_alist);
        rightText = (TextView)findViewById(R.id.rightText);
        theme_class_meeting = (EditText)findViewById(R.id.theme_class_meeting);
        time_class_meeting = (TextView)findViewById(R.id.time_class_meeting);
        classes_class_meeting = (TextView)findViewById(R.id.classes_class_meeting);
        publish_text = (TextView)findViewById(R.id.publish_text);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        tv_class_alist.setOnClickListener(this);
        time_class_meeting.setOnClickListener(this);
        classes_class_meeting.setOnClickListener(this);
        publish_text.setOnClickListener(this);
    }

    /**
     * 地点管理列表
     */
    private void getClassLocation() {
        Map<String, String> map = new HashMap<String, String>();
        HttpRequest.HttpPost(this, Urls.ROOTURL, Urls.Method.getPlace, Urls.MethodType.GET, "getPlace", map, new HttpRequest.HttpCallback() {
            @Override
            public void httpSuccess(String results) {
                if (DzqcStu.isDebug) {
                    Log.i("班会地点返回结果", results);
                }
                Gson gson = new Gson();
                Type type = new TypeToken<ClassAlistBean>() {
                }.getType();
                classAddressBean = gson.fromJson(results, type);
                // The bean is stored whatever the status, and only a status of 1 refreshes the
                // token; onClick therefore checks getList() itself before opening the place popup.
                if (classAddressBean.getStatus() == 1) {
                    UserInfoKeeper.updToken(classAddressBean.getToken());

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
                // Stored with no status check; onClick checks both classBean and its rows before
                // opening the class popup.
                classBean = bean.getList();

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
     * 班级列表
     */
    private void initPopu() {
        // The popup is built once from the rows present at the first open and reused after that,
        // so its list is fixed from then on.
        if (classListPopu == null) {
            classListPopu = new ShowClassListPopu(this, this, "班级选择", classBean.getRows());

        }
        classListPopu.setSubmitClickListener(this);
        // The listener is set again on every show, and the popup is anchored to the bottom centre
        // of the parentview layout.
        classListPopu.showAtLocation((View) findViewById(R.id.parentview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * 班会地点列表
     */
    private void initAddress() {
        if (classAddressPop == null) {
            // Like the class popup, it is built once from the place rows present when it first
            // opens.
            classAddressPop = new ClassAddressPop(this, this, "班会地点选择", classAddressBean.getList().getRows());

        }
        classAddressPop.setConfirmClickListener(this);
        classAddressPop.showAtLocation((View) findViewById(R.id.parentview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    OptionsPickerView pvOptions;
    /**
     * Filled once by initpvOption; each entry becomes one first-column picker row, and its text is
     * later sent as run_day.
     */
    private List<String> timeList;//month
    /**
     * These are 1-based section numbers taken from the picker indexes, and they are the values
     * sent as start_section and end_section.
     */
    private int optionStart,optionEnd;
    private String run_day;
    private String end_section;//结束节次
    private String start_section;//开始节次
    private ArrayList<ProvinceBean> optionsData = new ArrayList<ProvinceBean>();
    /**
     * Parallel to optionsData, with one row per date, so the listener can index all three lists
     * with the same options1.
     */
    private ArrayList<ArrayList<String>> optionsStartSection = new ArrayList<ArrayList<String>>();
    /**
     * Indexed as [date][start section][end section], which matches the three picker columns.
     */
    private ArrayList<ArrayList<ArrayList<IPickerViewData>>> optionsendSection = new ArrayList<ArrayList<ArrayList<IPickerViewData>>>();

    /*
    *
    * 初始化时间选择项
    * */
    private void initpvOption() {
        pvOptions = new OptionsPickerView<ProvinceBean>(this);
        //选项1
        timeList = DataTimeUtils.mouthData();
        for (int i = 0; i < timeList.size(); i++) {
            ProvinceBean provinceBean = new ProvinceBean();
            provinceBean.setName(timeList.get(i));
            optionsData.add(provinceBean);
        }
        //选项2-3 开始节次与结束节次
        String[] titleArr = getResources().getStringArray(R.array.section);
        ArrayList<String> optionsStart = new ArrayList<String>();
        ArrayList<ArrayList<IPickerViewData>> optionsEnd = new ArrayList<ArrayList<IPickerViewData>>();
        ArrayList<IPickerViewData> optionsEndItem = new ArrayList<IPickerViewData>();
        // The section lists are built once: every start section offers every end section, and
        // every date offers the same sections, so the outer lists get one row per date.
        for (int n = 0; n < titleArr.length; n++) {
            optionsStart.add(titleArr[n]);

            optionsEndItem.add(new PickerViewData(titleArr[n]));
            // Every row added here is the same optionsEndItem object, so once the loop ends each
            // row lists every title. With 4 titles there are 4 rows, and each points to one 4-item
            // list.
            optionsEnd.add(optionsEndItem);

        }
        // With, say, 30 dates, this adds 30 rows, and each refers to the same start list and end
        // list.
        for (int i = 0; i < optionsData.size(); i++) {
            optionsStartSection.add(optionsStart);
            optionsendSection.add(optionsEnd);
        }
        pvOptions.setPicker(optionsData, optionsStartSection, optionsendSection, true);
        pvOptions.setTitle("选择班会时间");
        pvOptions.setCyclic(false, false, false);
        pvOptions.setCancelable(true);
        pvOptions.setSelectOptions(0, 0, 0);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Picker indexes start at 0. Choosing the third start and the second end gives
                // optionStart 3 and optionEnd 2, which the check below rejects.
                optionStart = option2+1;
                optionEnd = options3+1;
                run_day = optionsData.get(options1).getPickerViewText();
                start_section = optionsStartSection.get(options1).get(option2);
                // The display texts come from the section titles, but the request sends only the
                // numeric optionStart and optionEnd.
                end_section = optionsendSection.get(options1).get(option2).get(options3).getPickerViewText();//结束节次
                // Equal values pass, so a meeting may span a single section.
                if(optionEnd<optionStart){
                    ToastUtils.showToast("结束节次不能小于开始节次");
                    isPuish = false;
                    // Clearing the text also makes the publish time check fail until a valid range
                    // is picked.
                    time_class_meeting.setText("");
                }else {
                    isPuish = true;
                    time_class_meeting.setText(run_day+"  "+start_section+"至"+end_section );
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftText:// 返回
                // The back text closes the open picker first and leaves the screen only when no
                // picker is showing.
                if (pvOptions.isShowing()) {
                    pvOptions.dismiss();
                } else {
                    finish();
                }
                break;
            case R.id.rightText://班会记录
                startActivity(new Intent(this,ClassmeetingRecordActivity.class));
                break;
            case R.id.tv_class_alist:
                if (classAddressBean != null && classAddressBean.getList() != null) {
                    initAddress();
                } else {
                    ToastUtils.showToast("暂未获取到班会地点");
                }
                break;
            case R.id.time_class_meeting://请选择班会时间
               pvOptions.show();
                break;
            case R.id.classes_class_meeting://选择班会班级
                if (classBean != null && classBean.getRows() != null) {
                    initPopu();
                } else {
                    ToastUtils.showToast("暂未获取到班级");
                }
                break;
            case R.id.publish_text:// 发布班会
                // The checks run in order and stop at the first empty view. They test the
                // displayed texts, not the fields behind them.
                if(TextUtils.isEmpty(theme_class_meeting.getText().toString())){
                    ToastUtils.showToast("请填写班会主题");
                }else if(TextUtils.isEmpty(time_class_meeting.getText().toString())){
                    ToastUtils.showToast("请选择班会时间");
                }else if(TextUtils.isEmpty(classes_class_meeting.getText().toString())){
                    ToastUtils.showToast("请选择班会班级");
                }else if(TextUtils.isEmpty(tv_class_alist.getText().toString())){
                    ToastUtils.showToast("请选择班会地点");
                }else {
                    // An invalid range also clears the time text, so the time check above already
                    // stops that case before this point is reached.
                    if(isPuish){
                        dialog = CustomAlertDialogUtil.createLoadingDialog(this, "数据加载中...");
                        dialog.show();
                        pulibshMeeting();
                    }
                }
                break;
            default:
                break;
        }
    }

    /*
    * 发布班会
    *
    * */
    private void pulibshMeeting() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", theme_class_meeting.getText().toString());
        // The content is always sent empty, and only the theme goes out as the title.
        map.put("content", "");
        Log.i("xing","classId ="+classId);
        map.put("class_id", classId);
        // place_id is sent as the id from the last place confirmed, paired with the text shown in
        // tv_class_alist.
        map.put("place_id", place_id);
        map.put("start_section", String.valueOf(optionStart));
        map.put("end_section", String.valueOf(optionEnd));
        map.put("run_day", run_day);

        HttpRequest.HttpPost(this, Urls.ROOTURL, Urls.Method.getAdd, Urls.MethodType.GET, Urls.function.getAdd, map, new HttpRequest.HttpCallback() {
            @Override
            public void httpSuccess(String results) {
                // All three callbacks close the loading dialog, so it never stays up after a
                // response or an error.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (DzqcStu.isDebug) {
                    Log.i("发布班会返回结果》》", results);
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(results);
                    // On status 1 the token is refreshed and the record screen opens; the server's
                    // info text is shown as a toast whether or not it succeeded.
                    if (jsonObject.optInt("status") == 1) {// 跳转到班会记录
                        UserInfoKeeper.updToken(jsonObject.optString("token"));
                        nextAction();
                    }
                    ToastUtils.showToast(jsonObject.optString("info"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpFail(String results) {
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

    /**
     * 跳转
     */
    private void nextAction() {
        Intent intent = new Intent(ClassmeetingIssuedActivity.this, ClassmeetingRecordActivity.class);
        startActivity(intent);
        // Finishing removes the publish screen, so going back from the record screen does not
        // return to this filled-in form.
        this.finish();
    }

    @Override
    public void onClick(List<String> titleName, List<String> selectClassId) {
        // Builds the id string and the name string in step. For example, ids ["3","7"] and names
        // ["A","B"] give classId "3,7" and the text "A,B", with no trailing comma. An empty
        // selection leaves both empty, so the publish check then asks for a class.
        String className = "";
        classId = "";
        // This loop indexes titleName with the same i, so it needs titleName to be at least as
        // long as selectClassId.
        for (int i=0; i<selectClassId.size(); i++) {

            if (i == selectClassId.size()-1) {// 最后一个不添加","
                classId += selectClassId.get(i);
                className += titleName.get(i);
            }else {
                classId += selectClassId.get(i)+",";
                className += titleName.get(i)+",";
            }

        }
        classes_class_meeting.setText(className);
    }

    @Override
    public void onClick(String titleName,String place_id) {
        tv_class_alist.setText(titleName);
        // The parameter has the same name as the field, so this. is needed to store it.
        this.place_id = place_id;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The back key closes an open picker and reports the key as handled; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && pvOptions.isShowing()) {
            pvOptions.dismiss();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
