/*
 * Lists the signed-in user's friends under a header with the user's name and cached picture.
 * populateList asks the API client for the friends, and getListItem binds each Friendship's
 * friend: name, cached picture, then a background download that refreshes and recaches it. Tapping
 * a row opens that friendship's details through the controller.
 */
package za.co.calvenia.baywest.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.BaywestUser;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.data.Friendship;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;

public class FriendsFragment extends BaseListFragment<Friendship>
{
	BaywestUser user = null;
	
	public FriendsFragment()
	{
		list_item_id = R.layout.list_item_friend;
		fragment_name = R.layout.fragment_friends;
		
		this.progressMsg = "Loading Friends";
		// Captured once at construction; a null user leaves the header empty.
		this.user = AppSettings.user;
	}
	
	@Override
	protected void viewCreated()
	{
		if(user != null)
		{
			populateTextView(R.id.usersName, user.getName());

			// The header picture is read from the cache under "user" with the email's hash as id,
			// and shown only when present.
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
		new BaywestApiClient(l, pd).getFriends();
	}
	
	@Override
	protected View getListItem(View v, Friendship friendship)
	{
		BaywestUser item = friendship.getFriend();
		
		TextView tv = (TextView)v.findViewById(R.id.friendsName);
		if(tv != null)
		{
			tv.setText(item.getName());
		}

		Drawable d = DataCache.getDrawable(getActivity(), "friend_pic_", item.id);
		if(d != null)
		{
			ImageView img = (ImageView)v.findViewById(R.id.friendsImage);
			img.setImageDrawable(d);
		}
		// Refresh the photo even when a cached one is shown
		if(item.photo != null && !item.photo.equals(""))
		{
			// The view and friend are made final for the background task, which caches the
			// 500-by-500 download under "friend_pic_" and the id before posting it.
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
		
		return v;
	}

	/**
	 * Called from the download thread, so the drawable is posted to the UI thread; it is dropped
	 * once the fragment has no activity.
	 */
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
    	getController().sectionViewFriend(getActivity(), item);
	}
}
