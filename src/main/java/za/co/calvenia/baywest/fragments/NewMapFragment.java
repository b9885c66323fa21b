/*
 * Shows a two-level floor-plan map with the user's beacon position and a store search. Beacon
 * sightings from BeaconController are turned into a map location id by fuzzy-matching the beacon
 * name against the store names loaded from BaywestApiClient. That id picks a BeaconCoord, which
 * becomes the pin. A search query or suggestion is resolved the same way and becomes the
 * destination, switching to that floor. Every state change ends in updateUI, which syncs the
 * label, floor image, level buttons and any pending zoom to the pin.
 */
package za.co.calvenia.baywest.fragments;

import android.app.Fragment;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gimbal.android.BeaconSighting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import za.co.calvenia.baywest.BeaconController;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.activities.MapActivity;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.baywest.pojo.BeaconCoord;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.baywest.views.CustomMapView;
import za.co.calvenia.baywest.views.RefreshLoop;
import za.co.calvenia.utils.BeaconListener;
import za.co.calvenia.utils.ListApiListener;

public class NewMapFragment extends Fragment implements BeaconListener {

    /**
     * Cursor columns for the suggestion list; SimpleCursorAdapter needs a column named "_id", and
     * column 1 holds the store name that search reads back.
     */
    @NonNull
    private String[] columnNames = {"_id", "text"};

    @NonNull
    private String[] from = {"text"};

    @NonNull
    private int[] to = {android.R.id.text1};

    /**
     * Floor the fragment wants shown: 0 loads the lower plan, 1 the upper. updateUI compares it
     * with the map view's floor to decide whether to reload the image.
     */
    private int mSelectedFloor = 0;
    private MapActivity mActivity;

    private HashMap<String, String> mapStores;
    private ImageView mMyLocation;
    /**
     * Set by the my-location button and cleared only once the zoom actually runs, so a request
     * made before the image is ready is kept for a later updateUI.
     */
    private boolean mMustAnimateToLocation = false;
    private ProgressBar mMapLoading;
    private SimpleCursorAdapter mSearchAdapter;
    private TextView mLocationTextView;
    private CustomMapView mMapView;

    /**
     * Full list of store names, one row per store. It stays null until the store list arrives, and
     * the search filter builds narrowed copies of it.
     */
    private MatrixCursor mSuggestionsCursor;
    private Button mUpperLevel;
    private Button mLowerLevel;

    private String mCurrentLocation;
    /**
     * Last sighting, kept so onReady can place the pin once a newly loaded floor image is ready.
     */
    private BeaconSighting mCurrentSighting;

    private RefreshLoop mRefreshLoop;

