/*
 * Shows an editable block of styled text inside a RelativeLayout parent, where the user can drag,
 * resize, rotate, close or double-tap it, and keeps a TemplateData.TextArt entity in step with the
 * view. The constructor inflates the layout and wires the touch handlers. setTextArtEntity must
 * run before any touch or styling call, since most methods read textArtEntity. Styling comes in
 * pairs: a plain setter changes fields or the view and redraws, while its ...Changed twin clones
 * the entity twice, passes the old and new copies to TextArtChangeListener, then writes the live
 * entity. Drag, zoom and rotate share gesture state in fields.
 */
package com.solsalin.christmasframes.customviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solsalin.christmasframes.R;
import com.solsalin.christmasframes.model.LayoutScaler;
import com.solsalin.christmasframes.model.TemplateData;
import app.utils.AppHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.Serializable;

/**
 * Extends RelativeLayout so the inflated textart children (text, buttons, ring, background) sit
 * directly inside this view. The whole view is what gets moved, sized and rotated, through its own
 * layout params and rotation.
 */
public class TextArtView extends RelativeLayout implements Serializable {
    private Activity activity;
    private RelativeLayout artLayout;
    private TextArtRemoveListener removeListener;
    private TextArtListener listener;
    private TextArtMoveListener moveListener;
    private TextArtPositionListener positionListener;
    /**
     * Filled once from AppHelper in the constructor. Only index 0 is read: it bounds both width
     * and height in the zoom handler and sets the default size in setTextArtEntity.
     */
    private int[] screenSize;
    private Button rotateButton, zoomButton, closeButton, flipButton;
    private View outRing, backgroundView;
    /**
     * touchStartX and touchStartY mean different things per gesture. The drag handler stores
     * finger minus margin, the zoom handler stores the raw touch point, and the rotate handler
     * stores the touch vector from the view's center with y pointing up. Each handler rewrites
     * them on its own ACTION_DOWN. centerX and centerY are set only by the rotate handler.
     */
    private int touchStartX = 0, touchStartY = 0, centerX = 0, centerY = 0, startWidth, startHeight;
    /**
     * Snapshot taken on ACTION_DOWN, so each MOVE is computed from the gesture start rather than
     * accumulated step by step. The margins are used by zoom and the rotation by rotate.
     */
    private float startLeftMargin, startTopMargin, startRotation;
    /**
     * First read from getParent() in the constructor, before this view has been added to any
     * parent. It is read again on ACTION_DOWN of the drag and rotate handlers, and nudge uses
     * whatever value was stored last.
     */
    private RelativeLayout parentLayout;
    private LayoutInflater inflater;
    /**
     * Public so callers can reach the AutoResizeTextView directly. All text, color, gradient,
     * shadow and stroke rendering in this class is delegated to it.
     */
    public AutoResizeTextView textView;
    /**
     * The model behind the view. It is null until setTextArtEntity is called, and the touch
     * handlers, the close button and refreshViews all dereference it.
     */
    private TemplateData.TextArt textArtEntity;
    /**
     * This gradient start color.
     */
    private int gradientStartColor = 0xff000000;
    /**
     * This gradient center color.
     */
    private int gradientCenterColor = 0xff000000;
    /**
     * This gradient end color.
     */
    private int gradientEndColor = 0xff000000;
    /**
     * This stroke color.
     */
    private int strokeColor = 0;
    /**
     * This stroke size.
     */
    private float strokeSize = 1;
    /**
     * This shadow X offset.
     */
    private int outerShadowX = 5;
    /**
     * This shadow Y offset.
     */
    private int outerShadowY = 5;
    /**
     * This shadow X offset.
     */
    private int innerShadowX = 5;
    /**
     * This shadow Y offset.
     */
    private int innerShadowY = 5;
    /**
     * This shadow color.
     */
    private int outerShadowColor = 0;
    /**
     * This shadow color.
     */
    private int innerShadowColor = 0;
    /**
     * This shadow radius.
     */
    private int innerRadius = 0;
    /**
     * This shadow radius.
     */
    private int outerRadius = 0;


    /**
     * Receives an (old, new) pair of clones each time a change is committed. The live entity is
     * written after the callback, so during the callback it still holds the old values.
     */
    private TextArtChangeListener entityChangeListener;

    /**
     * Passed in as colorScale and used only as a color lookup. setStrokeColorChanged and
     * setTextColorChanged store colors.getColor(int) into the entity, and setTextColor(int) does
     * nothing while this is null.
     */
    private LayoutScaler colors;

    /**
     * Inflates the textart layout into this view, finds its children and attaches handlers. The
     * text gets drag and double tap, the zoom button resizes, the rotate button rotates, and close
     * and flip take clicks. No entity is set here, so the caller must call setTextArtEntity before
     * the user can touch the view.
     */
    public TextArtView(Activity activity, LayoutScaler colorScale) {
        super(activity);
        this.activity = activity;
        colors = colorScale;
        screenSize = new AppHelper(activity).getScreenSize();
        artLayout = this;


        touchStartX = 0;
        touchStartY = 0;
        centerX = 0;
        centerY = 0;


        inflater = (LayoutInflater) activity
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this RelativeLayout
        // and the findViewById calls below can reach them.
        inflater.inflate(R.layout.textart, this, true);

        parentLayout = (RelativeLayout) getParent();
        textView = (AutoResizeTextView) findViewById(R.id.textviewart);
        // The placeholder from double_tap_to_edit stays visible until applyText or
        // setTextArtEntity replaces it.
        textView.setText(activity.getString(R.string.double_tap_to_edit));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(400);
        textView.setMinTextSize(8);
        closeButton = (Button) findViewById(R.id.close);
        rotateButton = (Button) findViewById(R.id.rotate);
        zoomButton = (Button) findViewById(R.id.zoom);
        flipButton = (Button) findViewById(R.id.flip);
        outRing = findViewById(R.id.outring);
        backgroundView = findViewById(R.id.background);

        // The drag and double-tap listener sits on the text view rather than the whole layout, so
        // touches on the buttons reach their own handlers instead.
        textView.setOnTouchListener(new TouchListener(activity));

        // Resizes the view symmetrically about its center. The finger's movement since ACTION_DOWN
        // is turned into the view's own axes. Width and height each grow by twice that amount, and
        // the left and top margins shift back by it, so the center stays put.
        zoomButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A frozen entity consumes the event by returning true, without resizing.
                if (textArtEntity.isFreez()) return textArtEntity.isFreez();

                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) artLayout.getLayoutParams();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        // Zoom start state: the raw touch point, the current size and the current
                        // margins. Every MOVE below is measured from these values rather than from
                        // the previous MOVE.
                        touchStartX = x;
                        touchStartY = y;

                        startWidth = artLayout.getWidth();
                        startHeight = artLayout.getHeight();

                        int[] location = new int[2];
                        artLayout.getLocationOnScreen(location);

                        startLeftMargin = params.leftMargin;
                        startTopMargin = params.topMargin;

                        break;

                    case MotionEvent.ACTION_MOVE:

                        hideControlsWhileDragging();

                        // Angle of the drag vector in screen degrees. Adding 360 to negative
                        // angles does not change the cosine and sine taken below.
                        float angleDiff = (float) Math
                                .toDegrees(Math.atan2(y - touchStartY, x - touchStartX));

                        if (angleDiff < 0) {
                            angleDiff += 360.0f;
                        }

                        final int distX = x - touchStartX;
                        final int distY = y - touchStartY;

                        final double distance = Math.sqrt(distX * distX + distY * distY);

