/*
 * Lists the deals of one store and works like the content list. setStore supplies the store whose
 * id populateList sends to the API, and nothing loads while it is null. Rows show the deal name,
 * its short description and a logo from DataCache. When the logo is not cached it is downloaded in
 * the background at 500 by 500 and cached under "deal_logo_". A click requests the full deal and
 * opens the first result through the controller's deal page.
 */
package za.co.calvenia.baywest.fragments;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.data.Deal;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;

public class StoreDealsFragment extends BaseListFragment<Deal> {
	
	Store store;
	
    public StoreDealsFragment() {
        fragment_name = R.layout.fragment_store_single_deal_new;
        list_item_id = R.layout.list_item_deals;
        progressMsg = "Loading Deals";
    }
    
    public void setStore(Store s) {
    	store = s;
    }

	@Override
	protected void populateList(ListApiListener l, ProgressDialog pd) {
		if (store != null) new BaywestApiClient(l, pd).getStoreDeals(store.id);
	}

	@Override
	protected View getListItem(View v, Deal item) {
		TextView name = (TextView) v.findViewById(R.id.deal_name);
		if (name != null){
		name.setText(item.name);
		}
		TextView descrip = (TextView) v.findViewById(R.id.dealInfo);
       if (descrip != null) {
       	descrip.setText(item.getShortDescription());
       }
       ImageView img = (ImageView) v.findViewById(R.id.deal_logo);
       setDealImage(img, item);
       return v;
	}

    protected void setDealImage(final ImageView img, final Deal deal) {
    	// A missing row view or deal skips the image step, so the row keeps its current image.
    	if ((deal == null) || (img == null)) return;
       Drawable d = DataCache.getDrawable(getActivity(), "deal_logo_", deal.id);
       if (d != null) {
       	updateImage(img, d);
       } else {
       new QuickAsync() {
       protected Void doInBackground(String... params) {
       	Drawable d = Main.loadUriImage(BaywestApiClient.getImageUrl(
       			deal.logo, 500,500));
       	if (d != null) {
       		DataCache.cacheDrawable(getActivity(), "deal_logo_",
       				deal.id, d);
       		updateImage(img, d);
       	}
       	return null;
       }
   }.execute();
       	}
       }


	@Override
	protected void listItemClicked(Deal item, View v) {
		int id = item.id;
		// progressMsg is swapped for the detail request and put back as soon as the callback runs,
		// even when the result is empty.
		final String oldProgressMsg = progressMsg;
		progressMsg = "Loading Deal Details";
		new BaywestApiClient(null, getProgressDialog()).getDeal(id, new ListApiListener() {
		@Override
		public void onDataReceived(List data) {
		progressMsg = oldProgressMsg;
		if ((data != null) && (data.size() > 0)) {
		// Only the first returned record is used.
		Deal d = (Deal) data.get(0);
		((BaseActivity) getActivity()).updatePage("Deal Detail");
		controller.showDeal(getActivity(), d);
		}
		}
		});
	}
}
