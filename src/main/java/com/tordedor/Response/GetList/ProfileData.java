/*
 * The profile_data object of Data: first and last name, profile image, contact and email, all held
 * as plain strings exactly as the reply gives them. Nothing here checks their format or loads the
 * image, and each is null when its key is absent.
 */
package com.tordedor.Response.GetList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileData {

    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("profile_image")
    @Expose
    private String profileImage;
    @SerializedName("contact")
    @Expose
    private String contact;
    @SerializedName("email")
    @Expose
    private String email;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }
}
