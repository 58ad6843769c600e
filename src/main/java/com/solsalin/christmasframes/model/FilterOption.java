/*
 * Plain bean pairing a filter string with a thumbnail string, filled through its no-arg
 * constructor and setters.
 */
package com.solsalin.christmasframes.model;

public class FilterOption {
    private String filter;
    private String thumb;

    public FilterOption() {
    }

    public String getFilter() {
        return filter;
    }

    public String getThumb() {
        return thumb;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

}
