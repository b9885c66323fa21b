package za.co.calvenia.baywest.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import za.co.calvenia.baywest.AppController;
import za.co.calvenia.baywest.R;
import za.co.calvenia.utils.ListApiListener;

/**
 * Base for list pages. listData is the list's only source; the adapter reads it directly rather
 * than holding its own copy.
 */
public abstract class BaseListFragment<T> extends BaseFragment implements OnItemClickListener {
	/**
	 * Hides BaseFragment.fragment_name. The onCreateView below inflates this one, so subclasses
	 * must set it.
	 */
	int fragment_name;
	int list_view_id = R.id.listView;
	int list_item_id;
	
	String progressMsg;
	
	AppController controller;
	
	String dataItemName = "";
	
	
	protected ListView listView;
	ArrayAdapter<T> adapter;
	List<T> listData;
	
	/**
	 * The controller is taken once, when the fragment is constructed.
	 */
	public BaseListFragment() {
		 controller = AppController.getInstance();
	}
	
	/**
	 * Returns null when progressMsg is null or empty, so callers get no dialog in that case.
	 */
	protected ProgressDialog getProgressDialog() {
		ProgressDialog dialog = null;
		if (progressMsg != null && !progressMsg.equals("")) {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage(progressMsg);
		}
		return dialog;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(fragment_name, container, false);
		this.rootView = rootView;
		
		// Reset to empty before loading so getCount is 0 until data arrives. refreshData runs
		// before viewCreated.
		listData = new ArrayList<>();
		
		refreshData();
		
		//call function in child class
		viewCreated();
		return rootView;
	}
	
	
	public void refreshData() {
		ProgressDialog pd = getProgressDialog();
		// populate the list listData by getting JSON from server and then parsing in an async task
		// Note that this does NOT set any of the views.
		ListApiListener l = getListApiListener();
		populateList(l, pd);
	}

	protected ListApiListener getListApiListener() {
		// This can be overridden
		ListApiListener l = new ListApiListener() {
			// A null result keeps the previous listData. Only the view update is posted to the UI
			// thread.
			public void onDataReceived(List data) {
				if (data != null) {
					listData = data;
					Log.d("FIXME", String.valueOf(data));
					Activity activity = getActivity();
					if(activity==null) Log.d("FIXME", "The activity for this list data is no longer available");
					else getActivity().runOnUiThread(new Runnable(){
						public void run() {
							setListView();
						}});
				} else {
					Log.d("FIXME", "No " + dataItemName + " :( ");
				}
			}
		};
		return l;
	}
	
	// The actual list data will be in getListApiListener().onDataReceived with a call to setListView()
	protected abstract void populateList(final ListApiListener l, ProgressDialog pd);
	
	protected Filter getFilter(){
		return null;
	};
	
	/**
	 * Sets the adapter on the list view.
	 * convertView is not reused: each list item is inflated again, the holder
	 * is set via setHolder and the child class fills it in getListItem.
	 * 
	 * @see #getListItem(View, Object) 
	 */
	protected void setListView(){
			try{
				listView = (ListView) rootView.findViewById(list_view_id);
				final BaseListFragment<T> fragment = this;

				// A new adapter is built on every call. getCount and getView use listData, so
				// ArrayAdapter's own item list stays empty.
				adapter = new ArrayAdapter<T>(getActivity(),list_item_id){

					@Override
					public int getCount() {
						return listData==null ? 0 : listData.size();
					}
					
					@Override
					public View getView(int position, View convertView, ViewGroup parent){
						LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View v = inflater.inflate(list_item_id, null);
						setHolder(v);
						T listItemData = listData.get(position);
						return getListItem(v,listItemData);
					}
					
					@Override
					public Filter getFilter(){
						Filter filter = fragment.getFilter();
						// Falls back to ArrayAdapter's default filter when the subclass supplies
						// none.
						if(filter==null)filter = super.getFilter();
						return filter;
					}
					
					
				};
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
			}
			catch(Exception e){
				Log.d("FIXME", "ListFragment: The list is null :|" );
				Log.wtf("FIXME", e);
			}
			
	}
	
	// Need to Override if using a holder
	protected void setHolder(View v){
	}
	
	// Update the view with the actual data - overridden
	protected abstract View getListItem(View v, T listItemData);


	
	protected void updateImage(final ImageView img, final Drawable d) {
		Activity act = getActivity();
		if(act!=null) act.runOnUiThread(new Runnable() {
			public void run() {
				img.setImageDrawable(d);
			}
		});
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes listData directly, the same list the adapter draws from.
		T item = listData.get(position);
		listItemClicked(item, view);
	}
	
	/**
	 * Handle the List item clicked and act accordingly
	 * @param view 
	 */
	protected void listItemClicked(T item, View view){
		// override
	}

}