                        // The drag is split into components along the view's rotated axes by
                        // subtracting the view's rotation from the drag angle. With rotation 0 and
                        // a drag of (30, 40), the distance is 50 and the angle 53.13, giving dx 30
                        // and dy 40. With rotation 90 the same drag gives angle -36.87, dx 40 and
                        // dy -30.
                        int dx = (int) (distance * Math.cos(Math.toRadians(angleDiff - artLayout.getRotation())));
                        int dy = (int) (distance
                                * Math.sin(Math.toRadians(angleDiff - artLayout.getRotation())));

                        // Twice the component because both edges move. The margin shift below
                        // moves the near edge outward by dx while the width grows by 2*dx. With dx
                        // 30 and dy 40, width grows by 60, height by 80, and the margins move by
                        // -30 and -40.
                        int calculatedWidth = startWidth + 2 * dx;
                        int calculatedHeight = startHeight + 2 * dy;

                        // An axis is accepted only while its new size lies strictly between one
                        // sixth of screenSize[0] and screenSize[0]. If screenSize[0] is 1080, that
                        // is 181 to 1079. An out-of-range axis keeps its last accepted size and
                        // margin. The height test also uses index 0.
                        if (calculatedWidth > screenSize[0] / 6 && calculatedWidth < screenSize[0]) {
                            params.width = calculatedWidth;
                            params.leftMargin = (int) startLeftMargin - dx;
                        }
                        if (calculatedHeight > screenSize[0] / 6
                                && calculatedHeight < screenSize[0]) {
                            params.height = calculatedHeight;
                            params.topMargin = (int) startTopMargin - dy;
                        }

                        artLayout.setLayoutParams(params);
                        break;

                    // On release the controls return and a long click is performed on this view.
                    // The change listener then gets a clone carrying the new params, and only
                    // after that are the params written into the live entity.
                    case MotionEvent.ACTION_UP:

                        showControlsAfterDrag();
                        // performLongClick runs whatever long-click listener the owner has set on
                        // this view, so the end of a resize can be observed like a long press.
                        artLayout.performLongClick();

                        // Both clones are taken before the entity's params are written, so
                        // oldEntity1 holds what the entity had before this call.
                        TemplateData.TextArt oldEntity1 = cloneEntity(textArtEntity);
                        TemplateData.TextArt newEntity1 = cloneEntity(textArtEntity);
                        newEntity1.setParams(params);
                        /**
                         * Callback to listener with old and new text art entity.
                         */
                        if (entityChangeListener != null) {
                            entityChangeListener.onEntityChanged(oldEntity1, newEntity1);
                        }

