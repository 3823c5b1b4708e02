/*
 * Wraps a single Reportage read from the JSON key reportage; the setter lets code replace it after
 * parsing.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainOneReportage {
    @SerializedName("reportage")
    @Expose
    private Reportage reportage;

    public Reportage getReportage() {
        return reportage;
    }

    public void setReportage(Reportage reportage) {
        this.reportage = reportage;
    }
}
