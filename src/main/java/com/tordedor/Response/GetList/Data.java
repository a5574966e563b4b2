/*
 * Maps the data object of the list reply read through GetListResponse: the insurance, bank and
 * card entries, the profile, the lists under all_bank, account_type, card_type, all_company and
 * all_policytype, the itr summary, the TPA entries and the referral codes. Gson fills each field
 * from the key in its @SerializedName, so the key text, not the field name, must match the reply.
 * A key that is absent or null in the reply leaves its field null, so callers check before
 * iterating.
 */
package com.tordedor.Response.GetList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("insurance")
    @Expose
    private List<InsuranceDataa> insurance;
    @SerializedName("bank")
    @Expose
    private List<BankDataa> bank;
    @SerializedName("card")
    @Expose
    private List<CardDataa> card;
    @SerializedName("profile_data")
    @Expose
    private ProfileData profileData;
    @SerializedName("all_bank")
    @Expose
    private List<AllBank> allBank;
    @SerializedName("account_type")
    @Expose
    private List<AccountType> accountType;
    @SerializedName("card_type")
    @Expose
    private List<CardType> cardType;
    @SerializedName("all_company")
    @Expose
    private List<AllCompany> allCompany;
    @SerializedName("all_policytype")
    @Expose
    private List<AllPolicytype> allPolicytype;
    /**
     * itr and profile_data are single objects; every other key here holds a list.
     */
    @SerializedName("itr")
    @Expose
    private ItrResponse itr;
    @SerializedName("tpa_info")
    @Expose
    private List<TpaInfo> tpaInfo;
    @SerializedName("refer_details")
    @Expose
    private List<ReferDetail> referDetails;

    /**
     * Getters return the held lists themselves, so a change made through one shows in this object.
     */
    public List<InsuranceDataa> getInsurance() {
        return insurance;
    }

    public List<BankDataa> getBank() {
        return bank;
    }

    public List<CardDataa> getCard() {
        return card;
    }

    public ProfileData getProfileData() {
        return profileData;
    }

    public List<AllBank> getAllBank() {
        return allBank;
    }

    public List<AccountType> getAccountType() {
        return accountType;
    }

    public List<CardType> getCardType() {
        return cardType;
    }

    public List<AllCompany> getAllCompany() {
        return allCompany;
    }

    public List<AllPolicytype> getAllPolicytype() {
        return allPolicytype;
    }

    public ItrResponse getItr() {
        return itr;
    }

    public List<TpaInfo> getTpaInfo() {
        return tpaInfo;
    }

    public List<ReferDetail> getReferDetails() {
        return referDetails;
    }
}
