/*
 * Adds nothing of its own; all WeChat callback handling is inherited from the library activity.
 */
package com.velrelix.grade.tea.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

@SuppressWarnings("unused")
public class WXEntryActivity extends WXCallbackActivity {
}
