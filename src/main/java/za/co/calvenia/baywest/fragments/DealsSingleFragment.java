/*
 * Shows one deal: its title, description, start and end dates, a large deal picture as the
 * background and a brand logo. onCreateView picks the source. A positive "dealId" argument starts
 * an API fetch. Otherwise a deal given through setDeal, or the controller's currentDeal, is
 * wrapped in a one-element list and passed to the same DealApiListener, so every path renders the
 * same way. The listener keeps the first deal and loads its picture from DataCache or in the
 * background. It then posts the text updates to the UI thread.
 */
package za.co.calvenia.baywest.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.data.Deal;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.DateUtils;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;

public class DealsSingleFragment extends BaseFragment {

	protected int dealId;
	protected Deal deal;
	protected Drawable dealLogo;
	
	public void setDeal(Deal d){
		deal = d;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_deals_single, container,
				false);
	    Bundle args = getArguments();
	    if(args!=null){
	    	// A missing "dealId" argument gives 0, which sends control to the local sources below.
	    	dealId = args.getInt("dealId", 0);
	    	Log.d("FIXME", "DealSingleFrag: " + dealId);
	    }
	    // A fetched deal wins over one passed with setDeal. For example, a dealId of 12 ignores
	    // both local sources.
	    if(dealId > 0)
	    	new BaywestApiClient(new DealApiListener(), getProgressDialog("Loading Deal")).getDeal(dealId);
	    else
	    {
	    	BaseActivity activity = (BaseActivity) getActivity();
	    	// setDeal has to be called before the view is created for this branch to see the deal.
	    	// With no source at all, the views keep their layout defaults.
	    	if(deal != null){
	    		ArrayList<Deal> list = new ArrayList<Deal>();
	    		list.add(deal);
	    		new DealApiListener().onDataReceived(list);
	    	}else if(activity != null && activity.controller.currentDeal != null){
	    		deal = activity.controller.currentDeal;
	    		ArrayList<Deal> list = new ArrayList<Deal>();
	    		list.add(deal);
	    		new DealApiListener().onDataReceived(list);
	    	}
	    }
		return rootView;
	}
	
	private ProgressDialog pd;
	/**
	 * One dialog is created lazily and reused for the fragment's lifetime. Each call only changes
	 * its message.
	 */
	private ProgressDialog getProgressDialog(String msg){
		if(pd == null)
			pd = new ProgressDialog(getActivity());
		pd.setMessage(msg);
    	return pd;
    }
	
	private void updateDealImage(){
		// Also called from the background loader, so all view work is posted to the UI thread.
		// Once the fragment has left its screen there is nothing to update.
		Activity activity = getActivity();
		if(activity == null) return;
		activity.runOnUiThread(
				new Runnable() {
					
					@Override
					public void run() {
						LinearLayout fimg =
								(LinearLayout) rootView.findViewById(R.id.brandDealBg);
						if(fimg != null)
							fimg.setBackground(dealLogo);
						// The brand logo is only read from DataCache under the "brand_" prefix and
						// is never downloaded here, so it appears only once something has cached
						// it.
						Drawable brand = DataCache.getDrawable(getActivity(), "brand_", deal.brand.id);
						Log.d("FIXME", "brand logo is: " + brand);
						if(brand != null)
							updatePic(R.id.brandDealLogo, brand);
						}
				});
	}
	
	private void updateDeal(){
		// Posting to the UI thread lets onDataReceived run on whichever thread delivers the data.
		getActivity().runOnUiThread(
		new Runnable() {
			
			@Override
			public void run() {
				updateTitle(deal.name, false);
				
				updateText(R.id.dealTitle, deal.name);
				updateText(R.id.dealInfo, deal.description);
				updateText(R.id.deal_start, DateUtils.parseAndFormat(deal.start));
				updateText(R.id.deal_end, DateUtils.parseAndFormat(deal.end));
			}
		});
	}
	
	private void updatePic(int viewId, Drawable d){
		ImageView imgv = (ImageView) rootView.findViewById(viewId);
		if(imgv != null)
			imgv.setImageDrawable(d);
	}
	
	private void updateText(int viewId, String txt){
		TextView txtv = (TextView) rootView.findViewById(viewId);
		if(txtv != null)
			txtv.setText(txt);
	}
	
	private class DealApiListener implements ListApiListener
	{
		@Override
		public void onDataReceived(List apiData) {
			// Only the first element is used. An empty list leaves deal and all views unchanged.
			if(apiData.size() > 0){
				deal = (Deal) apiData.get(0);
				loadDealLogo();
				updateDeal();
			}
		}
		
		private void loadDealLogo(){
			// On a cache hit the picture is applied at once. On a miss, a 400x415 image is fetched
			// in the background and cached under "deal_pic_" plus the deal id, so the next view of
			// this deal skips the download.
			Drawable d = DataCache.getDrawable(getActivity(), "deal_pic_", deal.id);
			if(d != null){
				dealLogo = d;
				updateDealImage();
			}else
			new QuickAsync(){
				@Override
				protected Void doInBackground(String... params) {
					dealLogo = Main.loadUriImage(BaywestApiClient.getImageUrl(deal.logo, 400, 415));
					DataCache.cacheDrawable(getActivity(), "deal_pic_", deal.id, dealLogo);
					// Called on the background thread. updateDealImage posts the view work to the
					// UI thread and stops if the fragment is detached.
					updateDealImage();
					return null;
				}
			}.execute();
		}
	}

}
