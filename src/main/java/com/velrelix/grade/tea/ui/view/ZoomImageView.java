/*
 * Shows a drawable fitted and centred in the view through an image matrix, and lets a two-finger
 * pinch scale it between 1 and MAX_SCALE times that fit. fitCenter rebuilds the matrix and resets
 * scale whenever the drawable or the view size changes. onScale applies only the ratio between the
 * new and the current scale, around the pinch focus.
 */
package com.velrelix.grade.tea.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 图片先按控件大小居中显示，两指缩放（1 到 4 倍）
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private Matrix matrix = new Matrix();
	/** 相对居中显示时的倍数 */
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The new scale is clamped to the range 1 to 4. Example: scale 3 and a gesture
				// factor of 1.5 give 4.5, which is clamped to 4, and postScale then applies 4/3.
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				// At 1 the matrix is rebuilt rather than scaled, which also removes any shift left
				// by earlier focus points.
				if (target == 1f) {
					fitCenter();
					return true;
				}
				float factor = target / scale;
				scale = target;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Always consumes the event so that the detector receives the whole gesture.
		return true;
	}

	/** 按控件大小居中显示，倍数回到 1 */
	private void fitCenter() {
		Drawable drawable = getDrawable();
		// The matrix null check matters because the ImageView constructor can call
		// setImageDrawable before this class's fields are initialised.
		if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
			return;
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = 1f;
		setImageMatrix(matrix);
	}
}
