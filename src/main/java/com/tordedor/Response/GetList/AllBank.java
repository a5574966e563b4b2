/*
 * One bank name entry, read from the "name" JSON key.
 */
package com.tordedor.Response.GetList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllBank {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
