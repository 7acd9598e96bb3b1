/*
 * Adds nothing of its own; all behavior is inherited from the library's share-callback activity.
 */
package com.velrelix.grade.tea.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

@SuppressWarnings("unused")
public class WBShareActivity extends WBShareCallBackActivity {
}
