/*
 * Shows a three-column cascading picker as an overlay added to the activity's content view. items2
 * holds one list per first-column entry and items3 one list per pair, so column2 and column3
 * choose their lists from the current first and second values. Changing column one refills columns
 * two and three, and changing column two refills column three. setPicker must run before show.
 * Submit reports the three indices to the listener and removes the overlay.
 */
package com.velrelix.grade.tea.ui.view.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.ui.view.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * 三列联动选择器，盖在当前页面上显示
 */
public class OptionsPickerView<T> implements View.OnClickListener {

	private ViewGroup decorView;
	private ViewGroup rootView;
	private TextView tvTitle;
	private NumberPicker wv1, wv2, wv3;
	private ArrayList<T> items1;
	private ArrayList<ArrayList<T>> items2;
	private ArrayList<ArrayList<ArrayList<T>>> items3;
	private boolean cancelable;
	private boolean cyclic1, cyclic2, cyclic3;
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPickerView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The context must be an Activity. The overlay is attached to its android.R.id.content
		// view, not to a separate window.
		decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
		rootView = (ViewGroup) inflater.inflate(R.layout.layout_basepickerview, decorView, false);
		// The option columns are inflated into the base layout's content_container.
		inflater.inflate(R.layout.pickerview_options, (ViewGroup) rootView.findViewById(R.id.content_container));
		tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		wv1 = (NumberPicker) rootView.findViewById(R.id.options1);
		wv2 = (NumberPicker) rootView.findViewById(R.id.options2);
		wv3 = (NumberPicker) rootView.findViewById(R.id.options3);
		rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
		rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
		rootView.findViewById(R.id.outmost_container).setOnClickListener(this);
		wv1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Tries to keep the current index in columns two and three; fill clamps it if the
				// new list is shorter.
				fill(wv2, column2(), wv2.getValue(), cyclic2);
				fill(wv3, column3(), wv3.getValue(), cyclic3);
			}
		});
		wv2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fill(wv3, column3(), wv3.getValue(), cyclic3);
			}
		});
	}

	/** 第二列随第一列、第三列随前两列变化（调用方的 linkage 为 true） */
	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
			ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
		this.items1 = options1Items;
		this.items2 = options2Items;
		this.items3 = options3Items;
		// Starts with the first item selected in every column.
		setSelectOptions(0, 0, 0);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		fill(wv1, items1, option1, cyclic1);
		// Order matters: column2 reads wv1's value, so wv1 must be filled first, and column3 reads
		// both wv1 and wv2.
		fill(wv2, column2(), option2, cyclic2);
		fill(wv3, column3(), option3, cyclic3);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		this.cyclic1 = cyclic1;
		this.cyclic2 = cyclic2;
		this.cyclic3 = cyclic3;
		wv1.setWrapSelectorWheel(cyclic1);
		wv2.setWrapSelectorWheel(cyclic2);
		wv3.setWrapSelectorWheel(cyclic3);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/** 点击选择器外面时是否关闭 */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.optionsSelectListener = listener;
	}

	public void show() {
		if (!isShowing()) {
			decorView.addView(rootView);
		}
	}

	public boolean isShowing() {
		// Showing means the root view is attached, so show adds it only once.
		return rootView.getParent() != null;
	}

	public void dismiss() {
		decorView.removeView(rootView);
	}

	private List<T> column2() {
		// Example: with the first column at index 2, the second column lists items2.get(2).
		return items2.get(wv1.getValue());
	}

	private List<T> column3() {
		return items3.get(wv1.getValue()).get(wv2.getValue());
	}

	private void fill(NumberPicker picker, List<T> items, int selected, boolean cyclic) {
		String[] texts = new String[items.size()];
		for (int i = 0; i < texts.length; i++) {
			T item = items.get(i);
			// A label comes from getPickerViewText when the item implements IPickerViewData, and
			// from String.valueOf otherwise.
			texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
		}
		// The labels are cleared first so that the old array is never paired with the new range
		// while min and max change.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// An empty list would give a max of -1, which NumberPicker rejects, so every column list
		// needs at least one item.
		picker.setMaxValue(texts.length - 1);
		picker.setDisplayedValues(texts);
		// Example: keeping index 5 when the new list has 3 items selects index 2.
		picker.setValue(Math.min(selected, texts.length - 1));
		// Wrapping is reapplied after each refill so that the setCyclic choice holds for the new
		// range.
		picker.setWrapSelectorWheel(cyclic);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Submit reports the current three values and closes. Cancel always closes. A tap on the
		// outer container closes only when cancelable is set.
		if (id == R.id.btnSubmit) {
			if (optionsSelectListener != null) {
				optionsSelectListener.onOptionsSelect(wv1.getValue(), wv2.getValue(), wv3.getValue());
			}
			dismiss();
		} else if (id == R.id.btnCancel || (id == R.id.outmost_container && cancelable)) {
			dismiss();
		}
	}

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}
}
