package com.solsalin.christmasframes.utils;

import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/**
 * Helpers for the photo filters.
 */
public class FilterTools {

    /**
     * Sets a lookup filter's intensity from a percentage.
     */
    public static class FilterAdjuster {

        private final GPUImageLookupFilter filter;

        public FilterAdjuster(GPUImageLookupFilter filter) {
            this.filter = filter;
        }

        /**
         * 0 leaves the photo as it is, 100 applies the filter fully.
         */
        public void adjust(int percent) {
            // Float division is needed: 50 gives 0.5, while integer division would give 0 for
            // anything under 100. Nothing here clamps the value.
            filter.setIntensity(percent / 100f);
        }
    }
}
