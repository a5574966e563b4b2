/*
 * One account type entry from a list reply, read from "account_type".
 */
package com.tordedor.Response.GetList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountType {

    @SerializedName("account_type")
    @Expose
    private String accountType;

    public String getAccountType() {
        return accountType;
    }
}
