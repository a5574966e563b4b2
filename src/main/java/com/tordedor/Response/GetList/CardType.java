/*
 * One card type entry from a list reply, read from "card_type".
 */
package com.tordedor.Response.GetList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardType {

    @SerializedName("card_type")
    @Expose
    private String cardType;

    public String getCardType() {
        return cardType;
    }
}
