/*
 * The itr object of Data: the itr_info list of ItrInfo entries and a single integer under
 * itr_calculate, each null when its key is missing.
 */
package com.tordedor.Response.GetList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItrResponse {

    @SerializedName("itr_info")
    @Expose
    private List<ItrInfo> itrInfo;
    @SerializedName("itr_calculate")
    @Expose
    private Integer itrCalculate;

    public List<ItrInfo> getItrInfo() {
        return itrInfo;
    }

    public Integer getItrCalculate() {
        return itrCalculate;
    }
}
