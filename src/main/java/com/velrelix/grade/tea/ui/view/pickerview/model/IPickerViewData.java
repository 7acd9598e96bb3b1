/*
 * Lets a picker item supply its own label; OptionsPickerView uses it instead of String.valueOf.
 */
package com.velrelix.grade.tea.ui.view.pickerview.model;

/**
 * 选择器中显示的一项
 */
public interface IPickerViewData {

	String getPickerViewText();
}
