/*
 * One element of the HistoryDetailResponse data list: an about text, created_at, a latitude and
 * longitude pair, and the LawyerInfo object under lawyer_info.
 */
package com.tordedor.Response.History.HistoryDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datumhistorydetail {

    @SerializedName("about")
    @Expose
    private String about;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Coordinates are strings here, so any map or distance use needs a parse, and a missing key
     * gives null rather than 0.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("lawyer_info")
    @Expose
    private LawyerInfo lawyerInfo;

    public String getAbout() {
        return about;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public LawyerInfo getLawyerInfo() {
        return lawyerInfo;
    }
}
