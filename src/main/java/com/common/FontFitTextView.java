package com.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text size until the text fits the width it is given.
 * Used for headers that are too wide for their popup at the usual size.
 */
public class FontFitTextView extends TextView {

	/** The size the text starts from; fitting only ever goes below it. */
	private float maxTextSize;

	public FontFitTextView(Context context) {
		super(context);
		maxTextSize = getTextSize();
		setSingleLine(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no bound on the width every size fits.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
			fitText(MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft()
					- getCompoundPaddingRight());
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void fitText(int width) {
		String text = getText().toString();
		Paint paint = new Paint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		// One pixel at a time, down to a floor of one pixel.
		while (size > 1 && paint.measureText(text) > width) {
			size -= 1;
			paint.setTextSize(size);
		}
		if (size != getTextSize())
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
