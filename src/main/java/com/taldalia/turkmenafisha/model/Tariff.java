/*
 * A plain object filled through setters, with no Gson annotations; every field is an int and stays
 * 0 until its setter runs.
 */
package com.taldalia.turkmenafisha.model;

/**
 * A tariff plan card; image, title and description are resource ids.
 */
public class Tariff {
    private int id;
    private int image;
    private int title;
    /**
     * desc holds the description's resource id, which the caller resolves to text.
     */
    private int desc;

    public int getId() {
        return id;
    }

    public int getImage() {
        return image;
    }

    public int getTitle() {
        return title;
    }

    public int getDesc() {
        return desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public void setDesc(int desc) {
        this.desc = desc;
    }
}
