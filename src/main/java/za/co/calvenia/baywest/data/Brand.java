/*
 * Brand record whose equality rests on id alone and which converts to and from an Android Bundle
 * under the same four keys.
 */
package za.co.calvenia.baywest.data;

import android.os.Bundle;

public class Brand {
    public int id;
    public String name;
    public String logo;
    public String brand_message;

    @Override
    public String toString() {
        return "Brand: " + name;
    }

    @Override
    public boolean equals(Object obj) {
        // Only id is compared, so two Brands with the same id but different names are equal.
        return (obj instanceof Brand && ((Brand)obj).id == this.id);
    }

    /**
     * These keys must match the ones fromBundle reads.
     */
    public static Bundle asBundle(Brand b) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", b.id);
        bundle.putString("name", b.name);
        bundle.putString("logo", b.logo);
        bundle.putString("brand_message", b.brand_message);
        return bundle;
    }

    /**
     * A missing "id" gives getInt's default of 0, and missing strings come back as null.
     */
    public static Brand fromBundle(Bundle b) {
        Brand brand = new Brand();
        brand.id = b.getInt("id");
        brand.name = b.getString("name");
        brand.logo = b.getString("logo");
        brand.brand_message = b.getString("brand_message");
        return brand;
    }
}
