/*
 * Response holder with separate lists of brands, stores and users.
 */
package za.co.calvenia.baywest.data;

import java.util.ArrayList;

public class Follows {
    public ArrayList<Brand> brands;
    public ArrayList<Store> stores;
    public ArrayList<BaywestUser> users;
}
