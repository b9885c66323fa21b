package za.co.calvenia.baywest.fragments;

import za.co.calvenia.baywest.R;

/**
 * Mall landing page with its stores and brands buttons. This screen only chooses its layout.
 */
public class MallFragment extends BaseFragment
{
	public MallFragment()
	{
		fragment_name = R.layout.fragment_mall;
	}
}
