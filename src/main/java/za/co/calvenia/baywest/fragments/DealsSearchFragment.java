/*
 * Deal search that sets the key, term and title, with no progress message of its own.
 */
package za.co.calvenia.baywest.fragments;

public class DealsSearchFragment extends BaseSearchFragment{
    public DealsSearchFragment(String term) {
        searchKey = "deals";
        searchTerm = term;
        fragTitle = "Deals";
    }

}
