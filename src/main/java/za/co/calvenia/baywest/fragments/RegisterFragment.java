package za.co.calvenia.baywest.fragments;

import za.co.calvenia.baywest.R;

/**
 * Register page with the sign-up and login choices. This screen only chooses its layout.
 */
public class RegisterFragment extends BaseFragment
{
	public RegisterFragment()
	{
		fragment_name = R.layout.fragment_register;
	}
}
