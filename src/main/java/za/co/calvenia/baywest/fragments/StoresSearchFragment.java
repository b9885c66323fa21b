/*
 * Runs the shared search fragment over stores, starting from the given search term.
 */
package za.co.calvenia.baywest.fragments;

public class StoresSearchFragment extends BaseSearchFragment {
	
    public StoresSearchFragment(String s) {
        searchKey = "stores";
        searchTerm = s;
        fragTitle = "Stores";
    }
}
