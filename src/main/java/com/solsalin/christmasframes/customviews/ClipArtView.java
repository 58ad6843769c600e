/*
 * Builds a movable, resizable, rotatable sticker view: it inflates a layout holding the image, a
 * ring and three handle buttons, and loads the sticker picture through ImageLoader. Dragging the
 * image moves the view by editing its RelativeLayout margins, dragging the zoom handle changes
 * width and height around a fixed centre, and dragging the rotate handle sets the view rotation.
 * The three touch listeners share the touch, centre and start fields, and each gesture reloads
 * them on its own ACTION_DOWN. Freezing makes every handler swallow input, and the close button
 * removes the view from its parent.
 */
package com.solsalin.christmasframes.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsalin.christmasframes.R;

import app.utils.AppHelper;

public class ClipArtView extends RelativeLayout {
 Context context;
 boolean frozen = false;
 /**
  * Meaning depends on the gesture: an offset from the margins for drag, a raw start point for
  * resize, and a vector from the centre for rotate.
  */
 int touchX, touchY, centerX, centerY;
 RelativeLayout parentLayout, stickerLayout;
 View outRing;
 float startRotation;
 int startLeftMargin, startTopMargin, startWidth, startHeight;
 public LayoutInflater inflater;
 ImageView stickerImage;
 Button closeButton, rotateButton, zoomButton;
 Bitmap image, shadowImage;
 boolean hasBackground;
 int[] screenSize;
 private OnClipArtListener clipArtListener;
 DisplayImageOptions displayOptions;
 OnDoubleTapListener doubleTapListener;
 float defaultAlpha = 1.0f;

