/* Stand-in for Google Play services' Person: the user of a device account, with no image or page. */
package com.google.android.gms.plus.model.people;

public class Person {
    private final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns a String here, while the real Person's getImage gives a Person.Image.
     */
    public String getImage() {
        return null;
    }

    public String getUrl() {
        return null;
    }
}
