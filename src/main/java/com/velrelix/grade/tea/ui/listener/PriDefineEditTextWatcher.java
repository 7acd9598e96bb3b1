/*
 * Every change recomputes the state over all fields, so one instance can be added to each field in
 * the list. Both the enabled flag and the background follow the result.
 */
package com.velrelix.grade.tea.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.velrelix.grade.tea.R;

import java.util.List;

/**
 * 所有输入框都有内容时按钮才可点击
 */
public class PriDefineEditTextWatcher implements TextWatcher {

	private final TextView button;
	private final List<EditText> editTexts;

	public PriDefineEditTextWatcher(TextView button, List<EditText> editTexts) {
		this.button = button;
		this.editTexts = editTexts;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty list leaves this true, which enables the button.
		boolean filled = true;
		for (EditText editText : editTexts) {
			// trim makes input of only spaces count as empty. The loop keeps going after the first
			// empty field, but the result is the same.
			if (editText.getText().toString().trim().length() == 0) {
				filled = false;
			}
		}
		button.setEnabled(filled);
		// The background changes with the enabled state, so the button also looks disabled.
		button.setBackgroundResource(filled ? R.drawable.btn_click : R.drawable.btn_disable_style);
	}
}
