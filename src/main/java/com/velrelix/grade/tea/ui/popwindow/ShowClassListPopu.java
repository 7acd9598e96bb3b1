/*
 * Full-screen multi-choice class list built on PopWindowAdapter, whose per-row checkbox states
 * decide what confirm reports. Confirm rebuilds two parallel lists, titles and ids, from the
 * checked rows in list order. It passes them to the submit listener and closes the window 100 ms
 * later. Cancel and taps on popup_window_view empty the lists and close at once. As in the other
 * pops here, the overridden dismiss() only notifies the outer dismiss listener, and the window
 * closes through tureDismiss.
 */
package com.velrelix.grade.tea.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.ui.bean.DataClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级列表
 *
 */
public class ShowClassListPopu extends PopupWindow implements
        View.OnClickListener {

    private TextView totalText;
    private TextView tvProjectConfirm,tvProjectCancer;
    private LinearLayout popup_window_view;
    private ListView lv;
    private View parentView;
    private PopWindowAdapter adapter;
    /**
     * Created on the constructing thread's looper; it runs the deferred close after confirm.
     */
    private Handler handler = new Handler();
    /** 选中的班级名称 */
    private List<String> selectTitle = new ArrayList<>();
    /** 选中的班级ID */
    private List<String> selectClassId = new ArrayList<>();
    private IOnSubmitClickListener mSubmitClickListener;
    private PopupWindow.OnDismissListener outDissmissListener;
    private Context context;
    private List<DataClass.ListBean.RowsBean> data ;
    private String total;

    public ShowClassListPopu(Context context, Activity activity,String total,List<DataClass.ListBean.RowsBean> data){
        this.context = context;
        this.data = data;
        this.total = total;
        initViews();
    }

    private void initViews() {
        this.parentView = LayoutInflater.from(this.context).inflate(
                R.layout.popupwindow_layout_choiceclass, null);
        this.setContentView(this.parentView);
        totalText = (TextView)parentView.findViewById(R.id.popup_total);
        lv = (ListView)parentView.findViewById(R.id.lv_classes);
        popup_window_view = (LinearLayout)parentView.findViewById(R.id.popup_window_view);
        tvProjectCancer = (TextView)parentView.findViewById(R.id.tvProjectCancer);
        tvProjectConfirm = (TextView)parentView.findViewById(R.id.tvProjectConfirm);
        this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        this.setHeight(WindowManager.LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setAnimationStyle(R.style.show_popupwidow);
        totalText.setText(total);
        // The adapter holds the checked states, so they last as long as this popup instance,
        // across every show and close.
        adapter = new PopWindowAdapter(context,data);
        lv.setAdapter(adapter);
        tvProjectCancer.setOnClickListener(this);
        tvProjectConfirm.setOnClickListener(this);
        popup_window_view.setOnClickListener(this);
    }

    public void setSubmitClickListener(IOnSubmitClickListener listener){
        this.mSubmitClickListener = listener;
    }

    public void setOutDissmissListener(
            PopupWindow.OnDismissListener listener) {
        this.outDissmissListener = listener;
    }

    private void tureDismiss() {
        super.dismiss();
    }

    private PopupWindow.OnDismissListener dissmissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (ShowClassListPopu.this.outDissmissListener != null)
                outDissmissListener.onDismiss();
        }
    };

    @Override
    public void dismiss() {
        dissmissListener.onDismiss();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()){
            case R.id.popup_window_view:
                // Emptying the lists does not touch adapter.mChecked, so boxes stay checked when
                // the popup is shown again.
                selectTitle.clear();
                selectClassId.clear();
                this.tureDismiss();
                break;
            case R.id.tvProjectCancer:
                // Redraws rows from mChecked, which is not reset here, so checked boxes survive a
                // cancel.
                adapter.notifyDataSetChanged();
                selectTitle.clear();
                selectClassId.clear();
                tureDismiss();
                break;
            case R.id.tvProjectConfirm:
                // Without a submit listener, confirm neither collects nor closes.
                if (this.mSubmitClickListener != null){
                    // A second confirm before the lists are cleared must not add the classes twice.
                    selectTitle.clear();
                    selectClassId.clear();
                    // mChecked has one entry per data row, so i indexes data directly; with rows 0
                    // and 2 checked the lists become [title0, title2] and [id0, id2].
                    for (int i = 0; i < adapter.mChecked.size(); i++){
                        if (adapter.mChecked.get(i)){
                            selectTitle.add(data.get(i).getTitle());
                            selectClassId.add(data.get(i).getId());
                        }else {
                            selectTitle.remove(data.get(i).getTitle());
                            selectClassId.remove(data.get(i).getId());
                        }

                    }
                    // The listener receives these same list objects, which are cleared 100 ms
                    // later, so a receiver that keeps them must copy them first.
                    this.mSubmitClickListener.onClick(selectTitle,selectClassId);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after the delay, so the callback has already returned by the
                            // time the lists are emptied.
                            selectTitle.clear();
                            selectClassId.clear();
                            tureDismiss();
                        }
                    }, 100L);
                }
                break;
            default:
                break;
        }

    }


    /**
     * title and classId are parallel: the entries at each index come from the same checked row,
     * and both lists are empty when nothing is checked.
     */
    public interface IOnSubmitClickListener {
        void onClick(List<String> title,List<String> classId);
    }
}
