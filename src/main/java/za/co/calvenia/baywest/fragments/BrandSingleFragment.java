/*
 * Shows one brand, using the brand built from the fragment arguments for the message text and a
 * large image. Unlike BaseFragment, it inflates a fixed layout and never calls viewCreated.
 */
package za.co.calvenia.baywest.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.Brand;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.QuickAsync;

public class BrandSingleFragment extends BaseFragment {

	Brand brand;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_brand_single, container, false);
		this.rootView = rootView;
		
		brand = Brand.fromBundle(getArguments());
		// rootView is set first because populateView's helpers look views up in it.
		if(brand!=null) populateView();
		return rootView;
	}

	protected void populateView() {
		populateTextView(R.id.brandInfo, brand.brand_message);
		
		setBrandImage();
	}

	
	protected void setBrandImage() {
		
		//Set as a background image for the brand
		if (brand!=null) {
			// On a cache miss, a 1280 by 600 image is downloaded in the background and cached
			// under brand_pic_ plus the brand id. It is then applied to brandImage as content or
			// as background, depending on its view type.
			Drawable d = DataCache.getDrawable(getActivity(), "brand_pic_", brand.id);
			if(d!=null){
				updateImage(R.id.brandImage, d);
			}else{
				new QuickAsync(){
					@Override
					protected Void doInBackground(String... params) {
						Drawable d = Main.loadUriImage(BaywestApiClient.getImageUrl(brand.logo, 1280, 600));
						if(d!=null){
							DataCache.cacheDrawable(getActivity(), "brand_pic_", brand.id, d);
							updateImage(R.id.brandImage, d);
						}
						return null;
					}
				}.execute();
			}
			
		}
		
	}
	
	

}
