package com.tordedor.DataClass;

/**
 * One row of the home lists: a title, an amount already formatted for display and an image id.
 */
public class Homeee {
    private String title;
    private String amount;
    private int image;

    public Homeee(String title, String amount, int image) {
        this.title = title;
        this.amount = amount;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public int getImage() {
        return image;
    }
}