                        textArtEntity.setParams(params);
                        break;
                }

                // Returning true for every action, ACTION_DOWN included, keeps the MOVE and UP
                // events of this gesture coming to this button.
                artLayout.invalidate();

                return true;
            }
        });

        // Rotates the view about its center by the angle the finger sweeps around that center
        // since ACTION_DOWN. The sweep is added to the rotation the view had then, and the result
        // is passed through snapRotation.
        rotateButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (textArtEntity.isFreez()) return textArtEntity.isFreez();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) artLayout
                        .getLayoutParams();
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        // The center is found in screen coordinates as the parent's screen
                        // location plus this view's margins plus half its unrotated size. The view
                        // rotates about its center, so the center does not move. y is measured
                        // upward (centerY - y), so atan2 gives ordinary math angles.
                        parentLayout = (RelativeLayout) getParent();
                        int[] location = new int[2];
                        parentLayout.getLocationOnScreen(location);

                        startRotation = artLayout.getRotation();
                        centerX = layoutParams.leftMargin + (getWidth() / 2) + location[0];
                        centerY = layoutParams.topMargin + (getHeight() / 2) + location[1];
                        touchStartX = x - centerX;
                        touchStartY = centerY - y;

                        break;

                    case MotionEvent.ACTION_MOVE:

                        hideControlsWhileDragging();

                        int dx = x - centerX;
                        int dy = centerY - y;

                        // Start angle minus current angle gives the clockwise sweep, which matches
                        // View.setRotation, where positive is clockwise. Example: the touch starts
                        // right of center at vector (100, 0), angle 0, and the finger moves below
                        // center to (0, -100), angle -90. The sweep is 0 - (-90) = 90, a quarter
                        // turn clockwise. The int cast drops fractions of a degree.
                        int angle = (int) (Math.toDegrees(Math.atan2(touchStartY, touchStartX)) - Math
                                .toDegrees(Math.atan2(dy, dx)));

                        // Brings the sweep into 0 to 359. The sum with startRotation is then
                        // reduced modulo 360 before snapping, and it stays negative when that sum
                        // is negative.
                        if (angle < 0) {
                            angle += 360;
                        }

                        artLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                        snapRotation((angle + startRotation) % 360.0f);

                        break;

                    case MotionEvent.ACTION_UP:

                        showControlsAfterDrag();

                        // The stored rotation is read back from the view after snapping, so a
                        // snapped value such as 90 is what gets reported and saved.
                        TemplateData.TextArt oldEntity1 = cloneEntity(textArtEntity);
                        TemplateData.TextArt newEntity1 = cloneEntity(textArtEntity);
                        newEntity1.setRotation(artLayout.getRotation());
                        /**
                         * Callback to listener with old and new text art entity.
                         */
                        if (entityChangeListener != null) {
                            entityChangeListener.onEntityChanged(oldEntity1, newEntity1);
                        }

                        textArtEntity.setRotation(artLayout.getRotation());
                        break;
                }

                artLayout.invalidate();
                return true;
            }
        });

        // Close does nothing while frozen. Otherwise onCloseRequested is called first, then the
        // remove listener gets the current entity with null as the new one. Removing this view
        // from its parent is left to those listeners.
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (textArtEntity.isFreez()) return;

                if (listener != null) {

                    listener.onCloseRequested(artLayout);
                }

                if (removeListener != null)
                    removeListener.onTextArtRemoved(textArtEntity, null);

            }
        });

        // Sends onTextArtEdit with the displayed text, the same call a double tap makes, and runs
        // without checking the freeze flag.
        flipButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTextArtEdit(artLayout, textView.getText().toString());
                }
            }
        });

    }

    /**
     * The params start as WRAP_CONTENT, but width and height are overwritten right away. The
     * negative right and bottom margins equal the given margin.
     */
    private void applyBounds(int width, int height, int leftMargin, int topMargin, float margin) {
        // Called from setTextArtEntity only when the entity has no params. The result is both
        // applied to this view and stored in the entity, so the two start out matching.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = height;
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.rightMargin = (int) -margin;
        params.bottomMargin = (int) -margin;
        artLayout.setLayoutParams(params);
        artLayout.invalidate();
        textArtEntity.setParams(params);
    }

    private void setFont(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /**
     * Used when the entity already carries params: applies them to this view and stores them back
     * into the entity.
     */
    private void setParams(RelativeLayout.LayoutParams params) {
        artLayout.setLayoutParams(params);
        artLayout.invalidate();
        textArtEntity.setParams(params);
    }

    private void setStyle(int style) {
        textView.setTypeface(textView.getTypeface(), style);
        textView.invalidate();
    }

    /**
     * Step directions for nudge; each call moves one pixel.
     */
    public static enum Direction {
        UP, DOWN, RIGHT, LEFT;
    }


    /**
     * Builds the old and new snapshots passed to TextArtChangeListener. Every change-reporting
     * method calls this twice on the live entity before writing it. On CloneNotSupportedException
     * the stack trace is printed and null is returned.
     */
    public TemplateData.TextArt cloneEntity(TemplateData.TextArt textArt) {
        TemplateData.TextArt temp = null;
        try {
            temp = (TemplateData.TextArt) textArt.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Hides the buttons and the outline ring fully; setFreeze uses it. The dragging variant below
     * keeps the ring visible at reduced alpha instead.
     */
    public void hideControls() {
        closeButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        zoomButton.setVisibility(View.INVISIBLE);
        outRing.setVisibility(View.INVISIBLE);
        flipButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the rotation, pulling any angle within 5 degrees of 0, 90, 180 or 270 (either sign)
     * exactly onto it. For example, 87 becomes 90, -93 becomes -90, 4 becomes 0, 183 becomes 180
     * and 272 becomes 270, while 45 and 355 are left as they are. The tests run in order, but a
     * snapped value is far from every other target, so at most one applies.
     */
    @SuppressLint("NewApi")
    public void snapRotation(float angle) {
        float snappedAngle = angle;

        if (Math.abs(90 - Math.abs(snappedAngle)) <= 5) {
            snappedAngle = (snappedAngle > 0) ? 90 : -90;
        }

        if (Math.abs(0 - Math.abs(snappedAngle)) <= 5) {
            snappedAngle = (snappedAngle > 0) ? 0 : -0.0f;
        }

        if (Math.abs(180 - Math.abs(snappedAngle)) <= 5) {
            snappedAngle = (snappedAngle > 0) ? 180 : -180;
        }

        if (Math.abs(270 - Math.abs(snappedAngle)) <= 5) {
            snappedAngle = (snappedAngle > 0) ? 270 : -270;
        }

        artLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        artLayout.setRotation(snappedAngle);
        artLayout.invalidate();
    }

    /**
     * Updates the outer shadow offset that refreshViews draws and redraws. The entity is not
     * touched; setOuterShadow and setOuterShadowOffsetChanged record offsets.
     */
    public void setOuterShadowOffset(int shadowX, int shadowY) {
        this.outerShadowX = shadowX;
        this.outerShadowY = shadowY;
        refreshViews();
    }

    /**
     * Applies all three gradient stops at once, then records them in the entity as "#RRGGBB"
     * strings with alpha dropped, so 0x80FF8800 is stored as "#FF8800". The listener fires and the
     * entity is written only when at least one of the three strings differs. The view is redrawn
     * either way.
     */
    public void setGradientColors(int startColor, int centerColor, int endColor) {
        this.gradientStartColor = startColor;
        this.gradientCenterColor = centerColor;
        this.gradientEndColor = endColor;
        refreshViews();

        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);

        newEntity.setGradient_start_color(String.format("#%06X", (0xFFFFFF & startColor)));
        newEntity.setGradient_center_color(String.format("#%06X", (0xFFFFFF & centerColor)));
        newEntity.setGradient_end_color(String.format("#%06X", (0xFFFFFF & endColor)));

        /**
         * Callback to listener with old and new text art entity.
         */
        if (!oldEntity.getGradient_start_color().equals(newEntity.getGradient_start_color())
                || !oldEntity.getGradient_center_color().equals(newEntity.getGradient_center_color())
                || !oldEntity.getGradient_end_color().equals(newEntity.getGradient_end_color())
                ) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
            textArtEntity.setGradient_start_color(String.format("#%06X", (0xFFFFFF & startColor)));
            textArtEntity.setGradient_center_color(String.format("#%06X", (0xFFFFFF & centerColor)));
            textArtEntity.setGradient_end_color(String.format("#%06X", (0xFFFFFF & endColor)));
        }
    }

    /**
     * Maps 0 to start, 1 to center and 2 to end, all vertically centered. Any other value leaves
     * the gravity unchanged, yet is still stored when flag is false. flag true is the load path
     * from setTextArtEntity: the view changes, but there is no listener call and no entity write.
     */
    public void setAlignment(int gravity, boolean flag) {

        switch (gravity) {
            case 0:
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case 1:
                textView.setGravity(Gravity.CENTER);
                break;
            case 2:
                textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                break;
        }

        if (!flag) {
            TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
            TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
            newEntity.setAlignment(gravity);
            /**
             * Callback to listener with old and new text art entity.
             */

            if (oldEntity.getAlignment() != newEntity.getAlignment()) {
                if (entityChangeListener != null) {
                    entityChangeListener.onEntityChanged(oldEntity, newEntity);
                }
            }
            textArtEntity.setAlignment(gravity);

        }
    }

    /**
     * Moves the view one pixel per call by changing a margin, within limits that let at most half
     * of it leave the parent. For a view 200 pixels tall, the top margin stops at -100 going up
     * and at parent height minus 100 going down. The entity is not updated here; commitPosition
     * records the result. DOWN and RIGHT need parentLayout to have been set by an earlier drag or
     * rotate touch.
     */
    public void nudge(Direction direction) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) artLayout.getLayoutParams();

        if (direction == Direction.UP && params.topMargin > -1 * (artLayout.getHeight() / 2)) {
            params.topMargin--;
        }

        if (direction == Direction.DOWN
                && params.topMargin < (parentLayout.getHeight() - (artLayout.getHeight() / 2))) {
            params.topMargin++;
        }

        if (direction == Direction.LEFT && params.leftMargin > -1 * artLayout.getWidth() / 2) {
            params.leftMargin--;
        }

        if (direction == Direction.RIGHT
                && params.leftMargin < parentLayout.getWidth() - artLayout.getWidth() / 2) {
            params.leftMargin++;
        }

        artLayout.setLayoutParams(params);
    }

    /**
     * A font string containing "cache" is loaded as a file path; anything else is loaded as an
     * asset under "Font/". Typeface errors are not caught here, but setTextArtEntity catches them.
     * With flag false the listener fires only when the font name differs, but the entity is
     * written either way.
     */
    public void applyFont(String font, boolean flag) {
        if (font.contains("cache")) {
            setFont(Typeface.createFromFile(new File(font)));
        } else {
            setFont(Typeface.createFromAsset(activity.getAssets(),
                    "Font/" + font));
        }

        if (!flag) {
            TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
            TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
            newEntity.setFont(font);
            /**
             * Callback to listener with old and new text art entity.
             */

            if (!oldEntity.getFont().equals(newEntity.getFont())) {
                if (entityChangeListener != null) {
                    entityChangeListener.onEntityChanged(oldEntity, newEntity);
                }
            }
            textArtEntity.setFont(font);

        }
    }


    /**
     * Switches the outer shadow on or off and records the flag, offsets and color, notifying the
     * listener on every call without comparing. When on, the color comes from the entity's stored
     * shadow color. When off it becomes 0, which is stored as "#000000". The entity is written
     * before refreshViews because refreshViews reads isShadow_outer.
     */
    public void setOuterShadow(boolean isOn, int x, int y) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        this.outerShadowX = x;
        this.outerShadowY = y;
        if (isOn) {
            if (!textArtEntity.getShadow_outer_color().equals("#000000")) {
                outerShadowColor = Color.parseColor(textArtEntity.getShadow_outer_color());
            } else {
                outerShadowColor = Color.parseColor("#000000");
            }
        } else {
            outerShadowColor = 0;
        }

        newEntity.setShadow_outer(isOn);
        newEntity.setShadow_x_offset(x);
        newEntity.setShadow_y_offset(y);
        newEntity.setShadow_outer_color(String.format("#%06X", (0xFFFFFF & outerShadowColor)));
        /**
         * Callback to listener with old and new text art entity.
         */
        if (entityChangeListener != null) {
            entityChangeListener.onEntityChanged(oldEntity, newEntity);
        }

        textArtEntity.setShadow_outer(isOn);
        textArtEntity.setShadow_x_offset(x);
        textArtEntity.setShadow_y_offset(y);
        textArtEntity.setShadow_outer_color(String.format("#%06X", (0xFFFFFF & outerShadowColor)));

        refreshViews();
    }

    /**
     * Sets visibility only. The ring's alpha stays at whatever the last drag left, which
     * showControlsAfterDrag resets to 1.
     */
    public void showControls() {
        closeButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        zoomButton.setVisibility(View.VISIBLE);
        outRing.setVisibility(View.VISIBLE);
        flipButton.setVisibility(View.VISIBLE);

    }


    /**
     * Updates the inner shadow offset used by refreshViews and redraws, without touching the
     * entity.
     */
    public void setInnerShadowOffset(int shadowX, int shadowY) {
        this.innerShadowX = shadowX;
        this.innerShadowY = shadowY;

        refreshViews();
    }

    /**
     * Wraps the text in underline, then italic, then bold tags according to the entity's flags, so
     * "Hi" with all three becomes "<b><i><u>Hi</u></i></b>". It renders through Html.fromHtml only
     * when some flag is set. With flag false, the wrapped string, tags included, is what gets
     * compared and stored as the entity text.
     */
    public void applyText(String s, boolean flag) {

        if (textArtEntity.getUnderline()) s = "<u>" + s + "</u>";

        if (textArtEntity.isItalic()) {
            s = "<i>" + s + "</i>";
        }

        if (textArtEntity.isBold()) {
            s = "<b>" + s + "</b>";
        }

        if (textArtEntity.isBold() || textArtEntity.isItalic() || textArtEntity.getUnderline()) {
            textView.setText(Html.fromHtml(s));
        } else
            textView.setText(s);
        if (!flag) {
            TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
            TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
            newEntity.setText(s);
            /**
             * Callback to listener with old and new text art entity.
             */
            if (!oldEntity.getText().equals(newEntity.getText())) {
                if (entityChangeListener != null) {
                    entityChangeListener.onEntityChanged(oldEntity, newEntity);
                }
            }
            textArtEntity.setText(s);
        }

    }


    /**
     * Inner counterpart of setOuterShadow: it notifies on every call, stores a color of 0 as
     * "#000000" when turned off, and writes the entity before refreshViews so the inner flag is
     * current.
     */
    public void setInnerShadow(boolean isOn, int x, int y) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        this.innerShadowX = x;
        this.innerShadowY = y;

        if (isOn) {
            if (!textArtEntity.getShadow_inner_color().equals("#000000")) {
                innerShadowColor = Color.parseColor(textArtEntity.getShadow_inner_color());
            } else {
                innerShadowColor = Color.parseColor("#000000");
            }
        } else {
            innerShadowColor = 0;
        }

        newEntity.setShadow_inner(isOn);
        newEntity.setInner_x_offset(x);
        newEntity.setInner_y_offset(y);
        newEntity.setShadow_inner_color(String.format("#%06X", (0xFFFFFF & innerShadowColor)));
        /**
         * Callback to listener with old and new text art entity.
         */
        if (entityChangeListener != null) {
            entityChangeListener.onEntityChanged(oldEntity, newEntity);
        }

        textArtEntity.setShadow_inner(isOn);
        textArtEntity.setInner_x_offset(x);
        textArtEntity.setInner_y_offset(y);
        textArtEntity.setShadow_inner_color(String.format("#%06X", (0xFFFFFF & innerShadowColor)));

        refreshViews();
    }


    /**
     * Called on MOVE by all three gestures. It hides the buttons but leaves the ring at 30% alpha,
     * so the bounds stay visible while moving.
     */
    public void hideControlsWhileDragging() {
        closeButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        zoomButton.setVisibility(View.INVISIBLE);
        flipButton.setVisibility(View.INVISIBLE);
        outRing.setAlpha(0.3f);
    }


    /**
     * Records the outer offsets in the entity, notifying only when x or y differs. There is no
     * redraw here; setOuterShadowOffset is what updates the view.
     */
    public void setOuterShadowOffsetChanged(int x, int y) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setShadow_x_offset(x);
        newEntity.setShadow_y_offset(y);
        /**
         * Callback to listener with old and new text art entity.
         */
        if (oldEntity.getShadow_x_offset() != newEntity.getShadow_x_offset() || oldEntity.getShadow_y_offset() != (newEntity.getShadow_y_offset())) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
        }
        textArtEntity.setShadow_x_offset(x);
        textArtEntity.setShadow_y_offset(y);
    }

    /**
     * Restores the buttons and the ring's full alpha when any of the three gestures ends. The
     * dragging variant never changes the ring's visibility, only its alpha.
     */
    public void showControlsAfterDrag() {
        closeButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        zoomButton.setVisibility(View.VISIBLE);
        flipButton.setVisibility(View.VISIBLE);
        outRing.setAlpha(1);
    }

    /**
     * Records the inner offsets in the entity, notifying only when x or y differs, without
     * redrawing.
     */
    public void setInnerShadowOffsetChanged(int x, int y) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setInner_x_offset(x);
        newEntity.setInner_y_offset(y);
        /**
         * Callback to listener with old and new text art entity.
         */
        if (oldEntity.getInner_x_offset() != newEntity.getInner_x_offset() || oldEntity.getInner_y_offset() != (newEntity.getInner_y_offset())) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
        }
        textArtEntity.setInner_x_offset(x);
        textArtEntity.setInner_y_offset(y);
    }


    /**
     * Pushes the gradient, shadows and stroke held in fields to the text view, then redraws. A
     * shadow is drawn only when its color field is nonzero and the entity's flag is on; otherwise
     * it is removed. Needs a non-null entity.
     */
    public void refreshViews() {
        textView.setGradientColors(gradientStartColor, gradientCenterColor, gradientEndColor);
        if (outerShadowColor != 0 && textArtEntity.isShadow_outer()) {
            textView.setOuterShadow(outerRadius, outerShadowX, outerShadowY, outerShadowColor);
        } else textView.removeOuterShadow();
        if (innerShadowColor != 0 && textArtEntity.isShadow_inner()) {
            if (textArtEntity.isShadow_outer()) textView.setOuterShadow(outerRadius, outerShadowX, outerShadowY, outerShadowColor);
            textView.setInnerShadow(innerRadius, innerShadowX, innerShadowY, innerShadowColor);
        } else textView.removeInnerShadow();
        textView.setStroke(strokeSize, strokeColor);

        artLayout.invalidate();
        textView.invalidate();
        invalidate();
    }

    /**
     * Stores the current layout params in the entity, notifying the listener only when the top or
     * left margin differs from the clone. nudge changes margins without recording them, so this is
     * the step that records them.
     */
    public void commitPosition() {

        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setParams((RelativeLayout.LayoutParams) artLayout.getLayoutParams());
        /**
         * Callback to listener with old and new text art entity.
         */
        if (newEntity.getParams().topMargin != (oldEntity.getParams().topMargin) || newEntity.getParams().leftMargin != (oldEntity.getParams().leftMargin)
                ) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
        }
        textArtEntity.setParams((RelativeLayout.LayoutParams) artLayout.getLayoutParams());

    }

    public boolean getFreeze() {
        return textArtEntity.isFreez();
    }

    /**
     * get text's TextPaint
     */
    public TextPaint getPaint() {

        return textView.getPaint();

    }


    public float getStrokeWidth() {
        return textView.getStrokeWidth();

    }

    public float getTextAlpha() {
        return textView.getAlpha();

    }

    public TemplateData.TextArt getTextArtEntity() {

        return textArtEntity;
    }

    public int getTextGravity() {

        return textView.getGravity();

    }

    /**
     * Returns the entity text. After applyText with flag false, this includes the style tags
     * wrapped around it, unlike the text shown in textView.
     */
    public String getTexts() {

        return textArtEntity.getText();
    }

    /**
     * Changes the alpha of the background view only, leaving the text untouched. The entity is not
     * written; setBgOpacityChanged does that.
     */
    public void setBgOpacity(float opacity) {
        backgroundView.setAlpha(opacity);
    }

    /**
     * Notifies and writes the entity only when the new opacity differs from the stored one.
     */
    public void setBgOpacityChanged(float opacity) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setBgOpacity(opacity);
        /**
         * Callback to listener with old and new text art entity.
         */
        if (oldEntity.getBgOpacity() != newEntity.getBgOpacity()) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
            textArtEntity.setBgOpacity(opacity);
        }
    }

    /**
     * Rebuilds the displayed text from the entity text. Adding bold wraps it in <b>; removing bold
     * strips every <b> and </b>. Italic and underline wrappers are then added from the entity
     * flags, so "Hi" with italic on and setBold(true) shows "<i><b>Hi</b></i>". Only the bold flag
     * is saved, and the entity text is left as it was. The listener is notified on every call,
     * even when the flag does not change.
     */
    public void setBold(boolean isBold) {

        String s;
        if (isBold) {
            s = "<b>" + textArtEntity.getText() + "</b>";
        } else {
            s = textArtEntity.getText().replace("<b>", "").replace("</b>", "");
        }

        if (textArtEntity.isItalic() || textArtEntity.getUnderline() || isBold) {
            if (textArtEntity.isItalic()) {
                s = "<i>" + s + "</i>";
            }

            if (textArtEntity.getUnderline()) {
                s = "<u>" + s + "</u>";
            }
            textView.setText(Html.fromHtml(s));
        } else
            textView.setText(s);

        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setBold(isBold);

        /**
         * Callback to listener with old and new text art entity.
         */
        if (entityChangeListener != null) {
            entityChangeListener.onEntityChanged(oldEntity, newEntity);
        }
        textArtEntity.setBold(isBold);
    }

    /**
     * Freezing hides the controls and makes the touch handlers ignore gestures. Unfreezing does
     * not show the controls; they come back on the next ACTION_DOWN on the text. The flag goes
     * straight to the entity, with no listener call.
     */
    public void setFreeze(boolean isFreeze) {
        textArtEntity.setFreez(isFreeze);
        if (textArtEntity.isFreez()) {
            hideControls();
        }
    }

    /**
     * The radius is truncated to whole pixels, so 4.7 is drawn as 4.
     */
    public void setInnerRadious(float radious) {
        this.innerRadius = (int) radious;
        refreshViews();
    }

    /**
     * Notifies only when the stored inner radius differs, but writes the entity either way.
     */
    public void setInnerRadiousChanged(float radious) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setInner_radius(radious);
        /**
         * Callback to listener with old and new text art entity.
         */
        if (oldEntity.getInner_radius() != newEntity.getInner_radius()) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
        }
        textArtEntity.setInner_radius(radious);
    }


    /**
     * Sets only the color field. The inner shadow is still drawn only while the entity's inner
     * flag is on.
     */
    public void setInnerShadowColor(int color) {
        this.innerShadowColor = color;
        refreshViews();
    }

    /**
     * Stores the color as "#RRGGBB" with alpha dropped. It notifies and writes only when that
     * string differs from the stored one.
     */
    public void setInnerShadowColorChanged(int color) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setShadow_inner_color(String.format("#%06X", (0xFFFFFF & color)));
        /**
         * Callback to listener with old and new text art entity.
         */
        if (!oldEntity.getShadow_inner_color().equals(newEntity.getShadow_inner_color())) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
            textArtEntity.setShadow_inner_color(String.format("#%06X", (0xFFFFFF & color)));

        }

    }

    /**
     * Works like setBold with the roles swapped: italic is toggled, then bold and underline are
     * wrapped outside it from the entity flags. The listener fires on every call, and only the
     * italic flag is stored.
     */
    public void setItalic(boolean isItalic) {
        String s;
        if (isItalic) {
            s = "<i>" + textArtEntity.getText() + "</i>";
        } else {
            s = textArtEntity.getText().replace("<i>", "").replace("</i>", "");
        }

        if (textArtEntity.isBold() || textArtEntity.getUnderline() || isItalic) {
            if (textArtEntity.isBold()) {
                s = "<b>" + s + "</b>";
            }

            if (textArtEntity.getUnderline()) {
                s = "<u>" + s + "</u>";
            }
            textView.setText(Html.fromHtml(s));
        } else
            textView.setText(s);

        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setItalic(isItalic);
        /**
         * Callback to listener with old and new text art entity.
         */
        if (entityChangeListener != null) {
            entityChangeListener.onEntityChanged(oldEntity, newEntity);
        }

        textArtEntity.setItalic(isItalic);

    }


    /**
     * Delegates to the text view; the entity is not written.
     */
    public void setLetterSpace(float letterSpacing) {
        textView.setLetterSpace(letterSpacing);
    }

    /**
     * Notifies only when the spacing differs, but writes the entity either way.
     */
    public void setLetterSpaceChanged(float letterSpacing) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setLetter_space(letterSpacing);
        /**
         * Callback to listener with old and new text art entity.
         */
        if (oldEntity.getLetter_space() != newEntity.getLetter_space()) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
        }
        textArtEntity.setLetter_space(letterSpacing);


    }


    /**
     * The value is extra space added to each line, with the multiplier fixed at 1.
     */
    public void setLineSpace(float lineSpacing) {
        textView.setLineSpacing(lineSpacing, 1);

    }

    /**
     * Notifies only when the line spacing differs, but writes the entity either way.
     */
    public void setLineSpaceChanged(float lineSpacing) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setLine_space(lineSpacing);
        /**
         * Callback to listener with old and new text art entity.
         */
        if (oldEntity.getLine_space() != newEntity.getLine_space()) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
        }
        textArtEntity.setLine_space(lineSpacing);

    }

    public void setOnTextArtEntityChangeListener(TextArtChangeListener onTextArtEntityChangeListener) {
        this.entityChangeListener = onTextArtEntityChangeListener;
    }

    public void setOnTextArtListener(TextArtListener textArtListener) {
        listener = textArtListener;
    }

    /**
     * This listener and the position listener below are called only by the drag handler on the
     * text.
     */
    public void setOnTextArtMoveListener(TextArtMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setOnTextArtRemoveListener(
            TextArtRemoveListener removeTextArt) {

        this.removeListener = removeTextArt;
    }

    public void setOnTextArtViewXYListener(
            TextArtPositionListener positionTextArt) {

        this.positionListener = positionTextArt;
    }


    /**
     * Truncates the radius to whole pixels before redrawing.
     */
    public void setOuterRadious(float radious) {

        this.outerRadius = (int) radious;
        refreshViews();
    }

    /**
     * Notifies only when the stored outer radius differs, but writes the entity either way.
     */
    public void setOuterRadiousChanged(float radious) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setShadow_radius(radious);
        /**
         * Callback to listener with old and new text art entity.
         */
        if (oldEntity.getShadow_radius() != newEntity.getShadow_radius()) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
        }
        textArtEntity.setShadow_radius(radious);
    }


    /**
     * Sets only the color field. The outer shadow is still drawn only while the entity's outer
     * flag is on.
     */
    public void setOuterShadowColor(int color) {
        this.outerShadowColor = color;
        refreshViews();
    }

    /**
     * Stores the color as "#RRGGBB" and notifies and writes only when that string changes.
     */
    public void setOuterShadowColorChanged(int color) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setShadow_outer_color(String.format("#%06X", (0xFFFFFF & color)));
        /**
         * Callback to listener with old and new text art entity.
         */
        if (!oldEntity.getShadow_outer_color().equals(newEntity.getShadow_outer_color())) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }

            textArtEntity.setShadow_outer_color(String.format("#%06X", (0xFFFFFF & color)));
        }

    }


    /**
     * The int is used as the color itself. setTextArtEntity passes 0 here when the entity has no
     * border.
     */
    public void setStrokeColor(int color) {
        this.strokeColor = color;
        refreshViews();
    }

    /**
     * The int is passed to colors.getColor and the returned value is stored as the border color,
     * whereas setStrokeColor uses its int as the color directly. It notifies and writes only when
     * the stored string differs.
     */
    public void setStrokeColorChanged(int color) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setBorder_color(colors.getColor(color));
        /**
         * Callback to listener with old and new text art entity.
         */
        if (!oldEntity.getBorder_color().equals(newEntity.getBorder_color())) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }

            textArtEntity.setBorder_color(colors.getColor(color));


        }
    }


    /**
     * Sets the stroke width field and redraws. setTextArtEntity passes 0 when there is no border.
     */
    public void setStrokeSize(float size) {
        this.strokeSize = size;
        refreshViews();
    }

    /**
     * Notifies and writes the entity only when the width differs.
     */
    public void setStrokeSizeChanged(float size) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setBorder_width(size);
        /**
         * Callback to listener with old and new text art entity.
         */
        if (oldEntity.getBorder_width() != newEntity.getBorder_width()) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
            textArtEntity.setBorder_width(size);

        }
    }

    /**
     * set text's transparency
     */
    public void setTextAlpha(float alpha) {
        textView.setAlpha(alpha);
    }

    /**
     * Notifies only when alpha differs, but writes the entity either way.
     */
    public void setTextAlphaChanged(float alpha) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setAlpha(alpha);
        /**
         * Callback to listener with old and new text art entity.
         */
        if (oldEntity.getAlpha() != newEntity.getAlpha()) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
        }
        textArtEntity.setAlpha(alpha);
    }

    /**
     * Binds the view to an entity and rebuilds every visual from it: position and size, alignment,
     * rotation, text, alpha, background, color, font, stroke, gradient, styling, spacing,
     * mirroring, shadows and visibility. Every step passes flag true or uses a plain setter, so no
     * change listener fires while loading. The entity is assigned first because every later step
     * reads it.
     */
    public void setTextArtEntity(TemplateData.TextArt textArt) {

        this.textArtEntity = textArt;

        // Stored params take precedence. Without them, position and size come from the entity's
        // numbers, with 0 and the other values compared below treated as unset.
        if (textArt.getParams() != null) {
            setParams(textArt.getParams());
        } else {
            // mPx stays 0 when both coordinates are given, so no offset is subtracted and the
            // right and bottom margins become 0.
            float mPx = 0;
            float xPosition, yPosition, width, height;
            xPosition = textArt.getX_position();
            yPosition = textArt.getY_position();
            width = textArt.getWidth();
            height = textArt.getHeight();
            // An unset x or y is replaced by the clip_art_padding dimension and sets mPx to 12dp
            // in pixels. mPx is then subtracted from both coordinates and used as the negative
            // right and bottom margin. At density 2, mPx is 24, so with x 100 given and y 0, x
            // becomes 76 and y becomes the padding minus 24.
            if (xPosition == 0 || xPosition == 25) {
                xPosition = (int) getResources().getDimension(R.dimen.clip_art_padding);
                mPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            }
            if (yPosition == 0 || yPosition == 35) {
                yPosition = (int) getResources().getDimension(R.dimen.clip_art_padding);
                mPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            }


            // An unset width or height becomes screenSize[0] / 3.5, truncated: 308 when
            // screenSize[0] is 1080.
            if (width == 0 || width == 50) {
                width = (int) (screenSize[0] / 3.5);
            }

            if (height == 0 || height == 30) {
                height = (int) (screenSize[0] / 3.5);
            }
            xPosition = (int) (xPosition - mPx);
            yPosition = (int) (yPosition - mPx);
            applyBounds((int) width, (int) height, (int) xPosition, (int) yPosition, mPx);


        }


        // The stored rotation goes through snapRotation, so a saved 88 loads as 90.
        setAlignment(textArt.getAlignment(), true);
        snapRotation(textArt.getRotation());

        // With flag true, the stored text is shown wrapped per the style flags without being
        // written back. The block further down sets the text again when any style flag is on.
        applyText(textArt.getText(), true);

        setTextAlpha(textArt.getAlpha());
        setTextBackground(textArt.getBackground());
        setBgOpacity(textArt.getBgOpacity());

        // The string "0" marks no solid color. setTextColor zeroes the gradient fields, and the
        // gradient setters below run after it, so stored gradient stops win over the solid color.
        if (!textArt.getColor().equals(String.valueOf(0)))
            setTextColor(textArt.getColor());


        String font = textArt.getFont();
        if (font != null && !font.isEmpty()) {
            try {
                // A missing font file or asset is caught here so the rest of the load still runs.
                applyFont(font, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        String b_color = textArt.getBorder_color();
        float b_width = textArt.getBorder_width();

        // Stroke is applied only with a non-empty color and a positive width, the width truncated
        // to whole pixels (2.9 becomes 2). Otherwise both color and size are set to 0.
        if (!b_color.isEmpty() && b_width > 0) {
            setStrokeColor(Color.parseColor(b_color));
            setStrokeSize((int) b_width);
        } else {
            setStrokeColor(0);
            setStrokeSize(0);
        }

        String g_start_color = textArt.getGradient_start_color();
        String g_center_color = textArt.getGradient_center_color();
        String g_end_color = textArt.getGradient_end_color();
        // Empty or "0" marks an unset gradient stop, which is the value setTextColorChanged
        // writes. Any other string goes to Color.parseColor, which throws IllegalArgumentException
        // on a string it cannot parse.
        if (!g_start_color.isEmpty() && !g_start_color.equals(String.valueOf(0)))
            setTextGradientStart(Color.parseColor(g_start_color));

        if (!g_center_color.isEmpty() && !g_center_color.equals(String.valueOf(0)))
            setTextGradientCenter(Color.parseColor(g_center_color));


        if (!g_end_color.isEmpty() && !g_end_color.equals(String.valueOf(0)))
            setTextGradientEnd(Color.parseColor(g_end_color));


        // Sets the text again, nesting italic, then bold, then underline, so "Hi" with all flags
        // becomes "<u><b><i>Hi</i></b></u>". This replaces what applyText showed above. With no
        // flag set, the block is skipped and applyText's plain text remains.
        String s = textArt.getText();

        if (textArt.isItalic() || textArt.isBold() || textArt.getUnderline()) {
            if (textArt.isItalic()) {
                s = "<i>" + s + "</i>";
            }
            if (textArt.isBold()) {
                s = "<b>" + s + "</b>";
            }
            if (textArt.getUnderline()) {
                s = "<u>" + s + "</u>";
            }

            textView.setText(Html.fromHtml(s));
        }

        setLetterSpace(textArt.getLetter_space());
        setLineSpace(textArt.getLine_space());

        // Mirroring turns the text view 180 degrees about its vertical axis; the buttons and ring
        // are not mirrored.
        if (!textArt.getFlip()) {
            textView.setRotationY(0);
        } else
            textView.setRotationY(180);

        // Radii and inner offsets go straight into fields. setOuterShadowOffset then stores the
        // outer offsets and calls refreshViews, which draws with all of them.
        float s_radius = textArt.getShadow_radius();
        float s_x = textArt.getShadow_x_offset();
        float s_y = textArt.getShadow_y_offset();
        outerRadius = (int) s_radius;
        innerShadowX = (int) textArt.getInner_x_offset();
        innerShadowY = (int) textArt.getInner_y_offset();
        innerRadius = (int) textArt.getInner_radius();

        setOuterShadowOffset((int) s_x, (int) s_y);

        // Shadow colors are parsed only when the matching flag is on. refreshViews skips a shadow
        // whose flag is off, whatever its color field holds.
        if (textArt.isShadow_outer())
            setOuterShadowColor(Color.parseColor(textArt.getShadow_outer_color()));

        if (textArt.isShadow_inner())
            setInnerShadowColor(Color.parseColor(textArt.getShadow_inner_color()));

        // Also writes the flag back to the entity, the same value that was just read.
        setVisible(textArt.isVisible());

    }

    /**
     * A string containing ".png", ".jpg" or ".webp" is loaded asynchronously through Universal
     * Image Loader and set as a tiled background when it arrives. A string containing "#" is
     * parsed as a color at once. Anything else is ignored, and a failed or cancelled load leaves
     * the previous background in place.
     */
    public void setTextBackground(String bg) {
        if (bg.contains(".png") || bg.contains(".jpg") || bg.contains(".webp")) {
            ImageLoader.getInstance().loadImage(bg, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    BitmapDrawable bg = new BitmapDrawable(getResources(), bitmap);
                    bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    backgroundView.setBackground(bg);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else if (bg.contains("#")) {
            backgroundView.setBackgroundColor(Color.parseColor(bg));
        }
    }

    /**
     * Uses the same display logic as setTextBackground, followed by the compare, notify and store
     * step. Because the image loads asynchronously, the entity can be updated before the new image
     * is visible.
     */
    public void setTextBackgroundChanged(String bg) {


        if (bg.contains(".png") || bg.contains(".jpg") || bg.contains(".webp")) {
            ImageLoader.getInstance().loadImage(bg, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    BitmapDrawable bg = new BitmapDrawable(getResources(), bitmap);
                    bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    backgroundView.setBackground(bg);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else if (bg.contains("#")) {
            backgroundView.setBackgroundColor(Color.parseColor(bg));
        }

        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setBackground(bg);
        /**
         * Callback to listener with old and new text art entity.
         */
        if (!oldEntity.getBackground().equals(newEntity.getBackground())) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
            textArtEntity.setBackground(bg);
        }

    }

    /**
     * set text's color
     */
    public void setTextColor(int color) {

        // Nothing happens while colors is null. Otherwise the solid color is set and the three
        // gradient fields are zeroed before redrawing, so the solid color replaces any gradient in
        // the view. Exceptions are printed and swallowed.
        if (colors != null) {
            try {
                textView.setTextColor(color);

                gradientStartColor = 0;
                gradientCenterColor = 0;
                gradientEndColor = 0;
                refreshViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * null is ignored. An unparsable string throws from Color.parseColor before the int overload
     * runs.
     */
    public void setTextColor(String color) {
        if (color != null) {
            setTextColor(Color.parseColor(color));
        }
    }


    /**
     * Stores colors.getColor(colorIndex) as the entity color and resets the gradient strings to
     * "0", the marker setTextArtEntity reads as no gradient. The notify and write happen only when
     * the color string differs. The view is not updated here; setTextColor does that.
     */
    public void setTextColorChanged(int colorIndex) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setColor(colors.getColor(colorIndex));
        newEntity.setGradient_start_color(String.valueOf(0));
        newEntity.setGradient_center_color(String.valueOf(0));
        newEntity.setGradient_end_color(String.valueOf(0));

        /**
         * Callback to listener with old and new text art entity.
         */
        if (!oldEntity.getColor().equals(newEntity.getColor())) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
            textArtEntity.setColor(colors.getColor(colorIndex));
            textArtEntity.setGradient_start_color(String.valueOf(0));
            textArtEntity.setGradient_center_color(String.valueOf(0));
            textArtEntity.setGradient_end_color(String.valueOf(0));
        }
    }


    /**
     * Sets only the center stop field and redraws; the entity is untouched.
     */
    public void setTextGradientCenter(int color) {
        this.gradientCenterColor = color;
        refreshViews();
    }

    /**
     * Stores the stop as "#RRGGBB" and notifies and writes only when that string changes.
     */
    public void setTextGradientCenterColorChanged(int color) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setGradient_center_color(String.format("#%06X", (0xFFFFFF & color)));

        /**
         * Callback to listener with old and new text art entity.
         */
        if (!oldEntity.getGradient_center_color().equals(newEntity.getGradient_center_color())) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
            textArtEntity.setGradient_center_color(String.format("#%06X", (0xFFFFFF & color)));

        }
    }


    /**
     * Sets only the end stop field and redraws; the entity is untouched.
     */
    public void setTextGradientEnd(int color) {
        this.gradientEndColor = color;
        refreshViews();
    }

    /**
     * Stores the stop as "#RRGGBB" and notifies and writes only when that string changes.
     */
    public void setTextGradientEndColorChanged(int color) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setGradient_end_color(String.format("#%06X", (0xFFFFFF & color)));
        /**
         * Callback to listener with old and new text art entity.
         */
        if (!oldEntity.getGradient_end_color().equals(newEntity.getGradient_end_color())) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }
            textArtEntity.setGradient_end_color(String.format("#%06X", (0xFFFFFF & color)));
        }
    }


    /**
     * Sets only the start stop field and redraws; the entity is untouched.
     */
    public void setTextGradientStart(int color) {
        this.gradientStartColor = color;
        refreshViews();
    }

    /**
     * Stores the stop as "#RRGGBB" and notifies and writes only when that string changes.
     */
    public void setTextGradientStartColorChanged(int color) {
        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setGradient_start_color(String.format("#%06X", (0xFFFFFF & color)));
        /**
         * Callback to listener with old and new text art entity.
         */
        if (!oldEntity.getGradient_start_color().equals(newEntity.getGradient_start_color())) {
            if (entityChangeListener != null) {
                entityChangeListener.onEntityChanged(oldEntity, newEntity);
            }

            textArtEntity.setGradient_start_color(String.format("#%06X", (0xFFFFFF & color)));

        }
    }

    /**
     * Works like setBold with underline as the toggled wrapper: italic and then bold are added
     * outside it from the entity flags. The listener fires on every call, and only the underline
     * flag is stored.
     */
    public void setUnderline(boolean isUnderline) {
        String s;
        if (isUnderline) {
            s = "<u>" + textArtEntity.getText() + "</u>";
        } else {
            s = textArtEntity.getText().replace("<u>", "").replace("</u>", "");
        }

        Log.e("TAG", "s: " + s);
        if (textArtEntity.isItalic() || textArtEntity.isBold() || isUnderline) {
            if (textArtEntity.isItalic()) {
                s = "<i>" + s + "</i>";
            }

            if (textArtEntity.isBold()) {
                s = "<b>" + s + "</b>";
            }

            textView.setText(Html.fromHtml(s));
        } else
            textView.setText(s);

        TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
        TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
        newEntity.setUnderline(isUnderline);
        /**
         * Callback to listener with old and new text art entity.
         */
        if (entityChangeListener != null) {
            entityChangeListener.onEntityChanged(oldEntity, newEntity);
        }
        textArtEntity.setUnderline(isUnderline);
    }


    /**
     * Uses GONE rather than INVISIBLE, so a hidden view takes no space in the parent.
     */
    public void setVisible(boolean visible) {

        textArtEntity.setVisible(visible);
        if (textArtEntity.isVisible()) {
            setVisibility(VISIBLE);
        } else
            setVisibility(GONE);
    }

    /**
     * Callbacks to the owner. onCloseRequested comes from the close button, onTextArtTouched from
     * every non-frozen touch event on the text, and onTextArtEdit from the flip button and from a
     * double tap.
     */
    public interface TextArtListener {

        void onCloseRequested(View view);

        void onTextArtTouched(View view, TemplateData.TextArt textArt);

        void onTextArtEdit(View view, String text);
    }

    /**
     * Called by the close button with the current entity and null as the new one.
     */
    public interface TextArtRemoveListener {
        void onTextArtRemoved(TemplateData.TextArt o_textArt, TemplateData.TextArt n_textArt);
    }

    /**
     * Receives true on every drag MOVE and false on UP.
     */
    public interface TextArtMoveListener {
        void onMoveStateChanged(boolean moving);
    }


    public interface TextArtChangeListener {
        public void onEntityChanged(TemplateData.TextArt oldEntity, TemplateData.TextArt newEntity);
    }

    /**
     * During a drag exactly one of these fires per MOVE, and onNotCentered fires again on UP.
     */
    public interface TextArtPositionListener {

        void onBothAxesCentered();

        void onVerticalCentered();

        void onHorizontalCentered();

        void onNotCentered();
    }

    /**
     * Drags the view by its margins, snapping its center to the parent's center lines. It reports
     * the centering state on each move and records the final position on release. The same events
     * also feed a GestureDetector for double taps.
     */
    class TouchListener implements OnTouchListener {

        final GestureDetector gestureDetector;
        final Activity activity;

        TouchListener(Activity activity) {

            this.activity = activity;
            gestureDetector = new GestureDetector(this.activity, new GestureListener());
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // While frozen, only a click is performed on ACTION_DOWN. Returning false leaves the
            // event to the text view's own handling, with no drag and no gesture detection.
            if (textArtEntity.isFreez()) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        artLayout.performClick();
                        break;
                }
                return false;
            }

            // Sent for every event that reaches this point, before the selection check below.
            if (listener != null) {
                listener.onTextArtTouched(v, textArtEntity);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) artLayout
                    .getLayoutParams();

            // While the text view is selected, events are left to it: there is no drag and no
            // gesture detection.
            if (textView.isSelected()) {
                return false;
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:

                    // DOWN shows the controls and records finger minus margins. During MOVE,
                    // margin = raw position - touchStart then keeps the finger on the same spot of
                    // the view.
                    artLayout.performClick();

                    parentLayout = (RelativeLayout) getParent();

                    closeButton.setVisibility(View.VISIBLE);
                    rotateButton.setVisibility(View.VISIBLE);
                    zoomButton.setVisibility(View.VISIBLE);
                    flipButton.setVisibility(View.VISIBLE);
                    outRing.setVisibility(View.VISIBLE);

                    touchStartX = (int) (event.getRawX() - layoutParams.leftMargin);
                    touchStartY = (int) (event.getRawY() - layoutParams.topMargin);

                    break;

                case MotionEvent.ACTION_MOVE:

                    if (moveListener != null)
                        moveListener.onMoveStateChanged(true);

                    hideControlsWhileDragging();

                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();

                    // left and top hold the parent's width and height. deltaX and deltaY are the
                    // margins that would center this view in the parent.
                    final float left = parentLayout.getWidth();
                    final float top = parentLayout.getHeight();

                    final float stickerWidthBy2 = artLayout.getWidth() / 2;
                    final float stickerHeightBy2 = artLayout.getHeight() / 2;

                    final float leftCenterBy2 = left / 2;
                    final float topCenterBy2 = top / 2;
                    final float deltaX = leftCenterBy2 - stickerWidthBy2;
                    final float deltaY = topCenterBy2 - stickerHeightBy2;

                    // snap distance around the parent's center lines
                    int offset = (int) (5 * Resources.getSystem().getDisplayMetrics().density);

                    // A new left margin is accepted only if it keeps the view's center inside the
                    // parent horizontally: above -width/2 and below parent width - width/2.
                    // Otherwise the margin keeps its last value.
                    boolean xOffsetXInLeft = x - touchStartX > -(artLayout.getWidth() * 1) / 2;
                    boolean xOffsetXInRight = x - touchStartX < parentLayout.getWidth()
                            - artLayout.getWidth() / 2;
                    if (xOffsetXInLeft && xOffsetXInRight) {
                        layoutParams.leftMargin = x - touchStartX;
                        // Snap: if the view's center lands within offset pixels of the parent's
                        // center, the margin jumps to deltaX. Example: with a parent 1000 wide, a
                        // view 200 wide and density 2, offset is 10 and deltaX is 400. A dragged
                        // margin of 395 puts the center at 495, inside 490 to 510, so the margin
                        // becomes 400.
                        boolean xLeftInLeftCenter = layoutParams.leftMargin
                                + stickerWidthBy2 > leftCenterBy2 - offset;
                        boolean xLeftInRightCenter = layoutParams.leftMargin
                                + stickerWidthBy2 < leftCenterBy2 + offset;
                        if (xLeftInLeftCenter && xLeftInRightCenter) {
                            layoutParams.leftMargin = (int) deltaX;
                        }
                    }

                    boolean yOffsetYInTop = y - touchStartY > -(artLayout.getHeight() * 1) / 2;
                    boolean yOffsetYInBottom = y - touchStartY < parentLayout.getHeight()
                            - artLayout.getHeight() / 2;
                    // The same bounds and snapping applied vertically, with deltaY as the centered
                    // top margin.
                    if (yOffsetYInTop && yOffsetYInBottom) {
                        layoutParams.topMargin = y - touchStartY;
                        boolean yTopInTopCenter = layoutParams.topMargin
                                + stickerHeightBy2 > topCenterBy2 - offset;
                        boolean yTopInBottomCenter = layoutParams.topMargin
                                + stickerHeightBy2 < topCenterBy2 + offset;
                        if (yTopInTopCenter && yTopInBottomCenter) {
                            layoutParams.topMargin = (int) deltaY;
                        }

                    }

                    // Centering is judged by comparing margins with the centered values, so exact
                    // alignment reached without snapping counts too. The checks are exclusive:
                    // both axes, else horizontal, else vertical, else none.
                    boolean xLeftIsLeftMargin = layoutParams.leftMargin == (int) deltaX;
                    boolean yTopIsTopMargin = layoutParams.topMargin == (int) deltaY;
                    if (xLeftIsLeftMargin && yTopIsTopMargin) {
                        if (positionListener != null)
                            positionListener.onBothAxesCentered();
                    } else {
                        if (xLeftIsLeftMargin) {
                            if (positionListener != null)
                                positionListener.onHorizontalCentered();
                        } else {
                            if (yTopIsTopMargin) {
                                if (positionListener != null)
                                    positionListener.onVerticalCentered();
                            } else {
                                if (positionListener != null)
                                    positionListener.onNotCentered();
                            }
                        }
                    }

                    // Right and bottom margins are overwritten with -1000 on every move, replacing
                    // the values applyBounds set.
                    layoutParams.rightMargin = -1000;
                    layoutParams.bottomMargin = -1000;

                    artLayout.setLayoutParams(layoutParams);
                    break;

                // UP ends the move state and sends onNotCentered whether or not the view is
                // centered, then restores the controls. The change listener is notified only if
                // the top or left margin differs from the entity's stored params.
                case MotionEvent.ACTION_UP:

                    if (moveListener != null)
                        moveListener.onMoveStateChanged(false);

                    if (positionListener != null) {
                        positionListener.onNotCentered();
                    }

                    showControlsAfterDrag();

                    TemplateData.TextArt oldEntity = cloneEntity(textArtEntity);
                    TemplateData.TextArt newEntity = cloneEntity(textArtEntity);
                    newEntity.setParams(layoutParams);
                    /**
                     * Callback to listener with old and new text art entity.
                     */
                    if (newEntity.getParams().topMargin != (oldEntity.getParams().topMargin) || newEntity.getParams().leftMargin != (oldEntity.getParams().leftMargin)
                            ) {
                        if (entityChangeListener != null) {
                            entityChangeListener.onEntityChanged(oldEntity, newEntity);
                        }
                    }
                    textArtEntity.setParams(layoutParams);

                    break;

                default:
                    break;
            }
            artLayout.invalidate();

            // Every event also goes to the GestureDetector. GestureListener.onDown returns true,
            // so ACTION_DOWN is consumed and the MOVE and UP events keep arriving here.
            return gestureDetector.onTouchEvent(event);

        }

        /**
         * onDown returning true lets the detector see the whole gesture, which it needs to
         * recognize a double tap.
         */
        class GestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                if (listener != null) {
                    // toString on the displayed text drops any styling spans from Html.fromHtml,
                    // so the listener receives plain text without tags.
                    listener.onTextArtEdit(artLayout, textView.getText().toString());

                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {

                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

        }

    }

}
