/*
 * Lists friend requests for the signed-in user and lets each row accept or deny one. The header
 * shows the user's name and cached picture; populateList asks the API client for the requests, and
 * getListItem binds each Friendship's friend, loading its picture as FriendsFragment does. Accept
 * and deny both call confirmFriend with the request id, differing only in the boolean, and remove
 * the row at once; ConfirmFriendListener later toasts the reply and removes the row again. Tapping
 * a row opens the friend's details through the controller.
 */
package za.co.calvenia.baywest.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.BaywestUser;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.data.Friendship;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;
import za.co.calvenia.utils.StringListener;

public class FriendRequestsFragment extends BaseListFragment<Friendship>
{
	BaywestUser user = null;
	
	public FriendRequestsFragment()
	{
		list_item_id = R.layout.list_item_friend_request;
		fragment_name = R.layout.fragment_friends;
		
		this.progressMsg = "Loading Friend Requests";
		// The user is taken when the fragment is constructed; signing in later does not update
		// this header.
		this.user = AppSettings.user;
	}

	@Override
	protected void viewCreated()
	{
		if(user != null)
		{
			populateTextView(R.id.usersName, user.getName());

			// The header picture is looked up under "user" with the email's hash as id, the key it
			// must have been stored under.
			Drawable d = DataCache.getDrawable(getActivity(), "user", user.email.hashCode());
			if(d != null)
			{
				updateImage(R.id.usersImage, d);
			}
		}
	}
	
	@Override
	protected void populateList(ListApiListener l, ProgressDialog pd)
	{
		new BaywestApiClient(l, pd).getFriendRequests();
	}
	
	@Override
	protected View getListItem(View v, final Friendship friendship)
	{
		BaywestUser item = friendship.getFriend();
		
		TextView tv = (TextView)v.findViewById(R.id.friendsName);
		if(tv != null)
		{
			tv.setText(item.getName());
		}

		// A cached picture is shown at once; the download below may replace it.
		Drawable d = DataCache.getDrawable(getActivity(), "friend_pic_", item.id);
		if(d != null)
		{
			ImageView img = (ImageView)v.findViewById(R.id.friendsImage);
			img.setImageDrawable(d);
		}
		// Refresh the photo even when a cached one is shown
		if(item.photo != null && !item.photo.equals(""))
		{
			final ImageView img = (ImageView)v.findViewById(R.id.friendsImage);
			final BaywestUser friend = item;
			new QuickAsync() {
				protected Void doInBackground(String... params)
				{
					Drawable d = Main.loadUriImage(BaywestApiClient.getImageUrl(friend.photo, 500, 500));
					if(d != null)
					{
						DataCache.cacheDrawable(getActivity(), "friend_pic_", friend.id, d);
						updateImage(img, d);
					}
					return null;
				}
			}.execute();
		}
		
		// Buttons are made non-focusable so the row itself still receives list clicks.
		ImageButton img = (ImageButton)v.findViewById(R.id.acceptFriend);
		if(img != null)
		{
			img.setFocusable(false);

			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					progressMsg = "Accepting Friend Request";
					// true accepts the request identified by friendship_request_id, not by the
					// friend's user id.
					new BaywestApiClient(null, getProgressDialog()).confirmFriend(friendship.friendship_request_id, true, new ConfirmFriendListener(friendship));
					// The row leaves listData before the server answers, and the adapter is told
					// at once.
					listData.remove(friendship);
					adapter.notifyDataSetChanged();
				}
			});
		}

		// The same variable is reused for the deny button; false is the only difference from
		// accept.
		img = (ImageButton)v.findViewById(R.id.denyFriend);
		if(img != null)
		{
			img.setFocusable(false);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					progressMsg = "Denying Friend Request";
					new BaywestApiClient(null, getProgressDialog()).confirmFriend(friendship.friendship_request_id, false, new ConfirmFriendListener(friendship));
					listData.remove(friendship);
					adapter.notifyDataSetChanged();
				}
			});
		}
		
		return v;
	}
	
	@Override
	protected void updateImage(final ImageView img, final Drawable d)
	{
		if(d != null)
		{
			final Activity activity = getActivity();
			if(activity != null)
			{
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						img.setImageDrawable(d);
					}
				});
			}
		}
	}
	
	@Override
	public void listItemClicked(Friendship item, View v)
	{
    	Log.d("FIXME", "Clicked: "+v.getId());
    	getController().sectionViewFriend(getActivity(), item);
	}
	
	/**
	 * Shows the raw server reply on the UI thread and removes the friendship from listData again,
	 * though the click handler has already removed it. Nothing happens if the fragment has lost
	 * its activity.
	 */
	private class ConfirmFriendListener extends StringListener
	{
		private Friendship f;
		
		public ConfirmFriendListener(Friendship friendship)
		{
			this.f = friendship;
		}
		
		@Override
		public void onStringResponse(final String response)
		{
			final Activity activity = getActivity();
			if(activity != null)
			{
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
						listData.remove(f);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
	}
}
