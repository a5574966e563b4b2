/*
 * Contact list reply: base status and message plus the contact rows, read by Gson.
 */
package com.tordedor.Response.EmergencyContactList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordedor.Response.Delete.DeleteResponse;

import java.util.List;

public class EmergencyContactListResponse extends DeleteResponse {

    @SerializedName("data")
    @Expose
    private List<DatumContactList> data;

    /**
     * null when the reply has no "data" key.
     */
    public List<DatumContactList> getData() {
        return data;
    }
}
