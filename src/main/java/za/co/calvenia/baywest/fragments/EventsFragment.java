/*
 * Lists mall events, and each row shows the event's name, short description and logo. Rows come
 * from BaywestApiClient.getEvents through populateList. Each logo is taken from DataCache or
 * downloaded in the background, then set on the row's ImageView on the UI thread. Tapping a row
 * fetches the full event, changes the page title to "Detail" and hands the event to the controller
 * to display.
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
import za.co.calvenia.baywest.data.BaywestEvent;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;

public class EventsFragment extends BaseListFragment<BaywestEvent>
{
	public EventsFragment(){
    	list_item_id = R.layout.list_item_events;
    	fragment_name = R.layout.fragment_events;
    	progressMsg = "Loading Events";
    }
	
	@Override
	protected void populateList(ListApiListener l, ProgressDialog pd) {
		// The events go to the given listener. The client's own listener is null.
		new BaywestApiClient(null, pd).getEvents(l);
	}
	
	@Override
	protected View getListItem(View v, BaywestEvent item) {
		TextView name = (TextView) v.findViewById(R.id.event_name);
		if(name != null){
			name.setText(item.name);
		}
		
		TextView info = (TextView) v.findViewById(R.id.event_info);
		if(info != null){
			info.setText(item.getShortDescription());
		}
		
		loadLogo(v, item);
		
		return v;
	}
	
	protected void loadLogo(View v, final BaywestEvent e){
		final ImageView img = (ImageView) v.findViewById(R.id.event_logo);
		// An event with no cached logo and no logo path keeps the image the row layout already
		// has.
		Drawable dwb = DataCache.getDrawable(getActivity(), "event_logo_", e.id);
		if(dwb!=null)
			setLogo(img, dwb);
		else if(e.logo != null){
			new QuickAsync(){
				@Override
				protected Void doInBackground(String... params) {
					// The 500x500 image is cached under "event_logo_" plus the id before it is
					// shown, so rows rebuilt later hit the cache.
					final Drawable drawable = Main.loadUriImage(BaywestApiClient.getImageUrl(e.logo, 500, 500));
					DataCache.cacheDrawable(getActivity(), "event_logo_", e.id, drawable);
					setLogo(img, drawable);
					return null;
				}
			}.execute();
		}
	}
	
	protected void setLogo(final ImageView img, final Drawable d){
		Activity activity = getActivity();
		// Skipped when the fragment is detached, because there is no activity to post to.
		if(activity != null)
			activity.runOnUiThread(new Runnable(){
				
				@Override
				public void run() {
					if(img != null)
						img.setImageDrawable(d);
				}
			});
	}
	
	@Override
	protected void listItemClicked(final BaywestEvent item, View v) {
		int id = item.id;
		// progressMsg is swapped so that getProgressDialog shows detail text. It is put back when
		// the response arrives.
		final String oldProgressMsg = progressMsg;
		progressMsg = "Loading Event Details";
		new BaywestApiClient(null, getProgressDialog()).getEvent(id, new ListApiListener() {
			
			@Override
			public void onDataReceived(List apiData) {
				progressMsg = oldProgressMsg;
				// A null or empty response leaves the user on the list.
				if(apiData != null && apiData.size() > 0){
					BaywestEvent e = (BaywestEvent) apiData.get(0);
					
					//FIXME move update page titles into controller
					((BaseActivity) getActivity()).updatePage("Detail");

					controller.showEvent(getActivity(), e);
				}
			}
		});
	}

}
