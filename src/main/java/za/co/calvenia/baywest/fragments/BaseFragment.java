/*
 * Base for the app's fragments. onCreateView inflates the layout id in fragment_name, keeps it in
 * rootView and then calls the viewCreated hook, so subclasses can look up views there. The helpers
 * post their view changes through the host activity's runOnUiThread, which lets background tasks
 * call them, and they do nothing when the fragment has no activity. populateTextView and
 * updateImage read rootView, so they must run only after onCreateView.
 */
package za.co.calvenia.baywest.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import za.co.calvenia.baywest.AppController;
import za.co.calvenia.baywest.R;
import za.co.calvenia.utils.BaseActivity;

public abstract class BaseFragment extends Fragment {

	protected int fragment_name = R.layout.fragment_container;
	
	protected View rootView;

	protected ActionBar actionBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(fragment_name, container, false);
		this.rootView = rootView;
		
		//call function in child class
		viewCreated();
		return rootView;
	}
	
	protected void viewCreated(){
		// this is to override and place specific code in
	}
	
	
	protected AppController getController(){
		BaseActivity activity = (BaseActivity)getActivity();
		// Null once the fragment is detached; the cast assumes the host is a BaseActivity.
		return activity==null ? null : activity.controller;
	}
	
	protected void populateTextView(final int viewId, final String text) {
		BaseActivity activity = (BaseActivity)getActivity();
		// Without an activity the text is dropped and only logged.
		if(activity==null)Log.d("FIXME", "populateTextView: activity is null");
		else activity.runOnUiThread(new Runnable() {
			public void run() {
				TextView txt = (TextView) rootView.findViewById(viewId);
				if(txt!=null) txt.setText(text);
			}
		});
	
	}

	protected void updateImage(final int viewId, final Drawable d) {
		Activity activity = getActivity();
		if(activity!=null) activity.runOnUiThread(new Runnable() {
			public void run() {
					View img = rootView.findViewById(viewId);
						if(img!=null){
						// ImageViews get the drawable as their content, and LinearLayout and
						// RelativeLayout get it as their background. Any other view type is left
						// unchanged.
						if(img instanceof ImageView){
							((ImageView)img).setImageDrawable(d);
						}else if(img instanceof LinearLayout){
							img.setBackground(d);
						}else if(img instanceof RelativeLayout){
							img.setBackground(d);
						}
					}
			}
		});
		
	}
	
	protected void updateTitle(final String newTitle, boolean homeAsUp) {
		Activity activity = getActivity();
		if (activity != null) {
			final ActionBar actionBar = activity.getActionBar();
			if (actionBar != null){
				activity.runOnUiThread(new Runnable() {
					public void run() {
						actionBar.setTitle(newTitle);
					}
				});
			}
		}
	}
	
	public void refreshData() {
		// this can be overridden to reload the data
	}
}
