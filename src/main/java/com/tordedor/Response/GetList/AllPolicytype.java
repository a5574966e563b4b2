/*
 * One insurance policy type, read from the "insurance_type" key.
 */
package com.tordedor.Response.GetList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllPolicytype {

    @SerializedName("insurance_type")
    @Expose
    private String insuranceType;

    public String getInsuranceType() {
        return insuranceType;
    }
}
