/*
 * Lets the user choose interest categories from a checkable list. Categories load from the API.
 * Each row shows the name, an icon from a fixed name-to-drawable map, and a checked box when the
 * category is in checkedInterests. Taps toggle the box and add or remove the category from
 * checkedInterests, which callers read back through getCheckedInterests. No request is sent on a
 * tap.
 */
package za.co.calvenia.baywest.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.activities.RegisterActivity;
import za.co.calvenia.baywest.activities.SettingsActivity;
import za.co.calvenia.baywest.data.Category;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.ListApiListener;

public class FavsFragment extends BaseListFragment<Category> implements AdapterView.OnItemClickListener{

	public FavsFragment(){
		// The icon map is filled in the constructor, so it exists before any row is built.
		setCategoryIcons();
		list_item_id = R.layout.list_item_favs;
    	fragment_name = R.layout.fragment_favs; 
		progressMsg = "Loading Interests";
	}
	
	protected final String FLOW_REG 	= "registration";
	protected final String FLOW_SET 	= "settings";
	/**
	 * Stays "" under any other activity, and then a tap only toggles the checkbox.
	 */
	protected String flow = "";
	protected ArrayList<Category> checkedInterests = new ArrayList<Category>();
	protected HashMap<String, Integer> caticons;
	
	public void setFavs(ArrayList<Category> favs){
		// The caller's list object becomes the selection, so changes here are visible through the
		// caller's reference.
		checkedInterests = favs;
	}
	
	@Override
	public void viewCreated(){
		Activity activity = getActivity();
		if(activity instanceof RegisterActivity)
		{
			flow = FLOW_REG;
		}else if(activity instanceof SettingsActivity){
			flow = FLOW_SET;
		}
	}
	
	protected void setCategoryIcons(){
		caticons = new HashMap<String, Integer>();
		caticons.put("technology", R.drawable.ic_home);
		caticons.put("women's-clothing", R.drawable.fashionicon);
		caticons.put("fast-food", R.drawable.ic_storecat);
		caticons.put("entertainment", R.drawable.ic_events);
		caticons.put("groceries", R.drawable.healthicon);
		caticons.put("menswear", R.drawable.fashionicon);
		caticons.put("music-and-movies", R.drawable.entertainmenticon);
		caticons.put("default", R.drawable.storeicon);
	}
	
	protected int getCategoryIcon(String c){
		// The name is lowercased and spaces become hyphens to form the key. "Fast Food" becomes
		// "fast-food" and gives ic_storecat, while "Books" has no key and falls back to storeicon.
		String catkey = c.toLowerCase().replace(" ", "-");
		return caticons.containsKey(catkey) ? caticons.get(catkey) : caticons.get("default");
	}
	
	@Override
	protected void populateList(ListApiListener l, ProgressDialog pd) {
		new BaywestApiClient(null, pd).getCategories(l);
	}
	
	@Override
	protected View getListItem(View v, Category item) {
		TextView t = (TextView) v.findViewById(R.id.favName);
		if(t != null){
			t.setText(item.name);
		}
		
		ImageView img = (ImageView) v.findViewById(R.id.favImage);
		if(img != null){
			img.setImageResource(getCategoryIcon(item.name));
		}
		
        if(isInterestChecked(item)){
            CheckBox c = (CheckBox) v.findViewById(R.id.FavCheck);
            if(c != null)
                c.setChecked(true);
        }
		
		return v;
	}
	
	protected void addInterest(Category c){
		// Membership uses Category equality, so duplicates are not added.
		if(!checkedInterests.contains(c))
			checkedInterests.add(c);
	}
	
	protected void removeInterest(Category c){
		if(checkedInterests.contains(c))
			checkedInterests.remove(c);
	}
	
	protected boolean isInterestChecked(Category c){
		return checkedInterests.contains(c);
	}
	
	public ArrayList<Category> getCheckedInterests(){
		return checkedInterests;
	}

	@Override
	public void listItemClicked(Category c, View v) {
		CheckBox check = (CheckBox) v.findViewById(R.id.FavCheck);
		// The box is toggled first, so the handlers read the new state.
		if(check != null)
			check.toggle();
		if(flow.equals(FLOW_REG))
			listClickedReg(check, c);
		else if(flow.equals(FLOW_SET))
			listClickedSett(check, c);
	}
  
	protected void listClickedReg(CheckBox check, Category c){
		if(check.isChecked()){
			addInterest(c);
		}else{
			removeInterest(c);
		}
	}

	protected void listClickedSett(CheckBox check, Category c){
		// The settings path changes the selection only while a SettingsActivity is attached. The
		// registration path changes it regardless.
		SettingsActivity activity = (SettingsActivity) getActivity();
		if(activity != null){
			if(check.isChecked()){
				addInterest(c);
			}else{
				removeInterest(c);
			}
		}
	}

}
