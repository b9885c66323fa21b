/*
 * Mall name and logo, with an id field visible only inside this package.
 */
package za.co.calvenia.baywest.data;

public class Mall {
    int id;
    public String name;
    public String logo;

    @Override
    public String toString() {
        return "Mall: "+name;
    }

}
