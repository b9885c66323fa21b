/*
 * Shows one store's details page. onCreateView inflates the layout, takes the store from setStore
 * or else from the fragment arguments, fills the text views, and then sets the large picture and
 * the logo. Each image comes from a cache first; otherwise a background task downloads it, caches
 * it and posts it back through updateImage. updateImage runs on the UI thread and applies the
 * drawable as an image or as a background, depending on the view type.
 */
package za.co.calvenia.baywest.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.QuickAsync;

public class StoreDetailsFragment extends BaseFragment {
	
	public Store store; 
	
	public void setStore(Store s) {
		store = s;
	}

	public StoreDetailsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_single_store_new, container,
				false);
		// A store set through setStore wins over the arguments; Store.fromBundle is consulted only
		// when none was set.
		if (store == null) {
			store = Store.fromBundle(getArguments());
		}
		if (store != null) {
			populateTextView(R.id.storeName,store.name);
			populateTextView(R.id.storeCat, store.getCategoryName());
			populateTextView(R.id.store_phoneNumber, store.phone);
			populateTextView(R.id.storeLocation, store.location);
			populateTextView(R.id.stores_email, store.email);
			populateTextView(R.id.stores_website, store.website);
			setStoreImage();
			setStoreLogo();
		}
		return rootView;
	}
        
    protected void setStoreImage() {
        if (store != null) {
            Drawable d = DataCache.getDrawable(getActivity(), "store_pic_", store.id);
            if (d != null) {
                updateImage(R.id.storeImage,d);
            } else {
	    		new QuickAsync(null){
			        protected Void doInBackground(String... params) {
		        		String pic = store.picture;
			        	// An absent or empty picture path means no download, which leaves the
			        	// picture view unchanged.
			        	if ((pic != null) && !pic.equals("")) {
			        		Drawable d = Main.loadUriImage(BaywestApiClient.getImageUrl(pic, 1280, 600));
			        		if (d != null) {
			        			DataCache.cacheDrawable(getActivity(), "store_pic_", store.id, d);
			        			updateImage(R.id.storeImage,d);
			        		}
			        	}
			            return null;
		        	}
		        }.execute();

            }
        }
    }
    
    protected void setStoreLogo() {
        if (store != null) {
            // The logo is looked up in the app's packaged resources first and then in the drawable
            // cache. It is downloaded only when both miss, and the download is cached under the
            // "store_" prefix.
            Drawable d = DataCache.getPackagedDrawable(getActivity(), "store_", getResources(), getActivity().getPackageName(), store.logo, store.id); 
            if (d == null) {            	
	            d = DataCache.getDrawable(getActivity(), "store_", store.id);
            }
            
            if (d != null) {
                updateImage(R.id.store_logo,d);
            } else {
	    		new QuickAsync(null){
			        protected Void doInBackground(String... params) {
			        	Drawable d = Main.loadUriImage(BaywestApiClient.getImageUrl(
			        			store.logo, 1280, 600));
			        	if (d != null) {
			        		DataCache.cacheDrawable(getActivity(), "store_", store.id, d);
			        		updateImage(R.id.store_logo,d);
			        	}
			            return null;
		        	}
		        }.execute();

            }
        }
    }
    
    
    @Override
    protected void updateImage(final int viewId, final Drawable d) {
    	Activity activity = getActivity();
    	// A detached fragment has no activity, so a background result that arrives late is dropped
    	// instead of posted.
    	if (activity != null) {
	        getActivity().runOnUiThread(new Runnable() {
	            public void run() {
	            	View img = rootView.findViewById(viewId);
	            	if (img instanceof ImageView) {
	            		((ImageView) img).setImageDrawable(d);
	            	} else if (img instanceof LinearLayout) {
	            		img.setBackground(d);
	            	}
	            }
	        });
    	}
    }

}
