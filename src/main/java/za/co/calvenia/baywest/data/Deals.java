package za.co.calvenia.baywest.data;

import java.util.ArrayList;

/**
 * Deals response wrapper class
 */
public class Deals {
    public ArrayList<Deal> user_deals;
    public ArrayList<Deal> other_deals;
}
