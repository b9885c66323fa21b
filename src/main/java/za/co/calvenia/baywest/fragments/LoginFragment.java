package za.co.calvenia.baywest.fragments;

import za.co.calvenia.baywest.R;

/**
 * Login form. This screen only chooses its layout.
 */
public class LoginFragment extends BaseFragment
{
	public LoginFragment()
	{
		fragment_name = R.layout.fragment_login;
	}
}
