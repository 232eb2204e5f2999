/*
 * Holds the data for one menu row: a main title, a title, a checked flag and an integer image ID.
 * The constructor passes every value through its setter, and nothing checks the values, so null
 * titles are kept as given.
 */
package com.quadevex.arki.item;

public class MenuCustomItem {
    private String mainTitle, title;
    /**
     * Starts false, but the four-argument constructor always sets it from its argument.
     */
    private boolean IsChecked = false;
    private int imageID;

    public MenuCustomItem(String mainTitle, String title, boolean IsChecked, int imageID) {

        this.setTitle(title);
        this.setCheck(IsChecked);
        this.setMainTitle(mainTitle);
        this.setImageID(imageID);
    }

    public void setTitle(String pimsi_title) {
        title = pimsi_title;
    }

    public String getTitle() {
        return title;
    }

    public void setMainTitle(String pmain_title) {
        mainTitle = pmain_title;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setCheck(boolean IsChecked) {
        this.IsChecked = IsChecked;
    }

    public boolean getCheck() {
        return IsChecked;
    }

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }
}
