/*
 * Sets a TextView's text with its last character drawn at 70% size. Text of one character or empty
 * text is shown unchanged.
 */
package com.velrelix.grade.tea.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * 文字工具
 */
public class TextUtilTools {

	/** 显示文字，最后一个字（如“03月”的“月”）缩小显示 */
	public static void setTextViewSize(TextView textView, String text) {
		SpannableString span = new SpannableString(text);
		if (text.length() > 1) {
			span.setSpan(new RelativeSizeSpan(0.7f), text.length() - 1, text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(span);
	}
}
