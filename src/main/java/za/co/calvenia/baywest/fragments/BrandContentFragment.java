/*
 * Shows a brand's content items as a list and opens one on tap. setBrand must run before the view
 * is created, since populateList sends no request while brand is null. Otherwise the base class
 * fills listData through its listener and builds the rows, each with a logo taken from DataCache
 * or downloaded in the background.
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
import za.co.calvenia.baywest.data.Content;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;

public class BrandContentFragment extends BaseListFragment<Content> {
	
	Brand brand;

	public BrandContentFragment() {
		fragment_name = R.layout.fragment_brand_single_content_new;
		list_item_id = R.layout.list_item_content;
		progressMsg = "Loading Content";
	}
	
	public void setBrand(Brand b) {
		brand = b;
	};
	

	
	@Override
	protected void populateList(final ListApiListener l, ProgressDialog pd) {
		if(brand!=null) new BaywestApiClient(l, pd).getBrandContent(brand.id);
	}
	
	@Override
	protected View getListItem(View v, Content item) {
		TextView name = (TextView) v.findViewById(R.id.content_name);
		if(name!=null)name.setText(item.name);
		TextView txt = (TextView) v.findViewById(R.id.textView);
		if(txt!=null)txt.setText(item.description);
		ImageView img = (ImageView) v.findViewById(R.id.content_logo);
		setContentImage(img, item);
		return v;
	}
	
	
	protected void setContentImage(final ImageView img, final Content content) {
		//Set the content logo, from the cache if available
		if (content!=null && img!=null) {
			// The cache key is the prefix plus the content id. A miss downloads a 500 by 500 image
			// off the UI thread, stores it and then posts it through updateImage.
			Drawable d = DataCache.getDrawable(getActivity(), "content_logo_", content.id);
			if(d!=null){
				updateImage(img, d);
			}else{
				new QuickAsync(){
					@Override
					protected Void doInBackground(String... params) {
						Drawable d = Main.loadUriImage(BaywestApiClient.getImageUrl(content.logo, 500, 500));
						if(d!=null){
							DataCache.cacheDrawable(getActivity(), "content_logo_", content.id, d);
							updateImage(img, d);
						}
						return null;
					}
				}.execute();
			}
			
		}
		
	}
	
	@Override
	protected void listItemClicked(Content item, View v) {
		int id = item.id;
		
		// The temporary message applies only to the detail dialog. The callback restores the list
		// message so that a later refreshData shows it again.
		final String oldProgressMsg = progressMsg;
		progressMsg = "Loading Content Details";
		
		new BaywestApiClient(null, getProgressDialog()).getContent(id, new ListApiListener() {
			@Override
			public void onDataReceived(List data) {
				progressMsg = oldProgressMsg;
		
				// Only the first result is shown; null or empty results leave the screen as it is.
				if(data!=null && data.size()>0){
					Content d = (Content)data.get(0);
					((BaseActivity)getActivity()).updatePage("Content Detail");
					controller.showContentDetail(getActivity(), d);
				}
			}
		});	
	}
	
}
