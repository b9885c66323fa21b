package za.co.calvenia.baywest.fragments;

import za.co.calvenia.baywest.R;

/**
 * Favourites guide shown before the interests are chosen. This screen only chooses its layout.
 */
public class SwipeFragment extends BaseFragment
{
	public SwipeFragment()
	{
		fragment_name = R.layout.fragment_swipe;
	}
}
