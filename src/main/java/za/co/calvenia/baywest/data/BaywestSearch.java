/*
 * Search result holder that keeps a separate SearchObject list for each kind of result.
 */
package za.co.calvenia.baywest.data;

import java.util.ArrayList;

public class BaywestSearch {
    public ArrayList<SearchObject> brands;
    public ArrayList<SearchObject> stores;
    public ArrayList<SearchObject> events;
    public ArrayList<SearchObject> deals;
}
