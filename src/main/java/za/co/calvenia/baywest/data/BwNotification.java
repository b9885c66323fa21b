/*
 * One notification as NotificationsDb maps it to and from a table row.
 */
package za.co.calvenia.baywest.data;

/**
 * Model for a notification entry
 */
public class BwNotification {
    public int id;
    public String text;
    public String object_for;
    public int object_id;
    /**
     * Stays false until set, matching the column's default of 0.
     */
    public boolean read = false;

    @Override
    public String toString() {
        return "Notification with ID="+id+": "+text+" Read: "+read;
    }
}
