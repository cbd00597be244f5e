/*
 * Draws the text itself, line by line from the TextView's layout. Full lines are drawn one
 * character at a time with equal extra space between characters; last lines and paragraph ends are
 * drawn left-aligned as usual.
 */
package com.zaltevel.conveyancesecurity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView：除末行外，每行多余的宽度均分到字间
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		// Before a layout exists, standard drawing is used.
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = getText();
		float width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < layout.getLineCount(); i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			String line = text.subSequence(start, end).toString();
			float y = getPaddingTop() + layout.getLineBaseline(i);
			// A line ending in a newline closes its paragraph and is not stretched.
			boolean last = i == layout.getLineCount() - 1 || line.endsWith("\n");
			String shown = line.replace("\n", "");
			// A line of fewer than two characters has no gap to spread width into, which would
			// also divide by zero.
			if (last || shown.length() < 2) {
				canvas.drawText(shown, getPaddingLeft(), y, paint);
				continue;
			}
			// With a width of 300 and 7 characters measuring 270, gap is 30 / 6 = 5 px, added
			// after every character but the last.
			float gap = (width - paint.measureText(shown)) / (shown.length() - 1);
			float x = getPaddingLeft();
			for (int c = 0; c < shown.length(); c++) {
				String ch = String.valueOf(shown.charAt(c));
				canvas.drawText(ch, x, y, paint);
				x += paint.measureText(ch) + gap;
			}
		}
	}
}
