/*
 * Gson model for four integer totals in a JSON response. Each field is bound to its snake_case key
 * by @SerializedName, and the getters and setters only read and write the fields.
 */
package com.tordedor.Response.Home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datahome {

    @SerializedName("total_insurance_sum")
    @Expose
    private Integer totalInsuranceSum;
    @SerializedName("total_bank_sum")
    @Expose
    private Integer totalBankSum;
    @SerializedName("total_cards_sum")
    @Expose
    private Integer totalCardsSum;
    @SerializedName("total_amount")
    @Expose
    private Integer totalAmount;

    public Integer getTotalInsuranceSum() {
        return totalInsuranceSum;
    }

    public void setTotalInsuranceSum(Integer totalInsuranceSum) {
        this.totalInsuranceSum = totalInsuranceSum;
    }

    public Integer getTotalBankSum() {
        return totalBankSum;
    }

    public void setTotalBankSum(Integer totalBankSum) {
        this.totalBankSum = totalBankSum;
    }

    public Integer getTotalCardsSum() {
        return totalCardsSum;
    }

    public void setTotalCardsSum(Integer totalCardsSum) {
        this.totalCardsSum = totalCardsSum;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Integer totalAmount) {
        this.totalAmount = totalAmount;
    }
}
