/*
 * Lists deals in two lists: the user's deals in listView through the base list code, and other
 * deals in listViewOther through an ArrayAdapter of this class. The overridden listener expects
 * the reply's first element to be a Deals object and fills both lists from it. Nothing is shown
 * unless user_deals is present. Each row shows a cached logo or downloads, caches and posts it in
 * the background. Tapping a row in either list fetches the deal's details and hands the deal to
 * the controller.
 */
package za.co.calvenia.baywest.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.data.Deal;
import za.co.calvenia.baywest.data.Deals;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;

public class DealsListFragment extends BaseListFragment<Deal> {

  ArrayAdapter oadapter;
  ArrayList<Deal> other_deals;
  private int counter = 0;

  public DealsListFragment(){
    fragment_name = R.layout.fragment_deals;
    list_item_id = R.layout.list_item_deals;
    progressMsg = "Loading Deals";
  }

  /**
   * Paints the activity's container view white, and only does so while the fragment is attached.
   */
  public void viewCreated(){
      Activity activity = getActivity();
      if(activity != null){
        View cont = activity.findViewById(R.id.container);
        cont.setBackgroundColor(Color.WHITE);
      }
  }

  @Override
  protected ListApiListener getListApiListener() {

    ListApiListener l = new ListApiListener() {
      public void onDataReceived(List data) {
        if (data != null && data.size() > 0) {
          Log.d("FIXME", String.valueOf(data));
          Object o = data.get(0);
          Deals deals = null;
          if(o != null && o instanceof Deals)
            deals = (Deals)o;
          ArrayList<Deal> userdeals = null;
          if(deals != null && deals.user_deals != null)
            userdeals = deals.user_deals;
          // When user_deals is missing, other_deals is ignored as well and neither list is
          // rebuilt.
          if(userdeals != null) {
            listData = userdeals;
            if(deals.other_deals != null)
              other_deals = deals.other_deals;

            if (getActivity() == null) {
              Log.d("FIXME", "The activity for this list data is no longer available");
            }
            else {
              getActivity().runOnUiThread(new Runnable() {
                public void run() {
                  // Both lists are rebuilt on the UI thread from listData and other_deals as they
                  // were just set.
                  setListView();
                  setListViewOther();

                  ListView list = (ListView) rootView.findViewById(R.id.listView);
                  android.view.ViewGroup.LayoutParams params = list.getLayoutParams();
                  // The first list is sized at 120dp per user deal, converted to pixels with the
                  // display density; for example, 3 deals give 360dp.
                  int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120 * listData.size(), getResources().getDisplayMetrics());
                  params.height = height;

                }
              });
            }
          }
        }
        else {
          Log.d("FIXME", "No " + dataItemName + " :( ");
        }
      }
    };
    return l;
  }
  protected void setListViewOther() {
    try {


      final ListView list = (ListView) rootView.findViewById(R.id.listViewOther);
      // No backing array is given, so getCount and getView read other_deals directly, and a null
      // other_deals gives an empty list.
      oadapter = new ArrayAdapter<Deal>(getActivity(),
              list_item_id) {
        public int getCount() {
          return other_deals == null ? 0 : other_deals.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
          LayoutInflater inflater = (LayoutInflater) getActivity()
                  .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
          // A new row is inflated for every position and convertView is not reused, then setHolder
          // prepares it before getListItem fills it.
          View v = inflater.inflate(list_item_id, null);
          setHolder(v);

          Deal listItemData = other_deals.get(position);
          return getListItem(v, listItemData);
        }
      };

      list.setAdapter(oadapter);
      list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
          // Positions line up with other_deals because getCount reports its size.
          final Deal item = other_deals.get(position);
          listItemClicked(item, view);
        }
      });
    }
    catch (Exception ex) {
      // Any exception while wiring the second list, such as listViewOther being absent, is logged
      // and the list stays unset.
      Log.e("FIXME", "ListFragment: The list is null :|", ex);
    }
  }
  /**
   * controller is dereferenced at once, so it must already be set when the base class calls this
   * method.
   */
  protected void populateList(ListApiListener l, ProgressDialog pd) {
    // A pending brand is cleared, but all deals are loaded either way
    if(controller.currentBrandForDeals != null) {
      controller.currentBrandForDeals = null;
      new BaywestApiClient(null, pd).getDeals(l);
    }
    else
      new BaywestApiClient(null, pd).getDeals(l);
  }
  private static class ViewHolder {
    public TextView  deal_name;
    public ImageView logo;
  }

  @Override
  protected View getListItem(View v, Deal d) {

    TextView deal_name = (TextView) v.findViewById(R.id.deal_name);
    // deal_name is assumed to exist in the row layout, while dealInfo is checked for null.
    deal_name.setText(d.name);

    TextView deal_info = (TextView) v.findViewById(R.id.dealInfo);
    if(deal_info != null)
      deal_info.setText(d.getShortDescription());

    ImageView logo = (ImageView) v.findViewById(R.id.deal_logo);

    // Logos are cached under the "deal_logo_" prefix and the deal id.
    Drawable dwb = DataCache.getDrawable(getActivity(), "deal_logo_", d.id);
    if(dwb != null) {
      setLogo(logo, dwb);
    }
    else{
      final Deal deal = d;
      final ImageView image = logo;
      new QuickAsync() {
        @Override
        protected Void doInBackground(String... params) {
          Drawable drawable = Main.loadUriImage(BaywestApiClient.getImageUrl(deal.logo, 500, 500));
          // The downloaded 500x500 logo is cached before it is shown, so the next bind of this
          // deal uses the cache.
          DataCache.cacheDrawable(getActivity(), "deal_logo_", deal.id, drawable);
          setLogo(image, drawable);
          return null;
        }
      }.execute();
    }

    return v;
  }

  /**
   * Posts the image change to the UI thread, and skips it if the fragment has been detached or the
   * ImageView is null.
   */
  protected void setLogo(final ImageView img, final Drawable d) {
      Activity a = getActivity();
      if(a != null)
        a.runOnUiThread(new Runnable(){
          public void run() {
            if(img != null)
              img.setImageDrawable(d);
          }
        });
  }

  protected void listItemClicked(Deal item, View v) {
    final int id = item.id;
    // The progress message is swapped only for this detail request and restored when the reply
    // arrives.
    final String oldProgressMsg = progressMsg;
    progressMsg = "Loading Deal Details";

    new BaywestApiClient(null, getProgressDialog()).getDeal(id, new ListApiListener() {
      @Override
      public void onDataReceived(List data) {
        progressMsg = oldProgressMsg;
        // A null or empty reply leaves the page unchanged, and only the first element of a reply
        // is used.
        if(data != null && data.size() > 0) {
          Deal d = (Deal) data.get(0);
          ((BaseActivity)getActivity()).updatePage("Detail");
          controller.showDeal(getActivity(), d);
        }
      }
    });
  }

}
