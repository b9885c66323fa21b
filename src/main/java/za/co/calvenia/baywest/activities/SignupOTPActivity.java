/*
 * Hosts the sign-up OTP screen by setting its title and menu and returning a SignupOTPFragment as
 * the base activity's container fragment.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.SignupOTPFragment;
import za.co.calvenia.utils.BaseActivity;

public class SignupOTPActivity extends BaseActivity{
	
	public SignupOTPActivity(){
		pageTitle="Sign Up";
		menu_id=R.menu.signup_ot;
	}

	@Override
	protected Fragment getContainerFragment() {
		return new SignupOTPFragment();
	}

}
