/*
 * One saved card as Gson reads it from a list reply. The issuing bank comes from the nested
 * bank_info object, parsed into AllBank. The card's own type and category are separate strings.
 * Integer fields, including the total, are null when their key is missing.
 */
package com.tordedor.Response.GetList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardDataa {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("u_Id")
    @Expose
    private Integer uId;
    @SerializedName("card_No")
    @Expose
    private String cardNo;
    @SerializedName("totalAmount")
    @Expose
    private Integer totalAmount;
    /**
     * Key is camelCase "cardType", while the card number key is "card_No".
     */
    @SerializedName("cardType")
    @Expose
    private String cardType;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("other")
    @Expose
    private String other;
    /**
     * Parsed into AllBank, so only the bank's name is available here.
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

    public String getCardNo() {
        return cardNo;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCategory() {
        return category;
    }

    public String getOther() {
        return other;
    }

    public AllBank getBankInfo() {
        return bankInfo;
    }
}
