/*
 * Stand-in for GPUImage's view (jp.co.cyberagent.android.gpuimage.GPUImageView), whose OpenGL ES
 * renderer this host lacks. It keeps an image and a lookup filter, and renders them on the CPU
 * when the rendered bitmap is captured.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class GPUImageView extends View {

    private Bitmap image;
    private GPUImageLookupFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageLookupFilter lookupFilter) {
        filter = lookupFilter;
    }

    /** Asks for a render; the rendering itself happens in capture(). */
    public void requestRender() {
        invalidate();
    }

    /** The image with the filter as it stands now: each pixel's lookup colour mixed by intensity. */
    public Bitmap capture() throws InterruptedException {
        // This returns the set image object itself, not a new bitmap; GPUImage's capture always
        // renders a new bitmap of the view.
        if (image == null || filter == null || filter.lookup == null || filter.intensity <= 0f) {
            return image;
        }
        Bitmap lookup = filter.lookup;
        int tileWidth = lookup.getWidth() / 8, tileHeight = lookup.getHeight() / 8;
        int width = image.getWidth(), height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int blue = Math.round(Color.blue(c) * 63 / 255f);
            int x = (blue % 8) * tileWidth + Color.red(c) * (tileWidth - 1) / 255;
            int y = (blue / 8) * tileHeight + Color.green(c) * (tileHeight - 1) / 255;
            int l = lookup.getPixel(x, y);
            pixels[i] = Color.argb(Color.alpha(c), mix(Color.red(c), Color.red(l)),
                    mix(Color.green(c), Color.green(l)), mix(Color.blue(c), Color.blue(l)));
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private int mix(int from, int to) {
        return Math.round(from + (to - from) * filter.intensity);
    }
}
