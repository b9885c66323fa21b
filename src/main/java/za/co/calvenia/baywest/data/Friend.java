/*
 * A BaywestUser with an extra name field; toString uses getName, which joins the first and last
 * names, not this field.
 */
package za.co.calvenia.baywest.data;

public class Friend extends BaywestUser {
    public String name;

    @Override
    public String toString() {
        return "Friend: "+getName();
    }
}
