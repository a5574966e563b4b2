/*
 * One element of the refer_details list in Data, holding only the string under refer_code.
 */
package com.tordedor.Response.GetList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferDetail {

    @SerializedName("refer_code")
    @Expose
    private String referCode;

    public String getReferCode() {
        return referCode;
    }
}
