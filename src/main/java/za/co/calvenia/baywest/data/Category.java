/*
 * Category record whose equals compares id only, so list lookups such as contains match on id.
 */
package za.co.calvenia.baywest.data;

public class Category {
    public int id;
    public String name;

    @Override
    public String toString() {
        return "Category: " + name;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof Category && ((Category)o).id == this.id);
    }
}
