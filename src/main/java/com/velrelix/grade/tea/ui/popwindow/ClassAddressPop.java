/*
 * Shows a full-screen, single-choice list of class rows under a heading text and hands the chosen
 * row's title and id to a confirm listener. A row tap records the title and id and tells
 * ClassAddressPopAdapter which index to highlight. Cancel, confirm and taps on popup_window_view
 * all arrive at onClick. The overridden dismiss() only forwards to the outer dismiss listener, so
 * the window itself is closed through tureDismiss, which calls the PopupWindow implementation
 * directly.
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
import com.velrelix.grade.tea.ui.bean.ClassAlistBean;

import java.util.List;

/**
 *老师选择班级
 *
 */
public class ClassAddressPop extends PopupWindow implements
		View.OnClickListener {

	private TextView totalText;
	private TextView tvProjectConfirm,tvProjectCancer;
	private LinearLayout popup_window_view;
	private ListView lv;
	private View parentView;
	private ClassAddressPopAdapter adapter;
	/**
	 * Bound to the looper of the thread that built the popup; confirm uses it to close the window
	 * 100 ms after the callback has run.
	 */
	private Handler handler = new Handler();
	/**
	 * Null until a row is tapped; confirm reads null as nothing picked and falls back to the first
	 * row.
	 */
	private String selectTitle = null;
	private IOnConfirmClickListener mConfirmClickListener;
	private PopupWindow.OnDismissListener outDissmissListener;
	private Context context;
	private List<ClassAlistBean.ListBean.RowsBean> data;
	private String total;
	private  Activity activity;
	private String selectId = null;
	private int selectedIndex;

	public ClassAddressPop(Context context,Activity activity,String total,List<ClassAlistBean.ListBean.RowsBean> data){
		this.context = context;
		this.data = data;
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
		// Full screen, focusable and outside-touchable; on older platform versions a background
		// drawable is needed before outside touches and the back key can close the window.
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		this.setHeight(WindowManager.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setAnimationStyle(R.style.show_popupwidow);
		totalText.setText(total);
		adapter = new ClassAddressPopAdapter(context,data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// arg2 is the tapped position and indexes data directly, so the adapter must list
				// data in the same order.
				adapter.setSelectedIndex(arg2);
				selectedIndex = arg2;
				selectTitle = data.get(arg2).getTitle();
				selectId = data.get(arg2).getId();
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
			if (ClassAddressPop.this.outDissmissListener != null)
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
				// Closes without clearing selectTitle or selectId, so a later confirm still
				// reports the last tapped row.
				this.tureDismiss();
				break;
			case R.id.tvProjectCancer:
				// -1 removes the highlight only; selectTitle and selectId keep their values.
				adapter.setSelectedIndex(-1);
				adapter.notifyDataSetChanged();
				tureDismiss();
				break;
			case R.id.tvProjectConfirm:
				// With no listener set, confirm does nothing and the popup stays open.
				if (this.mConfirmClickListener != null){
					// Nothing tapped yet: defaults to row 0, so data needs at least one row here.
					if (selectTitle == null){
						selectTitle = data.get(0).getTitle();
						selectId = data.get(0).getId();
					}
					this.mConfirmClickListener.onClick(selectTitle,selectId);
					// The listener runs first, and the window closes 100 ms later on the handler's
					// thread.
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
	 * Called once per confirm with the picked row's title and id, or with row 0's when no row was
	 * tapped.
	 */
	public interface IOnConfirmClickListener {
		void onClick(String title,String id);
	}
}
