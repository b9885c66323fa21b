/*
 * Lists stores, optionally limited to one category, with a search box that filters by name.
 * populateList loads either all stores or only those in filterCat. When the fragment was built
 * with a store to go to, populateList also opens that store once and afterwards behaves as a plain
 * list. Typing replaces listData through getFilter's publishResults, while originalList keeps the
 * full list for later searches. Rows get a logo from the drawable cache, the packaged resources or
 * a background download, and a click fetches the store's full record before opening it.
 */
package za.co.calvenia.baywest.fragments;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.Category;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;

public class StoresListFragment extends BaseListFragment<Store> {
	
	/**
	 * When set, populateList asks only for stores in this category.
	 */
	protected Category filterCat;
	/**
	 * The store to open on the first load; it is cleared once the controller has opened it.
	 */
	protected Store gotoStore;
	
	ArrayAdapter adapter;
	
    public StoresListFragment() {
    	this(null);
    }
    
    /**
     * When a store is passed, progressMsg is not set here; it becomes "Loading Stores" only after
     * the jump to that store.
     */
    public StoresListFragment(Store s) {
        list_item_id = R.layout.list_item_stores;
        fragment_name = R.layout.fragment_stores_list;
        if (s == null) {
        	// There is no store to goto to, so we are actually displaying the list:
        	progressMsg = "Loading Stores";
        } else {
        	// A store has been passed in, so we are single-stepping to get there:
        	gotoStore = s;
        }
    }
    
