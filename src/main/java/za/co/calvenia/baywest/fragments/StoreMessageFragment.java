/*
 * Shows the compose-message screen for a store. Once the base class reports that the view is
 * created, it puts the store name in the heading, focuses the message field and forces the soft
 * keyboard open. setStore must be called before that point for the name to appear.
 */
package za.co.calvenia.baywest.fragments;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.Brand;
import za.co.calvenia.baywest.data.Store;

public class StoreMessageFragment extends BaseFragment {
	
	Brand brand;
	Store store;
	
    public StoreMessageFragment() {
        fragment_name = R.layout.fragment_message;
    }

	@Override
	protected void viewCreated(){
		
		if (store != null) populateTextView(R.id.brand_name, store.name);
		EditText txt = (EditText) rootView.findViewById(R.id.messageBrand);
	
        // Force the keyboard to show up right away
        if (txt != null) {
        	// Focus is requested before the keyboard is toggled, so typed input lands in the
        	// message field.
        	txt.requestFocus();
        	Activity activity = getActivity();
        	if (activity != null) {
	        	((InputMethodManager) activity.getSystemService(
	        			Activity.INPUT_METHOD_SERVICE))
	        			.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
	        					InputMethodManager.HIDE_IMPLICIT_ONLY);
        	}
        }
	}
	
	public void setBrand(Brand b) {
		brand = b;
	}

	public void setStore(Store s) {
		store = s;
	}
}
