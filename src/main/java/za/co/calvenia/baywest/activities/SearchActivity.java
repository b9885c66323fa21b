package za.co.calvenia.baywest.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import za.co.calvenia.baywest.R;
import za.co.calvenia.utils.BaseActivity;

public class SearchActivity extends BaseActivity{

	public String searchTerm="";


	public SearchActivity(){
		pageTitle="Search Results";
		analytics_name="Search Page";
		layout=R.layout.activity_search_results;
	}

	@Override
	protected Fragment getContainerFragment() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//get search term from intent
		Intent intent=getIntent();

		//first try most obvious...
		searchTerm=intent.getStringExtra("searchTerm");

		if((searchTerm==null)||(searchTerm.equals(""))){
			//try default search string key

			searchTerm=intent.getStringExtra("query");
		}

		//just pass off to controller to setup the fragment stuff
		controller.buildSearchFragments(this, searchTerm);

	}
}
