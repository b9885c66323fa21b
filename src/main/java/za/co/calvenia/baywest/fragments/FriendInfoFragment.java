/*
 * Shows the details of the friendship the controller currently holds: the friend's full, first and
 * last names and picture. Nothing is filled in when the controller holds no friendship or the
 * friendship has no friend.
 */
package za.co.calvenia.baywest.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.BaywestUser;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.data.Friendship;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.QuickAsync;

public class FriendInfoFragment extends BaseFragment
{
	protected Friendship friendship;
	protected BaywestUser friend;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_friend_info, container, false);
		this.rootView = rootView;

		// Read on every view creation, so the controller's currentFriend must be set before this
		// fragment is shown.
		friendship = getController().currentFriend;
		if(friendship != null)
		{
			friend = friendship.getFriend();
			if(friend != null)
			{
				populateTextView(R.id.friendsName, friend.getName());
				populateTextView(R.id.friendFirstName, friend.first_name);
				populateTextView(R.id.friendLastName, friend.last_name);
				
				// A non-zero request id marks a pending request; only the button's label changes
				// here.
				if(friendship.friendship_request_id != 0)
				{
					Button btn = (Button) rootView.findViewById(R.id.unFriend);
					if(btn != null)
					{
						btn.setText("Accept Request");
					}
				}
				
				setFriendImage();
			}
		}
		
		return rootView;
	}
	
	/**
	 * Uses the cached picture when present; otherwise downloads it at 500 by 500 on a background
	 * thread and caches it under the same key, so later views skip the download. A cached picture
	 * is not refreshed here.
	 */
	protected void setFriendImage()
	{
		if(friend != null)
		{
			Drawable d = DataCache.getDrawable(getActivity(), "friend_pic_", friend.id);
			if(d != null)
			{
				updateImage(R.id.friendsImage, d);
			}
			else
			{
				new QuickAsync() {
					protected Void doInBackground(String... params)
					{
						Drawable d = Main.loadUriImage(BaywestApiClient.getImageUrl(friend.photo, 500, 500));
						if(d != null)
						{
							DataCache.cacheDrawable(getActivity(), "friend_pic_", friend.id, d);
							updateImage(R.id.friendsImage, d);
						}
						return null;
					}
				}.execute();
			}
		}
	}
}
