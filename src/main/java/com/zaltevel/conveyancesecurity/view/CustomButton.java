/*
 * Rounded button built as a LinearLayout whose only child is a full-size, centered TextView. The
 * constructors chain down to the three-argument one. That constructor paints the layout with a
 * 10-pixel-radius rectangle in the blue button color from SetDrawable, and lays a selector
 * background over it through the TextView. setText always forces white text, and
 * setCustomOnClickListenser only stores a listener in onClick.
 */
package com.zaltevel.conveyancesecurity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltevel.conveyancesecurity.R;

/**
 * Rounded button with a solid background color and a centered text.
 */
@SuppressLint("DrawAllocation")
public class CustomButton extends LinearLayout {

	private int colorValue;
	OnClickListener onClick;
	private Drawable drawable;
	private TextView tv;

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		colorValue = R.color.blueBtn;
		this.drawable = SetDrawable(context, colorValue, 10);
		// Passing the layout's own attrs lets XML text attributes reach the inner TextView.
		// Because the TextView is not clickable, touches fall through to the clickable layout.
		tv = new TextView(context, attrs);
		tv.setPadding(0, 0, 0, 0);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		tv.setBackgroundResource(R.drawable.button_rounded_select_alpheblack);
		tv.setClickable(false);
		tv.setGravity(Gravity.CENTER);
		this.setBackgroundDrawable(drawable);
		this.setClickable(true);
		this.setSelected(true);
		addView(tv);
	}

	public CustomButton(Context context) {
		this(context, null);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	public void setText(String text) {
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setText(text);
	}

	public void setCustomOnClickListenser(OnClickListener l) {
		this.onClick = l;

	}

	public static Drawable SetDrawable(Context context, int ColorValue,
			int radious) {
		GradientDrawable linearGradient = new GradientDrawable();
		linearGradient.setShape(GradientDrawable.RECTANGLE);
		// Eight values give an x and y radius for each of the four corners, all equal here.
		// ColorValue is a color resource id, resolved through the context's resources.
		linearGradient.setCornerRadii(new float[] { radious, radious, radious,
				radious, radious, radious, radious, radious });
		linearGradient.setColor(context.getResources().getColor(ColorValue));
		return linearGradient;
	}

}
