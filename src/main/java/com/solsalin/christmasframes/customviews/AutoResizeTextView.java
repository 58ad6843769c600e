package com.solsalin.christmasframes.customviews;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Arrays;

/**
 * A TextView that fits its text into its own box: from the size it is given, it shrinks the text
 * until it fits, never below the minimum size. It also draws a gradient fill, an outline, and a
 * shadow outside or inside the letters.
 */
public class AutoResizeTextView extends TextView {

    private float maxTextSize;
    private float minTextSize;
    private int gradientStart, gradientCenter, gradientEnd;
    private float strokeWidth;
    private int strokeColor;
    private float innerRadius, innerDx, innerDy;
    private int innerColor;
    /**
     * True while onDraw swaps colours, so that those swaps do not ask for another draw.
     */
    private boolean drawing;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    /**
     * The given size is the largest the text may take.
     */
    @Override
    public void setTextSize(int unit, float size) {
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        requestLayout();
    }

    /**
     * The smallest size, in sp, that the text may shrink to.
     */
    public void setMinTextSize(float size) {
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        requestLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitText();
    }

    private void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float low = minTextSize, high = maxTextSize;
        if (fits(high, width, height)) {
            low = high;
        }
        while (high - low > 0.5f) {
            float middle = (low + high) / 2;
            if (fits(middle, width, height)) {
                low = middle;
            } else {
                high = middle;
            }
        }
        if (low != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
        }
    }

    private boolean fits(float size, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        CharSequence text = getText();
        for (String word : text.toString().split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding()).build();
        return layout.getHeight() <= height;
    }

    /**
     * All 0: the plain text colour; otherwise a top-to-bottom gradient of the colours that are not 0.
     */
    public void setGradientColors(int start, int center, int end) {
        gradientStart = start;
        gradientCenter = center;
        gradientEnd = end;
        invalidate();
    }

    /**
     * An outline of that width and colour under the fill; size 0 or colour 0 draws none.
     */
    public void setStroke(float size, int color) {
        strokeWidth = size;
        strokeColor = color;
        invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setOuterShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    public void removeOuterShadow() {
        setShadowLayer(0, 0, 0, 0);
    }

    /**
     * A shadow inside the letters, on the side away from the offset.
     */
    public void setInnerShadow(float radius, float dx, float dy, int color) {
        innerRadius = radius;
        innerDx = dx;
        innerDy = dy;
        innerColor = color;
        invalidate();
    }

    public void removeInnerShadow() {
        innerColor = 0;
        invalidate();
    }

    public void setLetterSpace(float letterSpace) {
        setLetterSpacing(letterSpace);
    }

    @Override
    public void invalidate() {
        if (!drawing) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawing = true;
        int textColor = getCurrentTextColor();
        TextPaint paint = getPaint();
        if (strokeWidth > 0 && strokeColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(Paint.Join.ROUND);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
        }
        paint.setShader(gradient());
        super.onDraw(canvas);
        paint.setShader(null);
        if (innerColor != 0) {
            canvas.saveLayer(null, null);
            paint.clearShadowLayer();
            setTextColor(innerColor);
            super.onDraw(canvas);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setMaskFilter(innerRadius > 0 ? new BlurMaskFilter(innerRadius, BlurMaskFilter.Blur.NORMAL) : null);
            canvas.translate(innerDx, innerDy);
            super.onDraw(canvas);
            paint.setXfermode(null);
            paint.setMaskFilter(null);
            canvas.restore();
            setTextColor(textColor);
            setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
        }
        drawing = false;
    }

    private Shader gradient() {
        int[] colors = {gradientStart, gradientCenter, gradientEnd};
        int count = 0;
        for (int color : colors) {
            if (color != 0) {
                colors[count++] = color;
            }
        }
        if (count == 0) {
            return null;
        }
        int[] stops = Arrays.copyOf(colors, Math.max(count, 2));
        if (count == 1) {
            stops[1] = stops[0];
        }
        return new LinearGradient(0, 0, 0, getHeight(), stops, null, Shader.TileMode.CLAMP);
    }
}
