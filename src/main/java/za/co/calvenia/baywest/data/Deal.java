/*
 * Deal data with its brand, outlets, dates and a description shortened to 100 characters.
 */
package za.co.calvenia.baywest.data;

import java.util.ArrayList;

/**
 * Deal object
 */
public class Deal {
    public int id;
    public String name;
    public Brand brand;
    public String description;
    public String logo;
    public String start;
    public String end;
    public ArrayList<Store> outlets;

    @Override
    public String toString() {
        return "Deal: " + name;
    }

    /**
     * Null gives an empty string, and 100 or more characters are cut to the first 100 plus "...",
     * so exactly 100 characters become 103.
     */
    public String getShortDescription() {
        if(description == null)
            return "";
        else
            return (description.length() < 100 ? description : description.substring(0, 100) + "...");
    }
}
