/*
 * Event data with a toString label and a description shortened to 100 characters.
 */
package za.co.calvenia.baywest.data;

public class BaywestEvent {
    public int id;
    public String name;
    public String description;
    public String start;
    public String end;
    public String logo;

    @Override
    public String toString() {
        return "Event: " + name;
    }

    /**
     * Null gives an empty string, and 100 or more characters are cut to the first 100 plus "...",
     * so a 150-character text becomes 103 characters.
     */
    public String getShortDescription() {
        if(description == null)
            return "";
        else
            return (description.length() < 100 ? description : description.substring(0, 100) + "...");
    }
}
