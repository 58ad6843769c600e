/*
 * Stand-in for the GPU renderer's lookup filter (jp.newlib.gpuimage.ag). It holds the lookup image
 * and the intensity; GPUImageView applies them on the CPU.
 */
package jp.newlib.gpuimage;

import android.graphics.Bitmap;

public class ag {

    Bitmap lookup;
    float intensity = 1f;

    /** Takes the lookup image: an 8 by 8 grid of tiles, one tile for each blue level. */
    public void a(Bitmap lookupBitmap) {
        lookup = lookupBitmap;
    }

    /** 0 leaves the image as it is, 1 gives the lookup's colours. */
    public void setIntensity(float value) {
        intensity = value;
    }
}
