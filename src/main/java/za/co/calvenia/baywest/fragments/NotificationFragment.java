/*
 * Shows one notification in full: its text and, if it has an image name, an image fetched in the
 * background while a progress dialog is shown. setNotification must be called before the view is
 * created, since viewCreated reads the notification once.
 */
package za.co.calvenia.baywest.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.BeaconNotification;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.QuickAsync;

public class NotificationFragment extends BaseFragment {

    BeaconNotification notification;


    ProgressDialog progressDialog;

    public NotificationFragment() {
        fragment_name = R.layout.fragment_notification_single;
    }


    public void setNotification(BeaconNotification item) {
        notification = item;
    }

    @Override
    protected void viewCreated() {

        if(notification != null){
            populateTextView(R.id.notificationText, notification.text);
            // An empty image name means the notification is text only, so no fetch or dialog
            // happens.
            if(!notification.image.equals("")){
                populateImage();
            }
        }
    }

    protected void populateImage() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait");

        progressDialog.show();

        new QuickAsync(){

            @Override
            protected Void doInBackground(String... params) {
                // Requests the image sized 1080 by 1920 and shows it only if loading returned a
                // drawable. The dialog is closed either way.
                Drawable d = Main.loadUriImage(BaywestApiClient.getImageUrl(notification.image, 1080, 1920));
                if(d != null){
                    updateImage(R.id.notifImage, d);
                }
                hideProgress();
                return null;
            }
        }.execute();


    }

    /**
     * Called from the background task, so the dismiss is posted to the UI thread. Once detached
     * there is no activity and the dialog is left showing.
     */
    protected void hideProgress() {

        Activity act = getActivity();
        if(act != null){

            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();

                }
            });
        }
    }
}
