/*
 * One element of the HistoryResponse data list: an integer id, a message and created_at, the last
 * kept as the server's text with no date parsing here.
 */
package com.tordedor.Response.History;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DatumHistory {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
