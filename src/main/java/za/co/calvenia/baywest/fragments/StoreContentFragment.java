/*
 * Lists the content items of one store. setStore must be called before the list loads, because
 * populateList requests content by the store's id and does nothing while store is null. Each row
 * shows the name, the description and a logo. The logo comes from DataCache or else is downloaded
 * in the background at 500 by 500 and cached under the "content_logo_" prefix. A click fetches the
 * item's full record and passes the first result to the controller's content detail page.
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
import za.co.calvenia.baywest.data.Content;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;

public class StoreContentFragment extends BaseListFragment<Content> {
	
	Store store;
	
    public StoreContentFragment() {
        fragment_name = R.layout.fragment_store_single_content_new;
        list_item_id = R.layout.list_item_content;
        progressMsg = "Loading Content";
    }
    
    public void setStore(Store s) {
    	store = s;
    }

	@Override
	protected void populateList(ListApiListener l, ProgressDialog pd) {
		// Here the listener goes to the client constructor, while getContent in listItemClicked
		// takes it as an argument.
		if (store != null) new BaywestApiClient(l, pd).getStoreContent(store.id);
	}

	@Override
	protected View getListItem(View v, Content item) {
		TextView name = (TextView) v.findViewById(R.id.content_name);
		if (name != null){
		name.setText(item.name);
		}
		TextView txt = (TextView) v.findViewById(R.id.textView);
       if (txt != null) {
       	txt.setText(item.description);
       }
       ImageView img = (ImageView) v.findViewById(R.id.content_logo);
       setContentImage(img, item);
       return v;
	}
      protected void setContentImage(final ImageView img, final Content content) {
    	if ((content == null) || (img == null)) return;
       Drawable d = DataCache.getDrawable(getActivity(), "content_logo_", content.id);
       if (d != null) {
       	updateImage(img, d);
       } else {
       // On a cache miss the image is fetched off the UI thread; a failed load caches nothing and
       // leaves the view as it is.
       new QuickAsync() {
       protected Void doInBackground(String... params) {
       	Drawable d = Main.loadUriImage(BaywestApiClient.getImageUrl(
       			content.logo, 500,500));
       	if (d != null) {
       		DataCache.cacheDrawable(getActivity(), "content_logo_",
       				content.id, d);
       		updateImage(img, d);
       	}
       	return null;
       }
   }.execute();
       	}
       }


	@Override
	protected void listItemClicked(Content item, View v) {
		int id = item.id;
		// The old progress text is captured so the callback can put it back once the detail
		// request answers, whether or not any data came back.
		final String oldProgressMsg = progressMsg;
		progressMsg = "Loading Content Details";
		new BaywestApiClient(null, getProgressDialog()).getContent(id, new ListApiListener() {
		@Override
		public void onDataReceived(List data) {
		progressMsg = oldProgressMsg;
		if ((data != null) && (data.size() > 0)) {
		Content d = (Content) data.get(0);
		((BaseActivity) getActivity()).updatePage("Content Detail");
		controller.showContentDetail(getActivity(), d);
		}
		}
		});
	}
}
