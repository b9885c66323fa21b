/*
 * Lists a brand's deals and opens one when tapped. populateList requests the deals only when
 * setBrand has already supplied a brand. The base class then fills listData and builds each row
 * through getListItem, which shortens the description and sets the logo from DataCache or a
 * background download.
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
import za.co.calvenia.baywest.data.Brand;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.data.Deal;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;

public class BrandDealsFragment extends BaseListFragment<Deal> {
	
	Brand brand;

	public BrandDealsFragment() {
		fragment_name = R.layout.fragment_brand_single_deal_new;
		list_item_id = R.layout.list_item_deals;
		progressMsg = "Loading Deals";
	}
	
	public void setBrand(Brand b) {
		brand = b;
	};
	

	
	@Override
	protected void populateList(final ListApiListener l, ProgressDialog pd) {
		if(brand!=null) new BaywestApiClient(l, pd).getBrandDeals(brand.id);
	}
	
	@Override
	protected View getListItem(View v, Deal item) {
		TextView name = (TextView) v.findViewById(R.id.deal_name);
		if(name!=null)name.setText(item.name);
		TextView descrip= (TextView) v.findViewById(R.id.dealInfo);
		if(descrip!=null){
			// shorten long descriptions to 80 characters
			String description = item.description;
			// A description over 80 characters keeps its first 80 plus an ellipsis, so a
			// 100-character text shows as 83 characters. One of exactly 80 characters, or null,
			// passes through unchanged.
			if(description!=null && description.length()>80) description = description.substring(0,80)+"...";
			descrip.setText(description);
		}
		ImageView img = (ImageView) v.findViewById(R.id.deal_logo);
		setDealImage(img, item);
		return v;
	}
	
	
	protected void setDealImage(final ImageView img, final Deal deal) {
		//Set the deal logo, from the cache if available
		if (deal!=null && img!=null) {
			// A cache miss fetches a 500 by 500 image in the background, caches it under
			// deal_logo_ plus the deal id and posts it to the row's ImageView.
			Drawable d = DataCache.getDrawable(getActivity(), "deal_logo_", deal.id);
			if(d!=null){
				updateImage(img, d);
			}else{
				new QuickAsync(){
					@Override
					protected Void doInBackground(String... params) {

						Drawable d = Main.loadUriImage(BaywestApiClient.getImageUrl(deal.logo, 500, 500));
						if(d!=null){
							DataCache.cacheDrawable(getActivity(), "deal_logo_", deal.id, d);
							updateImage(img, d);
						}
						return null;
					}
				}.execute();
			}
			
		}
		
	}
	
	@Override
	protected void listItemClicked(Deal item, View v) {
		int id = item.id;
		
		// Swaps in a detail message for the dialog created below, then puts the list message back
		// once the reply arrives.
		final String oldProgressMsg = progressMsg;
		progressMsg = "Loading Deal Details";
		

		
		new BaywestApiClient(null, getProgressDialog()).getDeal(id, new ListApiListener() {
			@Override
			public void onDataReceived(List data) {
				progressMsg = oldProgressMsg;
		
				if(data!=null && data.size()>0){
					// Only the first deal of the reply is used. The page label is updated before
					// the deal screen opens, and the cast assumes a BaseActivity host.
					Deal d = (Deal)data.get(0);
					((BaseActivity)getActivity()).updatePage("Deal Detail");
					controller.showDeal(getActivity(), d);
				}
			}
		});	
	}
	
}
