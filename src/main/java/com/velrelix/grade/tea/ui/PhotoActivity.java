/*
 * Shows one zoomable picture on a black background, titled as the full timetable. The address
 * comes from the launching intent's "url" extra and goes to HttpImage.loadImage. Tapping the left
 * header text closes the screen.
 */
package com.velrelix.grade.tea.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.http.HttpImage;
import com.velrelix.grade.tea.ui.view.ZoomImageView;
import com.velrelix.grade.tea.utils.AppManager;

public class PhotoActivity extends BaseActivity implements View.OnClickListener {

	private TextView leftText;
	private TextView titleText;
	private ZoomImageView img;
	String url = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is absent, getStringExtra returns null, which replaces the empty
			// default.
			url = intent.getStringExtra("url");
		}
		
		setContentView(R.layout.activity_photo);
		leftText = (TextView) findViewById(R.id.leftText);
		titleText = (TextView) findViewById(R.id.tvHeadInfo);

		leftText.setOnClickListener(this);
		img = (ZoomImageView) findViewById(R.id.zoom_imageview);
		titleText.setText("总课表");
		img.setBackgroundColor(Color.BLACK);
		HttpImage.loadImage(img, url);
		
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}


}
