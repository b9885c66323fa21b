/*
 * Hosts the store categories screen by setting its title and menu and supplying a
 * StoreCatsFragment as the base activity's container fragment.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.StoreCatsFragment;
import za.co.calvenia.utils.BaseActivity;

public class StoreCatsActivity extends BaseActivity{
	
	public StoreCatsActivity(){
		pageTitle="Store Categories";
		menu_id=R.menu.store_cats;
	}

	@Override
	protected Fragment getContainerFragment() {
		return new StoreCatsFragment();
	}

}
