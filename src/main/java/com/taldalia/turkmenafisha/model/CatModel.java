/*
 * Gson target whose categories key holds a list of Categories; a missing key leaves the list null.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CatModel {

    @SerializedName("categories")
    @Expose
    private List<Categories> categories;

    public List<Categories> getCategories() {
        return categories;
    }

}
