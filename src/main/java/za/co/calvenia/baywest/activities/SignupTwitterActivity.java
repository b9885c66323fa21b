/*
 * Hosts the Twitter sign-up screen by setting its title and menu and supplying a
 * SignupTwitterFragment as the container fragment the base activity displays.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.SignupTwitterFragment;
import za.co.calvenia.utils.BaseActivity;

public class SignupTwitterActivity extends BaseActivity{
	
	
	
	public SignupTwitterActivity(){
		pageTitle="Twitter Signup";
		menu_id=R.menu.signup_twitter;
		
	}

	@Override
	protected Fragment getContainerFragment() {
		return new SignupTwitterFragment();
	}

}
