/*
 * Shows the settings screen and lets the user re-edit interests and followed stores, plus fields
 * for the API address, port and credentials. The constructor starts two requests whose results are
 * cached in userfavs and userstores. If editInterests is called before both arrive, it sets
 * waitingfavs and shows progress, and whichever callback completes the pair resumes it.
 * currentPage goes from home to FavsSelect to FavBrandsSelect through the next arrow and back
 * through onBackPressed. Submit writes each debug field into BaywestApiClient's static fields and
 * persists it through AppSettings.
 */
package za.co.calvenia.baywest.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.Category;
import za.co.calvenia.baywest.data.Follows;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.baywest.fragments.FavsFragment;
import za.co.calvenia.baywest.fragments.SettingsFragment;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.StringListener;

public class SettingsActivity extends BaseActivity {
	
	/**
	 * Both stay null until their requests return usable data; editInterests checks that both are
	 * non-null.
	 */
	ArrayList<Category> userfavs=null;
	ArrayList<Store> userstores=null;
	
	/**
	 * Set when editInterests has to wait for the data; cleared by the callback that resumes it.
	 */
	boolean waitingfavs=false;

	public SettingsActivity(){
		pageTitle="Settings";
		analytics_name="Settings Page";
		currentPage="home";
		menu_id=R.menu.settings;
		
		// The requests start during construction, before onCreate.
		getUserFavs();
	}
	
	protected void getUserFavs(){
		
		BaywestApiClient client=new BaywestApiClient(new ListApiListener(){

			@Override
			public void onDataReceived(List data) {

				// Null data is ignored, so a pending wait stays pending with the progress dialog
				// still showing.
				if(data!=null){
					userfavs=(ArrayList<Category>) data;
					
					
					if((waitingfavs)&&(userstores!=null)){
						waitingfavs=false;
						editInterests();
					}
					
				}
				
			}
			
		});
		
		client.getUserInterests();
		
		//get follows
		
		BaywestApiClient fclient=new BaywestApiClient();
		
		fclient.getFollows(new ListApiListener(){

			@Override
			public void onDataReceived(List data) {

				// Only the first Follows entry is used; an empty list is ignored.
				if((data!=null)&&(data.size()>0)){
					Follows follows=(Follows) data.get(0);
					
					if(follows!=null){
						userstores=follows.stores;
						
						if((waitingfavs)&&(userfavs!=null)){
							waitingfavs=false;
							editInterests();
						}
					}
				}
				
				
			}
			
		});
		
	}

	@Override
	protected Fragment getContainerFragment() {
		return new SettingsFragment();
	}

	@Override
	protected void optionsMenuCreated() {
		//hide actionbar when on home frag
		if(currentPage.equals("home")){
			//disable action arrow
			toggleActionArrow(false);
			
		}
	}

	@Override
	public void handleClick(View v){
		int id = v.getId();
		
		switch (id){
		case R.id.editInterests:
			editInterests();
			// The arrow is shown even when editInterests is still waiting for data.
			toggleActionArrow(true);
			break;
		case R.id.submit:
			// Each setter checks its own field, so invalid input in one does not stop the others.
			updateIpAddress();
			updatePort();
            updateUsername();
            updatePassword();
			break;
			
		}
		// The base class also receives every click, including the two handled above.
		super.handleClick(v);
		
	}
	
	@Override
	protected boolean handleActionButton(int id)
	{
		if(id==R.id.action_next){
			
			//could be on interests or stores page, so check
			if(currentPage.equals("FavsSelect")){
				
				editBrands();
				
			}else if(currentPage.equals("FavBrandsSelect")){
				
				home();
				updateTitle("Settings");
				Toast.makeText(this, "Preferences Saved", Toast.LENGTH_LONG).show();
				
			}
			
		}
		
		// Returns false in every case, including after handling next.
		return false;	
	
	
	}
	
