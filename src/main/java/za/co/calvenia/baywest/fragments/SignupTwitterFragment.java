package za.co.calvenia.baywest.fragments;

import za.co.calvenia.baywest.R;

/**
 * Twitter sign-up page. This screen only chooses its layout.
 */
public class SignupTwitterFragment extends BaseFragment
{
	public SignupTwitterFragment()
	{
		fragment_name = R.layout.fragment_signup_twitter;
	}
}
