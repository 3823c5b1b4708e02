/*
 * Wraps a reportage list response: the total as a String that callers parse, and the Reportage
 * objects, null when the key is absent.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reportage list response.
 */
public class MainReportage {
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("reportages")
    @Expose
    private List<Reportage> reportages;

    public String getCount() {
        return count;
    }

    public List<Reportage> getReportages() {
        return reportages;
    }
}
