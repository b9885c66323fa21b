/*
 * Lists search results for one category and opens the chosen item. On creation, refreshData calls
 * populateList, which asks BaywestApiClient._search for searchTerm within searchKey. The wrapped
 * listener first hands the results to the base listener, which stores them in listData and builds
 * the list on the UI thread, and then sizes the ListView to fit them. A click fetches the full
 * record for that category by object_id and passes it to AppController for display.
 */
package za.co.calvenia.baywest.fragments;

import android.app.ProgressDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import za.co.calvenia.baywest.AppController;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.BaywestEvent;
import za.co.calvenia.baywest.data.Brand;
import za.co.calvenia.baywest.data.Deal;
import za.co.calvenia.baywest.data.SearchObject;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.ListApiListener;

public abstract class BaseSearchFragment extends BaseListFragment<SearchObject> {
	

	/**
	 * Defaults read by viewCreated and by populateList during onCreateView. searchKey also picks
	 * the click handler, which knows only brands, stores, deals and events.
	 */
	protected String fragTitle = "Brands";
	protected String searchKey = "brands";
	protected String searchTerm = "ack";



	public BaseSearchFragment(){
		fragment_name = R.layout.fragment_search_results;
		list_item_id = R.layout.list_item_search;
	}

	
	@Override
	protected void viewCreated(){
		TextView title = (TextView)rootView.findViewById(R.id.brandResult);
		if (title != null) title.setText(fragTitle);
	}



	@Override
	protected void populateList(final ListApiListener l, ProgressDialog pd) {
		ListApiListener listen = new ListApiListener() {
			public void onDataReceived(List data) {
				
				// Must come first, because the base listener replaces listData and the height
				// below is computed from it.
				l.onDataReceived(data); // This way the BaseList class can set the list view
				
				//dynamically set list height for current search results. (60dp per item)
				ListView list = (ListView) rootView.findViewById(R.id.listView);
				android.view.ViewGroup.LayoutParams params = list
						.getLayoutParams();
				// Uses 60dp per row, converted to pixels for this screen. For example, 5 results
				// give 300dp, which is 600 pixels at density 2. If data was null, listData keeps
				// its earlier contents.
				int height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, listData.size() * 60,
						getResources().getDisplayMetrics());
				params.height = height;

			}
		};

		new BaywestApiClient(null, pd)
		._search(searchTerm, searchKey, listen);
	}

	@Override
	protected View getListItem(View v, SearchObject listItemData) {
		// populate the view with the correct values from the model data
		TextView name = (TextView) v.findViewById(R.id.textView34);
		if(name!=null)name.setText(listItemData.object_name);
		return v;
	}
	
	@Override
	protected void listItemClicked(SearchObject item, View v) {
		AppController controller = getController();
		// Acts only while attached. The callbacks below use the controller field set in
		// BaseListFragment's constructor.
		if (controller != null) {
			if (searchKey.equals("brands"))
				showBrand(item);
			else if (searchKey.equals("stores"))
				showStore(item);
			else if (searchKey.equals("deals"))
				showDeal(item);
			else if (searchKey.equals("events"))
				showEvent(item);
		}
	}

	protected void showBrand(SearchObject item) {
		// Set before getProgressDialog so the dialog shows this message.
		progressMsg = "Loading Brand";
		new BaywestApiClient(null, getProgressDialog()).getBrand(
				item.object_id, new ListApiListener() {

					@Override
					public void onDataReceived(List data) {
						// Only the first element of the returned list is used; a null or empty
						// result opens nothing.
						if (data != null && data.size() > 0) {
							Brand b = (Brand) data.get(0);
							controller.showBrand(getActivity(), b);
						}
					}
				});
	}

	protected void showStore(SearchObject item) {
		progressMsg = "Loading Store";
		new BaywestApiClient(null, getProgressDialog()).getStore(
				item.object_id, new ListApiListener() {
					@Override
					public void onDataReceived(List data) {
						if (data != null && data.size() > 0) {
							Store s = (Store) data.get(0);
							controller.showStore(getActivity(), s);
						}
					}
				});
	}

	protected void showDeal(SearchObject item) {
		progressMsg = "Loading Deal";
		new BaywestApiClient(null, getProgressDialog()).getDeal(
				item.object_id, new ListApiListener() {
					@Override
					public void onDataReceived(List data) {
						if (data != null && data.size() > 0) {
							Deal d = (Deal) data.get(0);
							controller.showDeal(getActivity(), d);
						}
					}
				});
	}

	protected void showEvent(SearchObject item) {
		progressMsg = "Loading Event";
		new BaywestApiClient(null, getProgressDialog()).getEvent(
				item.object_id, new ListApiListener() {
					@Override
					public void onDataReceived(List data) {
						if (data != null && data.size() > 0) {
							BaywestEvent e = (BaywestEvent) data
									.get(0);
							controller.showEvent(getActivity(), e);
						}
					}
				});
	}


}
