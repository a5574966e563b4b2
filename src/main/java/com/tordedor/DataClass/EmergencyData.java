/*
 * Mutable holder pairing a username with a distance, both stored as plain strings exactly as
 * given, with no parsing, validation or null checks in the constructor or setters.
 */
package com.tordedor.DataClass;

public class EmergencyData {
    private String username;
    private String distence;

    public EmergencyData(String username, String distence) {
        this.username = username;
        this.distence = distence;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDistence() {
        return distence;
    }

    public void setDistence(String distence) {
        this.distence = distence;
    }
}
