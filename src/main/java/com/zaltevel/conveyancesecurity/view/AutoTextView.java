/*
 * A TextSwitcher that makes its own two TextViews, single-line and sized from the auto3d textSize
 * attribute. next() sets the animations used by the setText that follows. The new text slides up
 * from one height below while fading in, and the old text slides up one height while fading out,
 * both over 500 ms.
 */
package com.zaltevel.conveyancesecurity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zaltevel.conveyancesecurity.R;

/**
 * 轮播文字：每次setText前调用next()，新文字自下而上翻入
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private float textSize;

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.auto3d);
		// The default is 14 times scaledDensity, which is 14sp in pixels. The size is kept in
		// pixels, so makeView applies it with COMPLEX_UNIT_PX.
		textSize = a.getDimension(R.styleable.auto3d_textSize, 14 * getResources().getDisplayMetrics().scaledDensity);
		a.recycle();
		// setFactory calls makeView for both children right away, so textSize must already be set.
		setFactory(this);
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(getContext());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv.setSingleLine(true);
		return tv;
	}

	/** 设置下一条文字的进出动画 */
	public void next() {
		setInAnimation(slide(1f, 0f, 0f, 1f));
		setOutAnimation(slide(0f, -1f, 1f, 0f));
	}

	private Animation slide(float fromY, float toY, float fromAlpha, float toAlpha) {
		AnimationSet set = new AnimationSet(true);
		// Y values are fractions of the view's own height: 1 is one full height below, -1 one full
		// height above.
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		set.setDuration(500);
		return set;
	}
}
