/*
 * Clips the image's drawing to a rounded rectangle, or, when oval is set, to corners of half the
 * shorter side. It then strokes an optional border along the same outline. Attributes are read
 * once in the constructor, and the path and bounds are reused on every draw.
 */
package com.zaltevel.conveyancesecurity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltevel.conveyancesecurity.R;

/**
 * 圆角图片，属性见 R.styleable.RoundedImageView
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private float borderWidth;
	private int borderColor;
	private boolean oval;
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
		borderWidth = a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0);
		borderColor = a.getColor(R.styleable.RoundedImageView_riv_border_color, 0);
		oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		// With oval, a 200 by 100 view gets radius 50, a stadium shape; it is a circle only when
		// the view is square.
		float radius = oval ? Math.min(getWidth(), getHeight()) / 2f : cornerRadius;
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// save and restore keep the clip to the image alone, so the border is drawn without it.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// Drawn only when riv_border_width is above 0; riv_border_color defaults to 0.
			canvas.drawRoundRect(bounds, radius, radius, borderPaint);
		}
	}
}
