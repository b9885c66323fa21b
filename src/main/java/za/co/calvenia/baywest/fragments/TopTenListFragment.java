/*
 * Lists the trending items returned by the API client, reusing the deal row layout. Each row shows
 * the object name, hides the info line and shows a logo from the drawable cache under
 * "deal_logo_". A missing logo is downloaded and cached in the background. setLogo posts the image
 * to the UI thread. A click treats the item's object id as a deal id, fetches that deal and opens
 * it through the controller.
 */
package za.co.calvenia.baywest.fragments;

import android.app.Activity;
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
import za.co.calvenia.baywest.data.SearchObject;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;

public class TopTenListFragment extends BaseListFragment<SearchObject> {
	
    public TopTenListFragment() {
        fragment_name = R.layout.fragment_top_ten;
        list_item_id = R.layout.list_item_deals;
        progressMsg = "Loading Top Ten";
    }

	@Override
	protected void populateList(ListApiListener l, ProgressDialog pd) {
		new BaywestApiClient(null, pd).getTrending(l);
	}

	@Override
	protected View getListItem(View v, final SearchObject d) {
        TextView deal_name = (TextView) v.findViewById(R.id.deal_name);
        deal_name.setText(d.object_name);
        TextView deal_info = (TextView) v.findViewById(R.id.dealInfo);
        if (deal_info != null) {
        	// The info line of the shared deal layout is hidden, since only the name is filled
        	// here.
        	deal_info.setVisibility(TextView.GONE);
        }
        ImageView logo = (ImageView) v.findViewById(R.id.deal_logo);
        Drawable dwb = DataCache.getDrawable(getActivity(), "deal_logo_", d.object_id);
        if (dwb != null) {
	        setLogo(logo, dwb);
        } else {
    		final ImageView image = logo;
    		new QuickAsync() {
    		        protected Void doInBackground(String... params) {
    		        	Drawable drawable = Main.loadUriImage(BaywestApiClient.getImageUrl(
    		        			d.object_logo_url, 500, 500));
    			        DataCache.cacheDrawable(getActivity(), "deal_logo_",
    			        		d.object_id, drawable);
    			        setLogo(image, drawable);
    		            return null;
    		        }
    		    }.execute();
   		}
        return v;
	}

    protected void setLogo(final ImageView img, final Drawable d) {
    	// A fragment that has lost its activity drops the image, so a slow download that finishes
    	// after leaving the page does not touch the view.
    	Activity activity = getActivity();
    	if (activity != null) {
        activity.runOnUiThread(new Runnable() {
        	public void run() {
	        	if (img != null) {
	        		img.setImageDrawable(d);
	        	}
        	}
        });
    	}
    }
    
	@Override
	protected void listItemClicked(SearchObject item, View v) {
		// object_id is used as the deal id, the same key the row logo is cached under.
		int id = item.object_id;
		final String oldProgressMsg = progressMsg;
		progressMsg = "Loading Deal Details";
		new BaywestApiClient(null, getProgressDialog()).getDeal(id, new ListApiListener() {
		@Override
		public void onDataReceived(List data) {
		progressMsg = oldProgressMsg;
		if ((data != null) && (data.size() > 0)) {
		Deal d = (Deal) data.get(0);
		((BaseActivity) getActivity()).updatePage("Detail");
		controller.showDeal(getActivity(), d);
		}
		}
		});
	}
}
