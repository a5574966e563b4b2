/*
 * The data object of Helpresponse; only the integer under id is read from it.
 */
package com.tordedor.Response.Help;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataHelp {

    @SerializedName("id")
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }
}
