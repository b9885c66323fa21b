/*
 * Configures the inherited search for events and puts the given term into the progress message.
 */
package za.co.calvenia.baywest.fragments;

public class EventsSearchFragment extends BaseSearchFragment
{
	public EventsSearchFragment(String search){
		super();
		progressMsg = "Searching mall for '" + search + "'";
		searchKey = "events";
		searchTerm = search;
		fragTitle = "Events";
	}

}
