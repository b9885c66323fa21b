package za.co.calvenia.baywest.pojo;

/**
 * One drawer row: the slug the click listener switches on, the label, the icon resource and the
 * view id given to the row.
 */
public class StringIdIcon {
    public String slug;
    public String name;
    public int icon;
    public int id;
}
