/*
 * Reply whose data key holds a list of Datumhistorydetail entries; the list is null, not empty,
 * when the key is missing. The rest of the reply is what DeleteResponse holds.
 */
package com.tordedor.Response.History.HistoryDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordedor.Response.Delete.DeleteResponse;

import java.util.List;

public class HistoryDetailResponse extends DeleteResponse {

    @SerializedName("data")
    @Expose
    private List<Datumhistorydetail> data;

    public List<Datumhistorydetail> getData() {
        return data;
    }
}
