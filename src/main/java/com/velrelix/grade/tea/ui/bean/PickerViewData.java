/*
 * Wraps one string as picker item text, and getPickerViewText returns it unchanged.
 */
package com.velrelix.grade.tea.ui.bean;

import com.velrelix.grade.tea.ui.view.pickerview.model.IPickerViewData;

public class PickerViewData implements IPickerViewData {

	private String content;

	public PickerViewData(String content) {
		this.content = content;
	}

	/**
	 * Leaves content null, so the picker text is null until setContent is called.
	 */
	public PickerViewData() {
		super();
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String getPickerViewText() {
		return this.content;
	}

}
