/*
 * Friend detail screen whose only action is unfriending. A click on unFriend reads the friendship
 * from controller.currentFriend, shows a progress dialog through the API client, and asks the
 * server to remove that friendship by its id. When the response arrives, the user sees a toast
 * naming the former friend and the activity closes. Every click, handled or not, is then passed on
 * to the base class.
 */
package za.co.calvenia.baywest.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.BaywestUser;
import za.co.calvenia.baywest.data.Friendship;
import za.co.calvenia.baywest.fragments.FriendInfoFragment;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.StringListener;

public class FriendInfoActivity extends BaseActivity {
    protected Fragment getContainerFragment() {
        return new FriendInfoFragment();
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.unFriend:
                // The activity and friendship are captured as final locals so the anonymous
                // listener and Runnable can use them after handleClick returns.
                final FriendInfoActivity activity = this;
                final Friendship friendship = controller.currentFriend;
                progressMsg = "Unfriending";
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(progressMsg);
                // No list listener is needed here; the client gets only the progress dialog, and
                // the result comes through the StringListener passed to unfriend.
                BaywestApiClient client = new BaywestApiClient(null, progressDialog);
                client.unfriend(friendship.friendship_id, new StringListener() {
                    @Override
                    public void onStringResponse(String response) {
                        // The toast and finish are posted to the UI thread, whichever thread
                        // delivers the response.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BaywestUser user = friendship.getFriend();
                                String msg = "You are no longer friends with ";
                                // Falls back to "this user" when the friendship has no friend
                                // object, so the message never contains a null name.
                                if (user == null) {
                                    msg += "this user";
                                } else {
                                    msg += user.getName();
                                }
                                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                // Closing the activity returns the user to the previous screen
                                // once unfriending is confirmed.
                                finish();
                            }
                        });
                    }
                });
                break;
        }
        // Runs for every click, including unFriend, so base handling still applies after the local
        // case.
        super.handleClick(v);
    }
}