    /**
     * The refresh loop is created once, on the map view from onCreateView, and restarted on each
     * resume. Registering as listener here and clearing it in onPause limits beacon callbacks to
     * the time the fragment is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRefreshLoop == null) {
            mRefreshLoop = new RefreshLoop(mMapView);
        }
        mRefreshLoop.start();
        BeaconController.getInstance().setBeaconListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mRefreshLoop.stop();
        BeaconController.getInstance().setBeaconListener(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_new, container, false);
        setHasOptionsMenu(true);

        // mSuggestionsCursor is still null here, so search starts with no suggestions until the
        // stores arrive and the cursor is swapped in.
        mSearchAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, mSuggestionsCursor, from, to, 0);

        mMyLocation = (ImageView) view.findViewById(R.id.map_my_location);
        // Switches to the pin's floor and asks for a zoom to it; does nothing while no pin is set.
        mMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeaconCoord myLocation = mMapView.getPin();
                if (myLocation != null) {
                    mSelectedFloor = myLocation.getFloor();
                    mMustAnimateToLocation = true;
                    updateUI();
                }
            }
        });

        mMapLoading = (ProgressBar) view.findViewById(R.id.map_loading);

        mLocationTextView = (TextView) view.findViewById(R.id.map_location);
        mLocationTextView.setText(getString(R.string.map_location_label, "Baywest"));

        mUpperLevel = (Button) view.findViewById(R.id.map_upper_button);
        mUpperLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpperLevelClick();
            }
        });

        mLowerLevel = (Button) view.findViewById(R.id.map_lower_button);
        mLowerLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLowerLevelClick();
            }
        });

        mMapView = (CustomMapView) view.findViewById(R.id.map_holder);

        mMapView.setImage(ImageSource.resource(R.drawable.lower));
        // Runs each time a floor image finishes loading: hides the spinner and replays the last
        // sighting so the pin is set against the loaded image before the view redraws.
        mMapView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                super.onReady();
                mMapLoading.setVisibility(View.GONE);
                if (mCurrentSighting != null) {
                    onClosestBeaconChanged(mCurrentSighting, false);
                }
                mMapView.update();
                mMapView.invalidate();
            }
        });

        mActivity = (MapActivity) getActivity();
        mActivity.updateTitle(getString(R.string.map_title_lower));

        // Tapping the location label toggles the map view's debug beacon drawing.
        mLocationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapView.setDrawBeaconsDebug(!mMapView.getDrawBeaconsDebug());
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Holds both the lowercased store name and its hyphen-free form, each mapped to the same
        // map location id; getMapLocationId searches these keys.
        mapStores = new HashMap<>();

        BaywestApiClient client = new BaywestApiClient();
        client.getStores(new ListApiListener() {
            @Override
            public void onDataReceived(@Nullable List data) {
                if (data != null) {
                    ArrayList<Store> stores = (ArrayList) data;

                    mSuggestionsCursor = new MatrixCursor(columnNames);
                    String[] temp = new String[2];
                    int id = 0;
                    for (Store store : stores) {
                        // A name already seen gets " 1" added to both its key and the shown name,
                        // so both entries survive. Only the keys in this map are checked, not
                        // earlier suffixed keys.
                        String key = store.name.toLowerCase();
                        if (mapStores.get(key) != null) {
                            key += " 1";
                            store.name += " 1";
                        }
                        mapStores.put(key, store.map_location_id);
                        // Adds a second key with hyphens turned into spaces, so a query typed with
                        // spaces also matches a hyphenated name.
                        key = key.replace('-', ' ');
                        mapStores.put(key, store.map_location_id);
                        temp[0] = Integer.toString(id++);
                        temp[1] = store.name;
                        mSuggestionsCursor.addRow(temp);
                    }
                    // Two fixed keys mapped to fixed location ids. They sit in the key set
                    // alongside the stores, so getMapLocationId can return them too.
                    mapStores.put("dev10", "LG96A");
                    mapStores.put("dev3", "LG96B");

                    mSearchAdapter.swapCursor(mSuggestionsCursor);
                    // The adapter runs this filter for typed text. A null constraint returns the
                    // full cursor; otherwise each row whose name contains the text, ignoring case,
                    // is copied into a new cursor. For example, "bo" keeps "Book Nook" and
                    // "Jumbo".
                    mSearchAdapter.setFilterQueryProvider(new FilterQueryProvider() {
                        @Override
                        public Cursor runQuery(@Nullable CharSequence constraint) {
                            MatrixCursor newCursor;
                            if (constraint == null) {
                                newCursor = mSuggestionsCursor;
                            } else {
                                newCursor = new MatrixCursor(columnNames);
                                String[] temp = new String[2];
                                // Walks the shared suggestions cursor from the first row, so its
                                // position is left after the last row on return.
                                mSuggestionsCursor.moveToFirst();
                                while (!mSuggestionsCursor.isAfterLast()) {
                                    if (mSuggestionsCursor.getString(1).toLowerCase().contains(constraint.toString().toLowerCase())) {
                                        temp[0] = mSuggestionsCursor.getString(0);
                                        temp[1] = mSuggestionsCursor.getString(1);
                                        newCursor.addRow(temp);
                                    }
                                    mSuggestionsCursor.moveToNext();
                                }
                            }
                            return newCursor;
                        }
                    });
                }
            }
        });
    }

    /**
     * mActivity is set in onCreateView. If the activity has no search view yet, search stays
     * unwired for this menu pass.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        SearchView searchView = mActivity.getSearchView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(getSearchQueryListener());
            searchView.setSuggestionsAdapter(mSearchAdapter);
            searchView.setOnSuggestionListener(getSuggestionListener());
        }
    }

    @Override
    public void onClosestBeaconChanged(@NonNull BeaconSighting beaconSighting) {
        onClosestBeaconChanged(beaconSighting, false);
    }

    public void onClosestBeaconChanged(@NonNull BeaconSighting beaconSighting, boolean updateFloor) {
        mCurrentLocation = beaconSighting.getBeacon().getName();
        mCurrentSighting = beaconSighting;
        // The beacon name is resolved like a search query. If nothing matches, getMapLocationId
        // returns an empty id and the pin is set to whatever the list holds under it.
        BeaconCoord beaconCoord = BeaconController.getInstance().getBeaconList().get(getMapLocationId(mCurrentLocation.toLowerCase()));
        if (beaconCoord != null) {
            if (updateFloor) {
                mSelectedFloor = beaconCoord.getFloor();
            }
        }
        mMapView.setPin(beaconCoord);
        updateUI();
    }

    /**
     * Reloads the floor image and restyles both level buttons only when the wanted floor differs
     * from the view's. The spinner shown here is hidden again by onReady once the image loads.
     */
    private void updateUI() {
        if (mCurrentLocation != null) {
            mLocationTextView.setText(getString(R.string.map_location_label, mCurrentLocation));
        } else {
            mLocationTextView.setText(getString(R.string.map_location_label, "Baywest"));
        }

        if (mMapView.getSelectedFloor() != mSelectedFloor) {
            mMapView.setSelectedFloor(mSelectedFloor);
            mMapLoading.setVisibility(View.VISIBLE);

            if (mSelectedFloor == 0) {
                mMapView.setImage(ImageSource.resource(R.drawable.lower));

                mLowerLevel.setBackground(getResources().getDrawable(R.drawable.button_level_selected));
                mLowerLevel.setTextColor(getResources().getColor(R.color.map_button_selected_text));

                mUpperLevel.setBackground(getResources().getDrawable(R.drawable.button_level_non));
                mUpperLevel.setTextColor(getResources().getColor(R.color.map_button_unselected_text));
            } else if (mSelectedFloor == 1) {
                mMapView.setImage(ImageSource.resource(R.drawable.upper));

                mLowerLevel.setBackground(getResources().getDrawable(R.drawable.button_level_non));
                mLowerLevel.setTextColor(getResources().getColor(R.color.map_button_unselected_text));

                mUpperLevel.setBackground(getResources().getDrawable(R.drawable.button_level_selected));
                mUpperLevel.setTextColor(getResources().getColor(R.color.map_button_selected_text));
            }
        }

        // Runs last, after any floor switch, so the zoom targets the floor just set.
        if (mMustAnimateToLocation) {
            animateToLocation();
        }
    }

