/*
 * Lists content items fetched through the API client and shows each item's name and description in
 * its row. Tapping an item asks the controller to show that item's detail page.
 */
package za.co.calvenia.baywest.fragments;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import za.co.calvenia.baywest.AppController;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.Content;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.ListApiListener;

public class ContentListFragment extends BaseListFragment<Content> {

    public ContentListFragment() {
        fragment_name = R.layout.fragment_content_list;
        list_item_id = R.layout.list_item_content;
        progressMsg = "Loading Content";
    }

    @Override
    protected void populateList(ListApiListener l, ProgressDialog pd) {
        // The fetched items reach the base list through the listener l, and the progress dialog pd
        // is passed to the client.
        new BaywestApiClient(null, pd).getContent(1, l);
    }

    @Override
    protected View getListItem(View v, Content item) {
        TextView name  = (TextView) v.findViewById(R.id.content_name);
        // Both text views are optional in the row layout, and a missing one is skipped.
        if(name!=null)
            name.setText(item.name);

        TextView text  = (TextView) v.findViewById(R.id.textView);
        if(text!=null)
            text.setText(item.description);

        return v;
    }

    @Override
    protected void listItemClicked(Content item, View v) {

        AppController controller = getController();
        // A click does nothing when no controller is available.
        if(controller!=null)
            controller.showContentDetail(getActivity(),item);
    }
}
