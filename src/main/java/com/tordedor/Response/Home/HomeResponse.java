/*
 * Reply whose data key holds one Datahome object, beside what it inherits from DeleteResponse.
 */
package com.tordedor.Response.Home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordedor.Response.Delete.DeleteResponse;

public class HomeResponse extends DeleteResponse {

    @SerializedName("data")
    @Expose
    private Datahome data;

    public Datahome getData() {
        return data;
    }
}