	/**
	 * Pops back to the entry second from the top, inclusive. With 2 entries that is entry 0, so
	 * both are removed. At least two entries must be on the stack.
	 */
	protected void home(){
		//clear stack

		FragmentManager fragman = getFragmentManager();
		int i=fragman.getBackStackEntryCount();
		FragmentManager.BackStackEntry me = fragman.getBackStackEntryAt(i-2);
		
        int id = me.getId();

        fragman.popBackStack(id,FragmentManager.POP_BACK_STACK_INCLUSIVE);   
		
		updatePage("home");
		toggleActionArrow(false);
		
	}
	
	@Override
	public void onBackPressed(){
		// The screen is popped first, then the page and title are rolled back one step to match
		// it.
		super.onBackPressed();

		if(currentPage.equals("FavBrandsSelect")){
			updatePage("FavsSelect");
			updateTitle("Choose Interests");
		}else if(currentPage.equals("FavsSelect")){
			updateTitle("Settings");
			updatePage("home");
        	toggleActionArrow(false);

		}
		
	}
	
	
	protected void toggleActionArrow(boolean on){
		MenuItem actionArrow = menu.findItem(R.id.action_next);
		actionArrow.setVisible(on);
	}
	
	/**
	 * On the path that resumes after waiting, hideProgress dismisses the dialog shown on the
	 * waiting path.
	 */
	protected void editInterests(){
		
		//only continue if favs and stores are known
		if((userfavs==null)||(userstores==null)){
			//raise a flag and wait for the requests
			waitingfavs=true;
			showProgress("Please wait");
			return;
		}
		
		hideProgress();
		
		controller.showFavsSelect(this, userfavs);
		updateTitle("Choose Interests");
		updatePage("FavsSelect");
		
	}
	
	/**
	 * When the "FavSelect" fragment exists, its checked interests are sent and passed on.
	 * Otherwise the cached userfavs are used and nothing is sent. The cache itself is not updated.
	 */
	protected void editBrands(){
		
		//grab favs from previous frag
		FavsFragment f=(FavsFragment) getFragmentManager().findFragmentByTag("FavSelect");
		
		//fall back to previous favs if the fragment is missing
		ArrayList<Category> favs=userfavs;
		
		if(f!=null){
			favs=f.getCheckedInterests();
			
			//submit favs
			BaywestApiClient client=new BaywestApiClient();
			client.updateUserInterests(favs, new StringListener(){

				@Override
				public void onStringResponse(String response) {
					Log.d("FIXME", response);
				}
				
			});
			
		}
		
		controller.showFavStores(this, userstores, favs);
		updateTitle("Stores to Follow");
		updatePage("FavBrandsSelect");
	}

	
	protected void updateIpAddress()
	{
		TextView ipaddr = (TextView) findViewById(R.id.ipaddress);
		
		String ip=ipaddr.getText().toString();
		
		if((ip!=null)&&(ip.length()>=7)){
			BaywestApiClient.API_URL=ip;
			AppSettings.updateString(this, "API_URL", ip);
		}
		
	}
    
    protected void updatePort() {
        TextView portview = (TextView) findViewById(R.id.port);

        int port;
        // A non-numeric port leaves the setting unchanged, and a port of 0 is ignored as well.
        try {
            port = Integer.parseInt(portview.getText().toString());
        } catch (NumberFormatException e) {
            //leave the port unchanged if the field isn't a number
            return;
        }

        if (port != 0) {
            BaywestApiClient.API_PORT = port;
            AppSettings.updateInt(this, "API_PORT", port);
        }
    }

    protected void updateUsername() {
        TextView username = (TextView) findViewById(R.id.debugUsername);

        String user = username.getText().toString();

        // Values under 3 characters are ignored; the password field uses the same rule.
        if ((user != null) && (user.length() >= 3)) {
            BaywestApiClient.username = user;
            AppSettings.updateString(this, "username", user);
        }
    }

	protected void updatePassword() {
		TextView password = (TextView) findViewById(R.id.debugPassword);

		String pass = password.getText().toString();

		if((pass != null) && (pass.length() >= 3)){
			BaywestApiClient.password = pass;
			AppSettings.updateString(this, "password", pass);
		}
	}
}
