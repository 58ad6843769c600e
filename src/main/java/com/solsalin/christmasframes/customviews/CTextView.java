package com.solsalin.christmasframes.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Passes every constructor through unchanged, so the view can be inflated from XML layouts as a
 * plain TextView.
 */
public class CTextView extends TextView {

	public CTextView(Context context) {
		super(context);
	}

	public CTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the typeface from the font file of that name under "Font/" in the assets.
	 */
	public void setFontStyle(String fontName) {
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Font/" + fontName));
	}
}
