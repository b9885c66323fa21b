/*
 * Lists the controller's current notifications with a count header and hands a tapped item to the
 * controller to show. It does no fetch of its own: populateList passes the held list straight to
 * the list listener.
 */
package za.co.calvenia.baywest.fragments;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.BeaconNotification;
import za.co.calvenia.utils.ListApiListener;

public class NotificationsFragment extends BaseListFragment<BeaconNotification> {

    public NotificationsFragment() {
        list_item_id = R.layout.list_item_feeds;
        fragment_name = R.layout.fragment_notifications;
    }

    /**
     * viewCreated replaces listData with controller.currentNotifications, so a list set here is
     * overwritten once the view is created.
     */
    public void setData(List li) {
        listData = li;
    }

    @Override
    protected void viewCreated() {

        listData = controller.currentNotifications;
        // The count is set before super.viewCreated, which fills the list from the same listData.
        setNotifCount();

        super.viewCreated();
    }

    protected void setNotifCount() {
        TextView txt = (TextView) rootView.findViewById(R.id.notifCount);

        // Leaves the count text untouched when the layout lacks the view or there is no list.
        if(txt != null && listData != null){
            int count = listData.size();

            txt.setText(String.valueOf(count));
        }


    }

    @Override
    protected void populateList(ListApiListener l, ProgressDialog pd) {
        l.onDataReceived(listData);
    }


    @Override
    protected View getListItem(View v, BeaconNotification item) {

        TextView feed_text = (TextView) v.findViewById(R.id.feed_text);
        if(feed_text != null){
            // Text longer than 70 characters is cut to its first 70 plus "...". A 100-character
            // text shows as 73 characters, and one of exactly 70 is shown whole.
            if (item.text.length() > 70) {
                feed_text.setText(item.text.substring(0, 70) + "...");

            } else {
                feed_text.setText(item.text);
            }
        }

        ImageView img = (ImageView) v.findViewById(R.id.feed_image);
        if(img != null){
            // Notification rows always hide the image slot of the shared feed item layout.
            img.setVisibility(View.GONE);
        }

        return v;
    }


    @Override
    protected void listItemClicked(BeaconNotification item, View v) {
        controller.showNotification(getActivity(), item);
    }
}
