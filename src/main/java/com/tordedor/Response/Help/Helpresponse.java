/*
 * Reply whose data key holds one DataHelp object, beside what DeleteResponse holds, such as the
 * status.
 */
package com.tordedor.Response.Help;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordedor.Response.Delete.DeleteResponse;

public class Helpresponse extends DeleteResponse {

    @SerializedName("data")
    @Expose
    private DataHelp data;

    public DataHelp getData() {
        return data;
    }
}
