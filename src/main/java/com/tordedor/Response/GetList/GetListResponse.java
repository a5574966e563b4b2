/*
 * Reply of the list call: one Data object under the data key, null when that key is missing,
 * beside what DeleteResponse holds.
 */
package com.tordedor.Response.GetList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordedor.Response.Delete.DeleteResponse;

public class GetListResponse extends DeleteResponse {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}
