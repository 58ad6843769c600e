/*
 * Keeps the width, height and four margins of a RelativeLayout.LayoutParams in plain ints so they
 * can pass through Java serialization, which the Android params class does not support.
 * setLayoutParams copies the values in, and getLayoutParams builds a fresh params object from
 * them. Rules and any other params settings are not kept.
 */
package com.solsalin.christmasframes.model;

import android.widget.RelativeLayout;

import java.io.Serializable;

public class LayoutSnapshot implements Serializable {

    private static final long serialVersionUID = 1L;

    private int width;
    private int height;
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;

    /**
     * Creates a new params object on every call, so callers never share one instance.
     */
    RelativeLayout.LayoutParams getLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        return layoutParams;
    }

    /**
     * A null argument fails on the first field read.
     */
    void setLayoutParams(RelativeLayout.LayoutParams params) {
        width = params.width;
        height = params.height;
        leftMargin = params.leftMargin;
        topMargin = params.topMargin;
        rightMargin = params.rightMargin;
        bottomMargin = params.bottomMargin;
    }

}
