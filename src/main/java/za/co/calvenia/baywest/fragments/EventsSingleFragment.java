/*
 * Shows one event: its title, description, dates and picture. onCreateView reads the event from
 * the controller's currentEvent and falls back to an empty BaywestEvent, so the text and cache
 * lookups always have an object. It then fills the text views and loads the picture from
 * DataCache, or downloads it in the background when a logo path exists.
 */
package za.co.calvenia.baywest.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import za.co.calvenia.baywest.AppController;
import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.BaywestEvent;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.DateUtils;
import za.co.calvenia.utils.QuickAsync;

public class EventsSingleFragment extends BaseFragment {

	BaywestEvent event;
	protected Drawable eventLogo;

	public EventsSingleFragment() {
	}
	
	/**
	 * Runs on every view creation, so the screen shows whatever currentEvent holds at that moment.
	 */
	protected void setEvent(){
		AppController controller = getController();
		if(controller != null)
			event = controller.currentEvent;
		if(event == null)
			event = new BaywestEvent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_events_single, container, false);
		this.rootView = rootView;

		setEvent();
		populateTextView(R.id.eventTitle, event.name);
		populateTextView(R.id.eventInfo, event.description);
		populateTextView(R.id.event_start, DateUtils.parseAndFormat(event.start));
		populateTextView(R.id.event_end, DateUtils.parseAndFormat(event.end));

		loadEventLogo();
		return rootView;
	}
	
	protected void updateEventImage(){
		updateImage(R.id.eventImage, eventLogo);
	}
	
	private void loadEventLogo(){
		// The "event_pic_" prefix is separate from the list's "event_logo_", so list and detail
		// images are cached apart.
		Drawable d = DataCache.getDrawable(getActivity(), "event_pic_", event.id);
		if(d != null){
			eventLogo = d;
			updateEventImage();
		}else if(event.logo != null)
		new QuickAsync(){
			@Override
			protected Void doInBackground(String... params) {
				eventLogo = Main.loadUriImage(BaywestApiClient.getImageUrl(event.logo, 400, 415));
				DataCache.cacheDrawable(getActivity(), "event_pic_", event.id, eventLogo);
				// Called from the background thread once the image is downloaded and cached.
				updateEventImage();
				return null;
			}
		}.execute();
	}

}
