/*
 * Shows one deal in a DealsSingleFragment that receives the intent extras as its arguments. A
 * nonzero notifyId extra marks that notification read when the screen opens, and makes Back open
 * the deals section and close this screen instead of going back normally.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;
import android.os.Bundle;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.NotificationsDb;
import za.co.calvenia.baywest.fragments.DealsSingleFragment;
import za.co.calvenia.utils.BaseActivity;

public class DealsSingleActivity extends BaseActivity {

	protected int notifyId;

	public DealsSingleActivity(){
		pageTitle = "Deal";
		menu_id = R.menu.deals_single;
	}
	
	@Override
	protected Fragment getContainerFragment() {
		Bundle args = getIntent().getExtras();
		
		DealsSingleFragment frag = new DealsSingleFragment();
		if (args != null){
			// A missing notifyId reads as 0, so 0 means the screen was not opened from a
			// notification.
			notifyId = args.getInt("notifyId");
			
			if (notifyId != 0){
				//mark read if from notification
				NotificationsDb db = new NotificationsDb(this);
				db.markRead(notifyId, true);
			}
			
			frag.setArguments(args);
		}
		
		return frag;
	}
	
	@Override 
	public void onBackPressed(){
		if (notifyId != 0){
			//If we got here by clicking on a deal notification we show the deal list
			controller.sectionDeals(this);
			this.finish();
		} else {
			super.onBackPressed();
		}
	}
}
