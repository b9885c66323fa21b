/*
 * Plain holder for a feed entry's target: id, name, datatype, description and logo.
 */
package za.co.calvenia.baywest.data;

public class FeedTarget {
    public int id;
    public String name;
    public String datatype;
    public String description;
    public String logo;
}
