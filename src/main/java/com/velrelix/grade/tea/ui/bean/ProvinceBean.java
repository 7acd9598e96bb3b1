/*
 * One entry in the picker's first column. The picker reads its text through getPickerViewText,
 * which returns the name as set.
 */
package com.velrelix.grade.tea.ui.bean;

import com.velrelix.grade.tea.ui.view.pickerview.model.IPickerViewData;

/**
 * 选择器第一列的一项（班会日期）
 */
public class ProvinceBean implements IPickerViewData {

	private String name;

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getPickerViewText() {
		return name;
	}
}
