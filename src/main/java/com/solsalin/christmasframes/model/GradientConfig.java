/*
 * Maps a JSON object whose "Gradient" key holds a list of named entries onto plain beans, each
 * entry carrying a list of colour strings, through Gson's SerializedName keys.
 */
package com.solsalin.christmasframes.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GradientConfig {
    /**
     * The JSON key is capitalised, so this annotation, not Java naming, decides what Gson matches.
     */
    @SerializedName("Gradient")
    private List<GradientEntry> Gradient;

    public List<GradientEntry> getGradient() {
        return Gradient;
    }

    public void setGradient(List<GradientEntry> gradient) {
        this.Gradient = gradient;
    }

    public static class GradientEntry {
        @SerializedName("name")
        private String name;

        @SerializedName("colors")
        private List<String> colors;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getColors() {
            return colors;
        }

        public void setColors(List<String> colors) {
            this.colors = colors;
        }
    }
}
