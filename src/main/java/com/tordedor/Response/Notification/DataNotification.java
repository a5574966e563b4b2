/*
 * Gson model holding one nullable Integer read from the JSON key notification_status; it stays
 * null when that key is absent.
 */
package com.tordedor.Response.Notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataNotification {

    @SerializedName("notification_status")
    @Expose
    private Integer notificationStatus;

    public Integer getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(Integer notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

}
