/*
 * Holds one shared, process-wide store of the lists and profile record that screens read and
 * replace: bank, card, insurance and ITR details, lookup lists of bank names, account types, card
 * types, companies and policy types, and a single ProfileData. Every list starts out empty and
 * non-null. Callers get the store through either static accessor, then read or swap individual
 * entries through the getter/setter pairs.
 */
package com.tordedor.SupportClass.Singletonclass;

import com.tordedor.Response.GetList.AccountType;
import com.tordedor.Response.GetList.AllBank;
import com.tordedor.Response.GetList.AllCompany;
import com.tordedor.Response.GetList.AllPolicytype;
import com.tordedor.Response.GetList.BankDataa;
import com.tordedor.Response.GetList.CardDataa;
import com.tordedor.Response.GetList.CardType;
import com.tordedor.Response.GetList.InsuranceDataa;
import com.tordedor.Response.GetList.ItrInfo;
import com.tordedor.Response.GetList.ProfileData;

import java.util.ArrayList;
import java.util.List;

public class Listget {
    /**
     * Created eagerly when the class loads, so both static accessors return the same ready object
     * from the first call on.
     */
    private static final Listget ourInstance = new Listget();
    /**
     * Package-private, so classes in this package can also read or reassign these fields directly
     * without the setters.
     */
    List<InsuranceDataa> insurancedetails=new ArrayList<>();
    List<CardDataa> carddetails=new ArrayList<>();
    List<BankDataa> bankdetails=new ArrayList<>();
    ProfileData profiledata=new ProfileData();
    List<AllBank> banknamelist=new ArrayList<>();
    List<AccountType> bankacounttypelist=new ArrayList<>();
    List<CardType> cardtypelist=new ArrayList<>();
    List<AllCompany> companydata=new ArrayList<>();
    List<AllPolicytype> inssrancedata=new ArrayList<>();

    /**
     * Returns the same object as getInstance; the two accessors are interchangeable.
     */
    public static Listget getOurInstance() {
        return ourInstance;
    }

    public static Listget getInstance() {
        return ourInstance;
    }
    /**
     * Declared below the accessors but still initialized with the other fields during
     * construction, so it is never null on the shared instance unless a setter stores null.
     */
    List<ItrInfo> itrdetails=new ArrayList<>();

    /**
     * Getters hand out the live list, so anything a caller adds or removes is seen by every other
     * reader of the shared instance.
     */
    public List<AllBank> getBanknamelist() {
        return banknamelist;
    }

    /**
     * Setters store the reference passed in as it is: no copy is made, null is not rejected, and
     * the caller's list becomes the shared one.
     */
    public void setBanknamelist(List<AllBank> banknamelist) {
        this.banknamelist = banknamelist;
    }

    public List<AccountType> getBankacounttypelist() {
        return bankacounttypelist;
    }

    public void setBankacounttypelist(List<AccountType> bankacounttypelist) {
        this.bankacounttypelist = bankacounttypelist;
    }

    public List<CardType> getCardtypelist() {
        return cardtypelist;
    }

    public void setCardtypelist(List<CardType> cardtypelist) {
        this.cardtypelist = cardtypelist;
    }

    public List<AllCompany> getCompanydata() {
        return companydata;
    }

    public void setCompanydata(List<AllCompany> companydata) {
        this.companydata = companydata;
    }

    public List<AllPolicytype> getInssrancedata() {
        return inssrancedata;
    }

    public void setInssrancedata(List<AllPolicytype> inssrancedata) {
        this.inssrancedata = inssrancedata;
    }

    public ProfileData getProfiledata() {
        return profiledata;
    }

    public void setProfiledata(ProfileData profiledata) {
        this.profiledata = profiledata;
    }

    public List<InsuranceDataa> getInsurancedetails() {
        return insurancedetails;
    }

    public void setInsurancedetails(List<InsuranceDataa> insurancedetails) {
        this.insurancedetails = insurancedetails;
    }

    public List<CardDataa> getCarddetails() {
        return carddetails;
    }

    public void setCarddetails(List<CardDataa> carddetails) {
        this.carddetails = carddetails;
    }

    public List<BankDataa> getBankdetails() {
        return bankdetails;
    }

    public void setBankdetails(List<BankDataa> bankdetails) {
        this.bankdetails = bankdetails;
    }

    public List<ItrInfo> getItrdetails() {
        return itrdetails;
    }

    public void setItrdetails(List<ItrInfo> itrdetails) {
        this.itrdetails = itrdetails;
    }
}
