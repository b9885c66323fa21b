/*
 * Base fragment whose only setting is the change-password layout to inflate.
 */
package za.co.calvenia.baywest.fragments;

import za.co.calvenia.baywest.R;

public class ChangePasswordFragment extends BaseFragment {
  public ChangePasswordFragment() {
    fragment_name = R.layout.fragment_change_password;
  }
}
