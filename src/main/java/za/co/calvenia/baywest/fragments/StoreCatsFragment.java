/*
 * Lists store categories through BaseListFragment. The constructor sets the layouts and the
 * progress text, and populateList asks the API client for categories with the base class's
 * listener. getListItem writes each category name, and a click hands the chosen category to the
 * controller's stores section.
 */
package za.co.calvenia.baywest.fragments;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import za.co.calvenia.baywest.AppController;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.Category;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.ListApiListener;

public class StoreCatsFragment extends BaseListFragment<Category> {
	
    public StoreCatsFragment() {
        list_item_id = R.layout.list_item_store_cats;
        fragment_name = R.layout.fragment_store_cats;
        progressMsg = "Loading Categories";
    }

	@Override
	protected void populateList(ListApiListener l, ProgressDialog pd) {
        new BaywestApiClient(null, pd).getCategories(l);
	}

	@Override
	protected View getListItem(View v, Category item) {
        TextView txt = (TextView) v.findViewById(R.id.store_cat_name);
        if (txt != null) {
        	txt.setText(item.name);
        }
        return v;
	}

	@Override
	protected void listItemClicked(Category item, View v) {
        // progressMsg is changed here and never restored, so it keeps this category's name
        // afterwards.
        progressMsg = "Loading Stores in Category: " + item.name;
        
        AppController controller = getController();
        if (controller != null) controller.sectionStores(getActivity(),
        		null, item);
	}

}
