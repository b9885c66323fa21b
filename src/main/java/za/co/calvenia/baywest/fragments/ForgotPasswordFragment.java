/*
 * Shows the forgot-password screen; it only chooses the layout resource.
 */
package za.co.calvenia.baywest.fragments;

import za.co.calvenia.baywest.R;

public class ForgotPasswordFragment extends BaseFragment
{
	public ForgotPasswordFragment()
	{
		fragment_name = R.layout.fragment_forgot_password;
	}
}
