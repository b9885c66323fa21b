/*
 * Brand search screen that sets the search key, the term, the title and a progress message that
 * quotes the term.
 */
package za.co.calvenia.baywest.fragments;

public class BrandsSearchFragment extends BaseSearchFragment{
    public BrandsSearchFragment(String term) {
        progressMsg = "Searching mall for '" + term + "'";
        searchKey = "brands";
        searchTerm = term;
        fragTitle = "Brands";
    }

}
