/*
 * Gson model for one record of seven string fields, each bound to its snake_case JSON key, with
 * plain getters and setters.
 */
package com.tordedor.Response.Tpa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datatpa {

    @SerializedName("u_id")
    @Expose
    private String uId;
    @SerializedName("enroll_no")
    @Expose
    private String enrollNo;
    @SerializedName("c_name")
    @Expose
    private String cName;
    @SerializedName("c_contact")
    @Expose
    private String cContact;
    @SerializedName("tpa_name")
    @Expose
    private String tpaName;
    @SerializedName("tpa_contact")
    @Expose
    private String tpaContact;
    /**
     * This value is kept as raw text with no date parsing here, so any check of its format falls
     * to the code that reads it.
     */
    @SerializedName("valid_up_to")
    @Expose
    private String validUpTo;

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getEnrollNo() {
        return enrollNo;
    }

    public void setEnrollNo(String enrollNo) {
        this.enrollNo = enrollNo;
    }

    public String getCName() {
        return cName;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public String getCContact() {
        return cContact;
    }

    public void setCContact(String cContact) {
        this.cContact = cContact;
    }

    public String getTpaName() {
        return tpaName;
    }

    public void setTpaName(String tpaName) {
        this.tpaName = tpaName;
    }

    public String getTpaContact() {
        return tpaContact;
    }

    public void setTpaContact(String tpaContact) {
        this.tpaContact = tpaContact;
    }

    public String getValidUpTo() {
        return validUpTo;
    }

    public void setValidUpTo(String validUpTo) {
        this.validUpTo = validUpTo;
    }

}
