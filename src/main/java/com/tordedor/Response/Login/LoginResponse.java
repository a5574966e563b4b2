/*
 * Reply whose data key holds a DataLogin with the id, beside the fields inherited from
 * DeleteResponse.
 */
package com.tordedor.Response.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordedor.Response.Delete.DeleteResponse;

public class LoginResponse extends DeleteResponse {

    @SerializedName("data")
    @Expose
    private DataLogin data;

    public DataLogin getData() {
        return data;
    }
}
