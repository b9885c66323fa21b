/*
 * Inflates the photo posting screen, tells the hosting activity to "ShowOptions", then loads
 * categories into the photoCategory spinner. When the reply holds at least one category, their
 * names feed an ArrayAdapter, which is installed on the UI thread together with a selection
 * listener. spinnerCats keeps the Category objects in the same order as the spinner entries, so a
 * selected position maps back to its Category. That Category is sent to the activity as
 * "ChoseCategory".
 */
package za.co.calvenia.baywest.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.Category;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.ListApiListener;

public class CameraFragment extends Fragment {

  public View rootView;
  protected Spinner spin;
  /**
   * Holds the categories in spinner order, and its indexes match spinner positions.
   */
  ArrayList<Category>spinnerCats;

  public CameraFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_camera_post, container, false);
    this.rootView = rootView;

    spin = (Spinner)rootView.findViewById(R.id.photoCategory);
    if(spin != null) {
    }
    ((BaseActivity)getActivity()).handleMessage("ShowOptions");

    getCategories();

    return rootView;
  }

  protected void getCategories() {
    new BaywestApiClient().getCategories(new ListApiListener() {
      public void onDataReceived(List data) {
        // Without a spinner in the layout, the category reply is ignored.
        if(spin != null)
        if(data != null && data.size() >= 1) {
          // The reply list is cast to an ArrayList and kept as is, so each element must be a
          // Category.
          spinnerCats = (ArrayList)data;
          ArrayList<String> spinnerArray = new ArrayList<String>();
          for(Object obj:data) {
            Category c = (Category) obj;
            spinnerArray.add(c.name);
          }

          final ArrayAdapter<String> spinnerArrayAdapter= new ArrayAdapter<String>(
                  getActivity(), android.R.layout.simple_spinner_item, spinnerArray);
          spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 

          // The adapter and listener are attached through runOnUiThread, so the spinner is only
          // changed on the UI thread.
          getActivity().runOnUiThread(new Runnable() {
            public void run() {  
              spin.setAdapter(spinnerArrayAdapter);
              spin.setOnItemSelectedListener(categorySelectedListener);
            }
          });
        }
      }
    });
  }

  private AdapterView.OnItemSelectedListener categorySelectedListener = new AdapterView.OnItemSelectedListener() {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
      // Child 0 is the view that displays the current selection, and it is recoloured black each
      // time a selection is made.
      if(parent.getChildCount() >= 1) {
        ((TextView)parent.getChildAt(0)).setTextColor(android.graphics.Color.BLACK);
        // The bounds check makes a position without a matching category send nothing.
        if(spinnerCats != null && spinnerCats.size() > pos) {
          Category c = spinnerCats.get(pos);
          Activity act = getActivity();
          // The message is dropped when the fragment is no longer attached to an activity.
          if(act != null)
            ((BaseActivity)act).handleMessage("ChoseCategory", c);
        }
      }
    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
  };
}
