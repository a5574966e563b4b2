/*
 * Reply whose data key holds one DataNotification object, null when the key is missing, beside
 * what DeleteResponse holds.
 */
package com.tordedor.Response.Notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordedor.Response.Delete.DeleteResponse;

public class NotificationResponse extends DeleteResponse {

    @SerializedName("data")
    @Expose
    private DataNotification data;

    public DataNotification getData() {
        return data;
    }
}
