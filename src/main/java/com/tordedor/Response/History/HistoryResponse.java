/*
 * Reply whose data key holds a list of DatumHistory entries, null when the key is absent, beside
 * what DeleteResponse holds.
 */
package com.tordedor.Response.History;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordedor.Response.Delete.DeleteResponse;

import java.util.List;

public class HistoryResponse extends DeleteResponse {

    @SerializedName("data")
    @Expose
    private List<DatumHistory> data;

    public List<DatumHistory> getData() {
        return data;
    }
}
