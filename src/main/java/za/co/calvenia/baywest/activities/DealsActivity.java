/*
 * Deals section screen: sets its title, analytics name and menu, and hosts a fresh
 * DealsListFragment as its content.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.DealsListFragment;
import za.co.calvenia.utils.BaseActivity;

public class DealsActivity extends BaseActivity {
	
	public DealsActivity(){
		pageTitle = "Deals";
		analytics_name = "Deals Page";
		menu_id = R.menu.deals;
	}

	@Override
	protected Fragment getContainerFragment() {
		DealsListFragment fragment = new DealsListFragment();
		
		return fragment;
	}

}
