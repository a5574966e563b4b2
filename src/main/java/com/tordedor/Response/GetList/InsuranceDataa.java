/*
 * One element of the insurance list in Data: ids, a policy number, amounts, a start date and other
 * text, with the policy type and company nested as AllPolicytype and AllCompany. These are the
 * same classes that the all_policytype and all_company lists use. Numbers arrive as boxed
 * Integers, which are null when their key is missing.
 */
package com.tordedor.Response.GetList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InsuranceDataa {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("u_Id")
    @Expose
    private Integer uId;
    @SerializedName("policyNumber")
    @Expose
    private String policyNumber;
    @SerializedName("totalAmount")
    @Expose
    private Integer totalAmount;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    /**
     * The key is spelled primium_amount, and the value is read as text, unlike the numeric
     * totalAmount.
     */
    @SerializedName("primium_amount")
    @Expose
    private String preimumamount;
    @SerializedName("other")
    @Expose
    private String other;
    @SerializedName("policy_info")
    @Expose
    private AllPolicytype policyInfo;
    @SerializedName("company_info")
    @Expose
    private AllCompany companyInfo;

    public Integer getId() {
        return id;
    }

    public Integer getUId() {
        return uId;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getPreimumamount() {
        return preimumamount;
    }

    public String getOther() {
        return other;
    }

    public AllPolicytype getPolicyInfo() {
        return policyInfo;
    }

    public AllCompany getCompanyInfo() {
        return companyInfo;
    }
}
