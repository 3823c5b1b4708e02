/*
 * Gson target whose regions key holds a list of Region; a missing key leaves it null.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegionModel {

    @SerializedName("regions")
    @Expose
    private List<Region> regions;

    public List<Region> getRegions() {
        return regions;
    }

}
