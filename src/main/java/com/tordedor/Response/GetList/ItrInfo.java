/*
 * One element of the itr_info list in ItrResponse: a numeric id, with year and amount kept as the
 * text the reply sends, so any arithmetic on amount needs a parse first.
 */
package com.tordedor.Response.GetList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItrInfo {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("year")
    @Expose
    private String year;
    @SerializedName("amount")
    @Expose
    private String amount;

    public Integer getId() {
        return id;
    }

    public String getYear() {
        return year;
    }

    public String getAmount() {
        return amount;
    }
}
