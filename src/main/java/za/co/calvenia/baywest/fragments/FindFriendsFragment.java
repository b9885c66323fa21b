/*
 * Lists people the current user can follow and lets each row send a friend request. The base list
 * fragment calls populateList, which asks the API client to search with the stored query and the
 * user's id, passing along the listener and progress dialog it was given; each returned Friend is
 * then bound in getListItem. A follow click sends the request and shows the server's reply as a
 * toast on the UI thread. Image loading goes through the cache keyed by "friend_pic_" and the
 * friend id, with updateImage moving results back to the UI thread.
 */
package za.co.calvenia.baywest.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.BaywestUser;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.data.Friend;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;
import za.co.calvenia.utils.StringListener;

/**
 * Lint's ValidFragment check is silenced because of the constructor that takes a query; a fragment
 * rebuilt by the system through the no-argument constructor searches with an empty query.
 */
@SuppressLint("ValidFragment")
public class FindFriendsFragment extends BaseListFragment<Friend>
{
	String query = "";
	
	public FindFriendsFragment(String q)
	{
		list_item_id = R.layout.list_item_followfriend;
		fragment_name = R.layout.fragment_friends_to_follow;
		
		this.progressMsg = "Finding Friends for you to Follow";
		this.query = q;
	}
	
	public FindFriendsFragment()
	{
		this("");
	}
	
	@Override
	protected void populateList(ListApiListener l, ProgressDialog pd)
	{
		ArrayList<Friend> testfriends = new ArrayList<Friend>();

		Friend f = new Friend();
		f.id = 1;
		f.name = "Sample Person";
		testfriends.add(f);
		
		Friend f1 = new Friend();
		f1.id = 1136;
		f1.name = "Test User";
		testfriends.add(f1);
		
		// With no signed-in user the search is still sent, with -1 as the id.
		int myid = -1;
		if(AppSettings.user != null)
		{
			myid = AppSettings.user.id;
		}

		new BaywestApiClient(l, pd).findFriends(myid, query);
	}
	
	@Override
	protected View getListItem(View v, final Friend item)
	{
		TextView name = (TextView)v.findViewById(R.id.friendsName);
		if(name != null)
		{
			name.setText(item.getName());
		}
		
		TextView folBtn = (TextView)v.findViewById(R.id.follow_friend);
		if(folBtn != null)
		{
			folBtn.setFocusable(false);
			
			// The activity is captured at bind time, since the reply arrives in a callback that
			// may run off the UI thread and must post back through it.
			final Activity activity = getActivity();
			folBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final int userId = item.id;
					// Overwrites the shared progress message before the dialog is fetched; it is
					// not restored afterwards.
					progressMsg = "Sending Friend Request";
					new BaywestApiClient(null, getProgressDialog()).sendFriendRequest(userId, new StringListener() {
						@Override
						public void onStringResponse(final String response)
						{
							// Replies containing "error" or "traceback" are dropped without a
							// message; otherwise double quotes are stripped, so a reply of "Sent"
							// in quotes shows as Sent.
							if(activity != null && !response.contains("error") && !response.contains("traceback"))
							{
								activity.runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(activity, response.replace("\"", ""), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					});
				}
			});
		}

		// Every row hides its picture, so getListItem never fetches an image.
		ImageView img = (ImageView)v.findViewById(R.id.friendImage);
		if(img != null)
		{
			img.setVisibility(View.GONE);
		}
		
		return v;
	}

	/**
	 * Shows any cached picture at once, then, if the friend has a photo path, downloads it at 500
	 * by 500 in the background, caches it and posts it through updateImage.
	 */
	protected void getUserImage(final ImageView img, Friend item)
	{
		Drawable d = DataCache.getDrawable(getActivity(), "friend_pic_", item.id);
		if(d != null)
		{
			img.setImageDrawable(d);
		}

		// Refresh the photo even when a cached one is shown
		if(item.photo != null && !item.photo.equals(""))
		{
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
		else
		{
			Log.d("FIXME", item+" has photo: "+item.photo);
		}
	}
	
	/**
	 * Skips null drawables and drops the update when the fragment has no activity, for example
	 * after it is detached.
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
	public void listItemClicked(Friend item, View v)
	{
	}
}