    /**
     * Zooms to scale 3 centred on the pin over 2000 ms. While the view is not ready or there is no
     * pin, the flag stays set, and the next updateUI, for example from the next beacon change,
     * tries again.
     */
    private void animateToLocation() {
        BeaconCoord myLocation = mMapView.getPin();
        if (myLocation != null && mMapView.isReady()) {
            mMapView.animateScaleAndCenter(3.0f, new PointF(myLocation.getBeaconX(), myLocation.getBeaconY()))
                    .withDuration(2000)
                    .withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD)
                    .start();
            mMustAnimateToLocation = false;
        }
    }

    /**
     * Sets the destination even when the id has no coordinate, passing null to the map view. The
     * floor changes only when a coordinate was found.
     */
    private void showMapLocation(String location) {
        BeaconCoord beaconCoord = BeaconController.getInstance().getBeaconList().get(location);
        mMapView.setDestination(beaconCoord);
        if (beaconCoord != null) {
            mSelectedFloor = beaconCoord.getFloor();
        }
        updateUI();
    }

    private void onUpperLevelClick() {
        mSelectedFloor = 1;
        mActivity.updateTitle(getString(R.string.map_title_upper));
        updateUI();
    }

    private void onLowerLevelClick() {
        mSelectedFloor = 0;
        mActivity.updateTitle(getString(R.string.map_title_lower));
        updateUI();
    }

    /**
     * Hides the keyboard, then resolves the lowercased text through the same name matching used
     * for beacons.
     */
    private void handleSearch(@NonNull String query) {
        mActivity.hideKeyboard();
        showMapLocation(getMapLocationId(query.toLowerCase()));
    }

    @NonNull
    private SearchView.OnQueryTextListener getSearchQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(@NonNull String query) {
                handleSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(@NonNull String newText) {
                // An emptied search box goes straight to showMapLocation with an empty id instead
                // of filtering the suggestions.
                if (newText.length() == 0) {
                    showMapLocation("");
                } else {
                    mSearchAdapter.getFilter().filter(newText);
                }
                return true;
            }
        };
    }

    @NonNull
    private SearchView.OnSuggestionListener getSuggestionListener() {
        return new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Reads the store name from column 1 of the adapter row at the chosen position and
                // searches for it as if it were typed.
                handleSearch(((MatrixCursor) mSearchAdapter.getItem(position)).getString(1));
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                handleSearch(((MatrixCursor) mSearchAdapter.getItem(position)).getString(1));
                return true;
            }
        };
    }

    /**
     * Returns the id of the first key in HashMap iteration order that contains the query and
     * passes the qualifier checks. For example, with keys "corner shop" and "corner shop liquor",
     * the query "corner" skips the liquor key and returns the plain one's id. The query "corner
     * shop liquor" can only match the liquor key.
     */
    private String getMapLocationId(@NonNull String storeName) {
        Set<String> keys = mapStores.keySet();
        for (String key : keys) {
            if (key.contains(storeName)) {
                // A key holding "liquor", "clothing", "food", "atm" or the digit "1" matches only
                // if the query holds that word too. Suffixed duplicates and keys with a 1 in them,
                // such as "dev10", are therefore reached only by queries that contain "1".
                if (!key.contains("liquor") || storeName.contains("liquor")) {
                    if (!key.contains("clothing") || storeName.contains("clothing")) {
                        if (!key.contains("food") || storeName.contains("food")) {
                            if (!key.contains("atm") || storeName.contains("atm")) {
                                if (!key.contains("1") || storeName.contains("1")) {
                                    return mapStores.get(key);
                                }
                            }
                        }
                    }
                }
            }
        }
        // No key matched; callers pass this empty id on to the beacon list lookup.
        return "";
    }
}