    protected void viewCreated() {
    	EditText inputSearch = (EditText) rootView.findViewById(R.id.inputSearch);
    	
    	inputSearch.addTextChangedListener(new TextWatcher() {
    	 
    	            @Override
    	            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
    	                // When user changed the Text
    	            	if (originalList == null) originalList = listData;
    	            	// The first text change saves listData as originalList, so the full list
    	            	// survives filtering. With one or two characters the method returns and
    	            	// nothing is filtered; for example "ca" leaves the list as it was, while
    	            	// "caf" filters.
    	            	if (cs.length() < 1) { // if search text is empty show original list
    	            		listData = originalList;
    	            	}
    	            	else if (cs.length() < 3) { // search only if there are 3 or more characters
    	            		return;
    	            	}

    	            	// The empty case also runs the filter, and an empty constraint matches
    	            	// every name, so the adapter gets the full list back.
    	            	adapter = ((ArrayAdapter) listView.getAdapter());
    	            	if (adapter != null) adapter.getFilter().filter(cs);      	            	
    	            }
    	 
    	            @Override
    	            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    	 
    	            }
    	 
    	            @Override
    	            public void afterTextChanged(Editable arg0) {
    	            }
    	        });
    }

    /**
     * Null until the first keystroke; after that, the unfiltered list that every search starts
     * from.
     */
    List<Store> originalList = null;
    
    /**
     * Case-insensitive substring match on the store name, e.g. "cafe" matches "Corner Cafe". It
     * searches originalList, the list before any search, once the text has first changed, so a
     * shorter text finds again what a longer one left out.
     */
    @Override
    protected Filter getFilter() {
    	return new Filter() {

	       @Override
	        protected FilterResults performFiltering(CharSequence constraint) {
	            FilterResults filterResults = new FilterResults();
	            ArrayList<Store> tempList=new ArrayList<Store>();
	            
	            //constraint is the result from text you want to filter against.
	            
	            // if there are filters, add only the filtered items to the list
	            List<Store> all = originalList != null ? originalList : listData;
	            // A null constraint or list leaves values null and count 0, so publishResults sets
	            // listData to null and invalidates the adapter.
	            if(constraint != null && all != null) {
	            	int length=all.size();
	                int i=0;
	                while(i<length){
	                	final Store item=all.get(i);
	                	if(item.name.toLowerCase().contains(constraint.toString().toLowerCase())){
	                		tempList.add(item);
	                	}
	                	i++;
	                }
	                //following two lines is very important
	                //as publish result can only take FilterResults objects
	                filterResults.values = tempList;
	                filterResults.count = tempList.size();
	             }
	            return filterResults;
	       }

	        @SuppressWarnings("unchecked")
			@Override
	        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
	        	// publishResults runs on the UI thread, so listData is swapped there. The adapter
	        	// is the one captured in onTextChanged, and nothing is notified when that was
	        	// null.
	        	listData = (ArrayList<Store>) filterResults.values;
	        	if (adapter != null) {	        	
		            if (filterResults.count > 0) {
		                adapter.notifyDataSetChanged();
		            }
		            else {
		                adapter.notifyDataSetInvalidated();
		            }
	        	}
	        }
       };
    }
    
    public void setCategory(Category c) {
    	filterCat = c;
    }

	@Override
	protected void populateList(ListApiListener l, ProgressDialog pd) {
		if (filterCat == null) {
			// getStores takes the listener as an argument, while the category request gets it
			// through the client constructor.
			new BaywestApiClient(null, pd).getStores(l);
		} else {
			Category[] cats = {filterCat};
			new BaywestApiClient(l, pd).getStoresForCategories(cats);
		}
		// The jump runs once: gotoStore is cleared and the progress text set only when a
		// controller was found, so without a controller the jump is tried again on the next load.
		if (gotoStore != null) {
			controller = getController();
			if (controller != null) {
    			controller.showStore(getActivity(), gotoStore);
    			gotoStore = null;
    			progressMsg = "Loading Stores";
    		}
		}
	}
	
    /**
     * Cached under the same "store_" prefix and id that getListItem and the details page read.
     */
    protected void setStoreDrawable(Store s, Drawable d) {
        DataCache.cacheDrawable(getActivity(), "store_", s.id, d);
    }

	@Override
	protected View getListItem(View v, final Store s) {
        TextView store_name = (TextView) v.findViewById(R.id.store_name);
        store_name.setText(s.name);
        
        TextView store_description = (TextView) v.findViewById(R.id.textView);
        // Without a short description the text view is taken out of the layout with GONE.
        if(s.short_description != null && !s.short_description.equals("")){
            store_description.setText(s.short_description);  
        } else {
            store_description.setText("");
            store_description.setVisibility(TextView.GONE);
        }
        if(!s.getCategoryName().equals("")){
            TextView store_cat = (TextView) v.findViewById(R.id.store_category);
            store_cat.setText(s.getCategoryName());
        }

        final ImageView store_logo = (ImageView) v.findViewById(R.id.store_logo);
        // The logo is looked up in the drawable cache, then in the packaged resources, and last
        // comes a 600 by 600 download, with a placeholder shown until it arrives.
        Drawable d = DataCache.getDrawable(getActivity(), "store_", s.id);
        if (d != null) {
			store_logo.setImageDrawable(d);
        } else {
            Drawable d1 = DataCache.getPackagedDrawable(getActivity(), "store_", getResources(), getActivity().getPackageName(), s.logo, s.id);
            if (d1 != null) {
    			store_logo.setImageDrawable(d1);
            } else {
				store_logo.setImageResource(R.drawable.placeholder);
				final String logopath = BaywestApiClient.getImageUrl(s.logo, 600, 600);
        	    new QuickAsync(null){
        	        protected Void doInBackground(String... params) {
							// Any exception from the download or the caching is swallowed, which
							// leaves the placeholder in place.
							try {
	        	        		final Drawable logo = Main.loadUriImage(logopath);
	        	        		if (logo != null) {
	        	        			setStoreDrawable(s, logo);
	        	        			// The image view is touched only on the UI thread, because
	        	        			// this block runs on a background task.
	        	        			getActivity().runOnUiThread(new Runnable() {
	        	        				@Override
	        	        				public void run() {
	        	        	        		store_logo.setImageDrawable(logo);        	        				}
	        	        			});
	        	        		}
							} catch (Exception e) {}
        	            
        	            return null;
        	        }
        	    }.execute();       	

            }
        }
        

		return v;
	}

	@Override
	protected void listItemClicked(Store item, View v) {
		int id = item.id;
		// The previous progress text is restored when the detail request calls back, before the
		// data is checked.
		final String oldProgressMsg = progressMsg;
		progressMsg = "Loading Store Details";
		new BaywestApiClient(null, getProgressDialog()).getStore(id, new ListApiListener() {
            @Override
            public void onDataReceived(List data) {
            	progressMsg = oldProgressMsg;
                if ((data != null) && (data.size() > 0)) {
                	Store s = (Store) data.get(0);
                	Log.d("FIXME", "Store is: " + s);
                    ((BaseActivity) getActivity()).updatePage("Detail");
                    controller.showStore(getActivity(), s);
                }
            }
        });
	}
}
