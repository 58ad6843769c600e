/*
 * Plain bean holding a string list, a height, a weight, a name and a thumbnail string. Its no-arg
 * constructor lets it be built empty and filled through setters or by a JSON reader that matches
 * the field names.
 */
package com.solsalin.christmasframes.model;

import java.util.List;

public class ItemData {
    private List<String> array;
    private int height;
    private String name;
    private int weight;
    private String thumb;

    public ItemData() {
    }

    public List<String> getArray() {
        return array;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }


    public void setArray(List<String> array) {
        this.array = array;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }



}
