/*
 * Stand-in for GPUImage's lookup filter (jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter).
 * It holds the lookup image and the intensity; GPUImageView applies them on the CPU.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter {

    Bitmap lookup;
    float intensity = 1f;

    /** Takes the lookup image: an 8 by 8 grid of tiles, one tile for each blue level. */
    public void setBitmap(Bitmap lookupBitmap) {
        lookup = lookupBitmap;
    }

    /** 0 leaves the image as it is, 1 gives the lookup's colours. */
    public void setIntensity(float value) {
        intensity = value;
    }
}
