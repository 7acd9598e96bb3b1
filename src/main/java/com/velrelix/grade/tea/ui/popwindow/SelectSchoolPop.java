/*
 * Full-screen single-choice list of school names that reports the chosen name and the entry at the
 * same index in a parallel string array to a confirm listener. Both arrays are indexed by the same
 * list position, so schoolIpData must be at least as long as data. Row taps record the pick and
 * move SelectSchoolAdapter's highlight, while cancel, confirm and popup_window_view taps go
 * through onClick. The overridden dismiss() only notifies the outer dismiss listener; the window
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrelix.grade.tea.R;

/**
 *选择学校
 *
 */
public class SelectSchoolPop extends PopupWindow implements
		View.OnClickListener {

	private TextView totalText;
	private TextView tvProjectConfirm,tvProjectCancer;
	private LinearLayout popup_window_view;
	private ListView lv;
	private View parentView;
	private SelectSchoolAdapter adapter;
	/**
	 * Bound to the constructing thread's looper; confirm uses it to close the window 100 ms after
	 * the callback.
	 */
	private Handler handler = new Handler();
	private String selectTitle = null;
	/**
	 * Set together with selectTitle from the same index; both stay null until a row is tapped.
	 */
	private String selectIp = null;
	private IOnConfirmClickListener mConfirmClickListener;
	private PopupWindow.OnDismissListener outDissmissListener;
	private Context context;
	private String[] data;
	private String total;
	private  Activity activity;
	private String[] schoolIpData;

	public SelectSchoolPop(Context context, Activity activity,String total, String[] data, String[] schoolIpData){
		this.context = context;
		this.data = data;
		this.schoolIpData = schoolIpData;
		this.total = total;
		this.activity = activity;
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
		// Without a background drawable, older platform versions do not let outside touches or the
		// back key close the focusable window.
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setAnimationStyle(R.style.show_popupwidow);
		totalText.setText(total);
		adapter = new SelectSchoolAdapter(context,data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				adapter.setSelectedIndex(arg2);
				// For position 2 this takes data[2] and schoolIpData[2].
				selectTitle = data[arg2];
				selectIp = schoolIpData[arg2];
				adapter.notifyDataSetChanged();
			}
		});
		tvProjectCancer.setOnClickListener(this);
		tvProjectConfirm.setOnClickListener(this);
		popup_window_view.setOnClickListener(this);
	}

	public void setConfirmClickListener(IOnConfirmClickListener listener){
		this.mConfirmClickListener = listener;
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
			if (SelectSchoolPop.this.outDissmissListener != null)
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
				// Closes without clearing the pick, so a later confirm still reports it.
				this.tureDismiss();
				break;
			case R.id.tvProjectCancer:
				// -1 clears the highlight only; selectTitle and selectIp are left as they were.
				adapter.setSelectedIndex(-1);
				adapter.notifyDataSetChanged();
				tureDismiss();
				break;
			case R.id.tvProjectConfirm:
				// Without a listener, confirm neither reports nor closes.
				if (this.mConfirmClickListener != null){
					// No row tapped: falls back to index 0 of both arrays, so they must not be
					// empty.
					if (selectTitle == null){
						selectTitle = data[0];
						selectIp = schoolIpData[0];
					}
					this.mConfirmClickListener.onClick(selectTitle,selectIp);
					// The close is deferred until 100 ms after the listener returns.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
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
	 * ip is the schoolIpData entry at the same index as title.
	 */
	public interface IOnConfirmClickListener {
		void onClick(String title,String ip);
	}
}
