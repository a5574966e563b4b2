/*
 * Reply whose data key holds one Datatpa object, the same class TpaInfo extends, beside what
 * DeleteResponse holds.
 */
package com.tordedor.Response.Tpa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordedor.Response.Delete.DeleteResponse;

public class Tparesponse extends DeleteResponse {

    @SerializedName("data")
    @Expose
    private Datatpa data;

    public Datatpa getData() {
        return data;
    }
}
