/*
 * One saved bank account as Gson reads it from a list reply. id identifies the account, and u_Id
 * its owner. The bank's name comes from the nested bank_info object, not from a field here.
 * Integer fields are null when their key is missing.
 */
package com.tordedor.Response.GetList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankDataa {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("u_Id")
    @Expose
    private Integer uId;
    @SerializedName("account_no")
    @Expose
    private String accountNo;
    /**
     * The JSON key is camelCase "totalAmount", unlike the snake_case keys around it.
     */
    @SerializedName("totalAmount")
    @Expose
    private Integer totalAmount;
    @SerializedName("account_type")
    @Expose
    private String accountType;
    @SerializedName("other")
    @Expose
    private String other;
    /**
     * Nested object whose name field holds the bank's name, parsed into AllBank.
     */
    @SerializedName("bank_info")
    @Expose
    private AllBank bankInfo;

    public Integer getId() {
        return id;
    }

    public Integer getUId() {
        return uId;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getOther() {
        return other;
    }

    public AllBank getBankInfo() {
        return bankInfo;
    }
}
