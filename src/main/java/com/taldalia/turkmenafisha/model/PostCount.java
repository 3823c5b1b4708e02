/*
 * Gson target for four int totals over time spans: week, month, year and all. A key missing from
 * the JSON leaves its field at 0, so 0 and absent cannot be told apart.
 */
package com.taldalia.turkmenafisha.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostCount {
    @SerializedName("week")
    @Expose
    private int week;
    @SerializedName("month")
    @Expose
    private int month;
    @SerializedName("year")
    @Expose
    private int year;
    @SerializedName("all")
    @Expose
    private int all;

    public int getAll() {
        return all;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getWeek() {
        return week;
    }
}
