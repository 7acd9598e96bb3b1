package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * STAND-IN for the Umeng share SDK's Weibo callback screen (not to be had here): there is no share
 * result to hand on, so it closes at once.
 */
public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