 public ClipArtView(Context context, DisplayImageOptions mDisplayOptions, String stickerPath) {
  super(context);
  this.context = context;
  AppHelper appHelper = new AppHelper(this.context);
  screenSize = appHelper.getScreenSize();
  this.stickerLayout = this;
  this.displayOptions = mDisplayOptions;

  touchX = 0;
  touchY = 0;
  centerX = 0;
  centerY = 0;

  this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  inflater.inflate(R.layout.clipart, this, true);
  // The sticker starts as a square a quarter of the screen width on each side, for example 270 by
  // 270 on a 1080-wide screen.
  stickerLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenSize[0] / 4, screenSize[0] / 4));
  stickerImage = (ImageView) findViewById(R.id.stikerimage);
  stickerImage.setTag(0);
  closeButton = (Button) findViewById(R.id.close);
  rotateButton = (Button) findViewById(R.id.rotate);
  zoomButton = (Button) findViewById(R.id.zoom);
  outRing = findViewById(R.id.outring);

  ImageLoader.getInstance().displayImage(stickerPath, stickerImage, this.displayOptions);

  stickerImage.setOnTouchListener(new DragTouchListener());
  zoomButton.setOnTouchListener(new ResizeTouchListener());
  rotateButton.setOnTouchListener(new RotateTouchListener());
  closeButton.setOnClickListener(new CloseClickListener());
 }

 /**
  * Draws the source's alpha mask in solid grey onto a new ARGB_8888 bitmap of the same size, at
  * the offset extractAlpha reports, giving a flat grey silhouette.
  */
 public Bitmap createShadow(final Bitmap sourceBitmap) {
  final Bitmap finalBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
  final Canvas canvas = new Canvas(finalBitmap);
  final int color = 0xff555555;

  final int[] offset = new int[2];
  final Bitmap alpha = sourceBitmap.extractAlpha(new Paint(), offset);

  final Paint paint = new Paint();
  paint.setColor(color);

  final Bitmap mask = Bitmap.createScaledBitmap(alpha, alpha.getWidth(), alpha.getHeight(), false);

  canvas.drawBitmap(mask, offset[0], offset[1], paint);

  alpha.recycle();

  return finalBitmap;
 }

 public void hideControls() {
  closeButton.setVisibility(INVISIBLE);
  rotateButton.setVisibility(INVISIBLE);
  zoomButton.setVisibility(INVISIBLE);
  outRing.setVisibility(INVISIBLE);
 }

 public float getOpacity() {
  return stickerImage.getAlpha();
 }

 public void setFreeze(boolean status) {
  this.frozen = status;
 }

 public void setImage(Bitmap imageBitmap) {

  // Only the first bitmap is stored, so later calls show that same image again, and its shadow is
  // computed just once.
  if (image == null) {

   image = imageBitmap;
   shadowImage = this.createShadow(image);
  }

  if (hasBackground) {
   stickerImage.setImageBitmap(image);
  } else {
   stickerImage.setImageBitmap(image);
   stickerImage.setBackgroundResource(0);
  }

  stickerImage.setAlpha(defaultAlpha);
  stickerLayout.performLongClick();
 }

 public void setOnClipArtListener(OnClipArtListener listener) {
  this.clipArtListener = listener;
 }

 public void setOnDoubleTapListener(OnDoubleTapListener doubleTapListener) {
  this.doubleTapListener = doubleTapListener;
 }

 public interface OnClipArtListener {
  public void onClipArtRemoved();
 }

 public interface OnDoubleTapListener {
 }

 /**
  * A pointer-down shows the handles and ring, and later moves turn the raw pointer position into
  * new margins.
  */
 class DragTouchListener implements OnTouchListener {
  final GestureDetector gestureDetector = new GestureDetector(context, new DoubleTapDetector());

  class DoubleTapDetector extends GestureDetector.SimpleOnGestureListener {
   @Override
   public boolean onDoubleTap(MotionEvent event) {
    return false;
   }
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
   // Returning true while frozen consumes the event, so nothing under the sticker reacts to it.
   if (frozen) {
    return frozen;
   }
   RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) stickerLayout.getLayoutParams();
   switch (event.getAction() & MotionEvent.ACTION_MASK) {
    case MotionEvent.ACTION_DOWN:

     stickerLayout.performClick();
     closeButton.setVisibility(VISIBLE);
     rotateButton.setVisibility(VISIBLE);
     zoomButton.setVisibility(VISIBLE);
     outRing.setVisibility(VISIBLE);

     // Stores the distance from the finger to the view's top-left margin point, so the view does
     // not jump to the finger on its first move.
     touchX = (int) (event.getRawX() - lParams.leftMargin);
     touchY = (int) (event.getRawY() - lParams.topMargin);

     break;
    case MotionEvent.ACTION_UP:

     break;

    case MotionEvent.ACTION_POINTER_DOWN:

     break;
    case MotionEvent.ACTION_POINTER_UP:

     break;
    case MotionEvent.ACTION_MOVE:

     int x = (int) event.getRawX();
     int y = (int) event.getRawY();
     parentLayout = (RelativeLayout) getParent();
     // A new left margin is accepted only while at least half the view stays inside the parent,
     // for example between -100 and 900 for a 200-wide view in a 1000-wide parent.
     if ((x - touchX > -(stickerLayout.getWidth() * 1 / 2)) && (x - touchX < (parentLayout.getWidth() - stickerLayout.getWidth() / 2))) {
      lParams.leftMargin = x - touchX;
     }
     if ((y - touchY > -(stickerLayout.getHeight() * 1 / 2)) && (y - touchY < (parentLayout.getHeight() - stickerLayout.getHeight() / 2))) {
      lParams.topMargin = y - touchY;
     }

     // Large negative right and bottom margins let the view move past the parent's right and
     // bottom edges without being squeezed.
     lParams.rightMargin = -1000;
     lParams.bottomMargin = -1000;
     stickerLayout.setLayoutParams(lParams);
     break;
   }
   stickerLayout.invalidate();
   gestureDetector.onTouchEvent(event);
   return true;
  }
 }

 class ResizeTouchListener implements OnTouchListener {
  @Override
  public boolean onTouch(View view, MotionEvent event) {
   if (frozen) {
    return frozen;
   }
   final int X = (int) event.getRawX();
   final int Y = (int) event.getRawY();
   RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) stickerLayout.getLayoutParams();
   switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:

     touchX = X;
     touchY = Y;
     startWidth = stickerLayout.getWidth();
     startHeight = stickerLayout.getHeight();
     int[] location = new int[2];
     stickerLayout.getLocationOnScreen(location);
     startLeftMargin = lParams.leftMargin;
     startTopMargin = lParams.topMargin;
     break;
    case MotionEvent.ACTION_POINTER_DOWN:

     break;
    case MotionEvent.ACTION_MOVE:
     // The drag direction is normalised to 0 to 360 degrees, and the view's own rotation is then
     // subtracted, so the drag is measured along the sticker's tilted axes.
     float dragAngle = (float) Math.toDegrees(Math.atan2(Y - touchY, X - touchX));
     if (dragAngle < 0) {
      dragAngle += 360;
     }

     int movedX = X - touchX;
     int movedY = Y - touchY;
     // project the drag onto the view's rotated axes
     double dragLength = Math.sqrt(movedX * movedX + movedY * movedY);
     movedX = (int) (dragLength * Math.cos(Math.toRadians(dragAngle - stickerLayout.getRotation())));
     movedY = (int) (dragLength * Math.sin(Math.toRadians(dragAngle - stickerLayout.getRotation())));
     // Each side grows by twice the projected drag, and the margin shifts back by one drag, so the
     // centre stays in place: a start width of 300 with movedX 20 gives width 340 and a margin 20
     // smaller.
     int newWidth = startWidth + 2 * movedX;
     int newHeight = startHeight + 2 * movedY;
     // Both width and height must stay strictly between a sixth of the screen width and the full
     // screen width, for example 180 to 1080. Each axis is clamped on its own.
     if ((newWidth > (screenSize[0] / 6)) && (newWidth < screenSize[0])) {
      lParams.width = newWidth;
      lParams.leftMargin = (startLeftMargin - movedX);
     }
     if ((newHeight > (screenSize[0] / 6)) && (newHeight < screenSize[0])) {
      lParams.height = newHeight;
      lParams.topMargin = (startTopMargin - movedY);
     }
     stickerLayout.setLayoutParams(lParams);
     break;

    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_POINTER_UP:
     // Ending the resize fires a long click on the view, the same as setImage does.
     stickerLayout.performLongClick();
     break;
    default:
     break;
   }
   stickerLayout.invalidate();

   return true;
  }
 }

 class RotateTouchListener implements OnTouchListener {
  @Override
  public boolean onTouch(View view, MotionEvent event) {
   if (frozen) {
    return frozen;
   }
   RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) stickerLayout.getLayoutParams();
   parentLayout = (RelativeLayout) getParent();
   int[] location = new int[2];
   parentLayout.getLocationOnScreen(location);
   // Pointer coordinates are made relative to the parent, so they match the margin-based centre
   // computed on ACTION_DOWN.
   int X = (int) event.getRawX() - location[0];
   int Y = (int) event.getRawY() - location[1];
   switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
     startRotation = stickerLayout.getRotation();
     centerX = (lParams.leftMargin + getWidth() / 2);
     centerY = (lParams.topMargin + getHeight() / 2);
     touchX = X - centerX;
     // Y is flipped so that positive means up, which makes atan2 give ordinary counter-clockwise
     // angles.
     touchY = centerY - Y;
     break;

    case MotionEvent.ACTION_MOVE:
     int tempMoveY = centerY - Y;
     int tempMoveX = X - centerX;
     // Start angle minus current angle gives clockwise degrees, matching View rotation. For
     // example, a touch that starts right of centre (0°) and moves below it (-90°) gives 90. The
     // int cast truncates fractions.
     int angle = (int) (Math.toDegrees(Math.atan2(touchY, touchX)) - Math.toDegrees(Math.atan2(tempMoveY, tempMoveX)));
     if (angle < 0) {
      angle += 360;
     }
     stickerLayout.setLayerType(LAYER_TYPE_HARDWARE, null);
     // Rotation is added to the angle the view had when the gesture began, not built up move by
     // move, and the sum is wrapped below 360.
     stickerLayout.setRotation((startRotation + angle) % 360);

     break;
    case MotionEvent.ACTION_UP:

     break;
    case MotionEvent.ACTION_POINTER_UP:
     break;
   }
   stickerLayout.invalidate();
   return true;
  }
 }

 class CloseClickListener implements OnClickListener {
  @Override
  public void onClick(View arg0) {
   if (frozen) {
    return;
   }
   parentLayout = (RelativeLayout) getParent();
   // The parent is clicked before the view is removed, while this sticker is still its child, and
   // the listener is told only after the removal.
   parentLayout.performClick();
   parentLayout.removeView(stickerLayout);
   if (clipArtListener != null) {
    clipArtListener.onClipArtRemoved();
   }
  }
 }
}
