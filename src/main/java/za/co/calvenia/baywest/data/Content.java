/*
 * Content item tied to categories, a brand, outlet stores and a mall, whose name can fall back to
 * names cached in DataCache.
 */
package za.co.calvenia.baywest.data;

import java.util.ArrayList;

public class Content {
    public int id;
    public String name;
    public String description;
    public String logo;
    public int content_state;

    public ArrayList<Category> categories;
    public Brand brand;
    public ArrayList<Store> outlets;
    public Mall mall;

    @Override
    public String toString() {
        return "Content: " + name;
    }

    /**
     * A null or empty name is replaced by the cached name for id and stored; if that is empty too,
     * MALL_NAME is returned but name stays empty, so the lookup repeats on the next call.
     */
    public String getName() {
        if(name == null || name.equals("")) {
            name = DataCache.getContentName(this.id);
            if(name.equals("")) {
                return AppSettings.MALL_NAME;
            }
        }
        return name;
    }
}
