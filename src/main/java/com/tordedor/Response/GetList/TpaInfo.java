/*
 * One element of the tpa_info list in Data: the fields of Datatpa plus an integer id.
 */
package com.tordedor.Response.GetList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordedor.Response.Tpa.Datatpa;

public class TpaInfo extends Datatpa {

    @SerializedName("id")
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }
}
