/*
 * Shows the controller's currentContent as a detail page, with its name as the title, its name and
 * description in text views, and its logo. The logo is fetched at 500x500 in a background task and
 * passed to updateImage. If there is no controller or no current content, the inflated layout is
 * returned unfilled.
 */
package za.co.calvenia.baywest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import za.co.calvenia.baywest.AppController;
import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.Content;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.QuickAsync;

public class ContentDetailFragment extends BaseFragment {
    Content content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_content_single, container, false);
        this.rootView = rootView;
        AppController controller = getController();
        if(controller!=null){
           content  = controller.currentContent;
            if(content!=null){
                updateTitle(content.getName(), false);
                populateTextView(R.id.contentTitle,content.name);
                populateTextView(R.id.contentInfo,content.description);
                // The image download runs in QuickAsync's background method, so the view's
                // creation does not wait for it.
                new QuickAsync(){
                    @Override
                    protected Void doInBackground(String... params) {
                        updateImage(R.id.contentImage, Main.loadUriImage(BaywestApiClient.getImageUrl(content.logo,500,500)));
                        return null;
                    }
                }.execute();
            }
        }
        return rootView;
    }
}
