/*
 * Shows the mall's brands as a list whose rows carry each brand's name, message and logo. The logo
 * comes from the drawable cache, then from packaged resources, and otherwise from a background
 * download that is then cached. populateList requests the brand list through the API client and,
 * for a fragment built with a brand, also has the controller open that brand once. Tapping a row
 * fetches full brand details, switches the page to "Detail", sets the title and hands the brand to
 * the controller.
 */
package za.co.calvenia.baywest.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.Brand;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;
import za.co.calvenia.utils.ListApiListener;
import za.co.calvenia.utils.QuickAsync;

public class BrandsListFragment extends BaseListFragment<Brand>{

    @SuppressLint("ValidFragment")
	public BrandsListFragment(){
        // Passing null makes the fragment a plain brand list that shows the "Loading Brands"
        // progress message.
        this(null);
    }

    /**
     * Brand whose detail should open after the first list request; it is cleared once the
     * controller has shown it, so later repopulations only list.
     */
    Brand gotoBrand;

    @SuppressLint("ValidFragment")
	public BrandsListFragment(Brand b){
        list_item_id = R.layout.list_item_brands_new;
        fragment_name = R.layout.fragment_brands;
        dataItemName = "brands";
        // With a target brand, this constructor leaves progressMsg unassigned, and it only becomes
        // "Loading Brands" after the jump to the brand has happened.
        if(b == null)
            progressMsg = "Loading Brands";
        else
            gotoBrand = b;
    }

    @Override
    protected void populateList(ListApiListener l, ProgressDialog pd) {
        // The list request is made whether or not a brand is pending, and the listener l receives
        // the brands.
        new BaywestApiClient(null, pd).getBrands(l);
        if(gotoBrand != null){
            controller = getController();
            // If no controller is available yet, gotoBrand is kept, so a later populateList call
            // tries the jump again.
            if(controller != null) {
                controller.showBrand(getActivity(), gotoBrand);
                gotoBrand = null;
                progressMsg = "Loading Brands";
            }
        }
    }

    /**
     * Holds the row's name and logo views so the two findViewById lookups need not be repeated for
     * every bind.
     */
    private static class BrandHolder{
         public TextView name;
         public ImageView logo;
    }
	/**
	 * Stores the holder in the view's tag, which getHolder reads back.
	 */
	protected void setHolder(View v){
		BrandHolder holder = new BrandHolder(); 	     
        holder.name = (TextView) v.findViewById(R.id.brand_name);
        holder.logo = (ImageView) v.findViewById(R.id.brand_logo);
        v.setTag(holder);
	}
	protected BrandHolder getHolder(View v){
		BrandHolder holder = (BrandHolder) v.getTag();
        // For an untagged view a holder is built from fresh lookups, but it is not stored in the
        // tag, so the next call looks the views up again.
        if(holder == null) { 	     
            holder = new BrandHolder();
            holder.name = (TextView) v.findViewById(R.id.brand_name);
            holder.logo = (ImageView) v.findViewById(R.id.brand_logo);
        }
        return holder;
	}
    @Override
    protected View getListItem(View v, Brand b) {

        BrandHolder h = getHolder(v);
        h.name.setText(b.name);
	    final ImageView brand_logo = h.logo; 	     
          
        // The brandInfo view is optional in the row layout, so the message is only set when it
        // exists.
        TextView txt = (TextView)v.findViewById(R.id.brandInfo);
        if(txt != null)
          txt.setText(b.brand_message);

        Drawable d = DataCache.getDrawable(getActivity(), "brand_", b.id);
        if(d != null) {
          brand_logo.setImageDrawable(d);
        }
        else {
          // The second source is a drawable packaged with the app, looked up by the brand's logo
          // name and id.
          d = DataCache.getPackagedDrawable(getActivity(), "brand_", getResources(), getActivity().getPackageName(), b.logo, b.id);
          if(d != null) {
            brand_logo.setImageDrawable(d);
            }
          else {
            // The placeholder stays visible until the 600x600 download finishes, and stays for
            // good if the download fails or returns nothing.
            brand_logo.setImageResource(R.drawable.placeholder);
            final Brand thisb = b;
            final String logopath = BaywestApiClient.getImageUrl(b.logo, 600, 600);
            new QuickAsync(null) {
              protected Void doInBackground(String... params) {
                try {
                  final Drawable logo = Main.loadUriImage(logopath);
                  if(logo != null){
                    // The logo is cached before it is posted, so the next bind of this brand takes
                    // the first cache branch and skips the download.
                    setBrandDrawable(thisb, logo);
                    // The ImageView is updated through runOnUiThread because this code runs in
                    // QuickAsync's background method.
                    getActivity().runOnUiThread(new Runnable(){
                      public void run(){
                        brand_logo.setImageDrawable(logo); 
                      }
                    });
                  }
                }catch(Exception ex) {}
                return null;
              }
            }.execute();
          }
        }
        return v;
    }

    protected void setBrandDrawable(Brand b, Drawable d) {
      DataCache.cacheDrawable(getActivity(), "brand_", b.id, d);
    }
    protected void listItemClicked(Brand item, View v) {
        final int id = item.id;
        // The current message is saved and then restored in the callback, so "Loading Brand
        // Details" only labels this detail request.
        final String oldProgressMsg = progressMsg;
        progressMsg = "Loading Brand Details";

        new BaywestApiClient(null, getProgressDialog()).getBrand(id, new ListApiListener() {
            @Override
            public void onDataReceived(List data) {
                progressMsg = oldProgressMsg;
                // A null or empty reply leaves the page unchanged, and only the first element of a
                // reply is used.
                if(data != null && data.size() > 0) {
                    Brand b = (Brand) data.get(0);
                    ((BaseActivity)getActivity()).updatePage("Detail");
                    updateTitle(b.name, true);
                    controller.showBrand(getActivity(), b);
                } 
            }
        });

    }
}
