/*
 * One emergency contact read by Gson from the contact list reply. The id identifies the contact
 * itself, and u_Id the user who owns it. Name, number, email and relation arrive as strings.
 * Integer fields stay null when their JSON key is absent.
 */
package com.tordedor.Response.EmergencyContactList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DatumContactList {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * JSON key is "u_Id", with a capital I.
     */
    @SerializedName("u_Id")
    @Expose
    private Integer uId;
    @SerializedName("contact_Name")
    @Expose
    private String contactName;
    @SerializedName("contact")
    @Expose
    private String contact;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("relation")
    @Expose
    private String relation;

    public Integer getId() {
        return id;
    }

    public Integer getUId() {
        return uId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getRelation() {
        return relation;
    }
}
