/*
 * Shows the signed-in user's name, email and cached picture. The user is read from AppSettings
 * when the fragment is constructed, so later changes to AppSettings.user are not seen by this
 * instance.
 */
package za.co.calvenia.baywest.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.BaywestUser;
import za.co.calvenia.baywest.data.DataCache;

public class ProfileFragment extends BaseFragment {

    BaywestUser user = null;


    public ProfileFragment() {
        user = AppSettings.user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        this.rootView = rootView;

        if(user != null){

            populateTextView(R.id.usersName, user.getName());
            populateTextView(R.id.textView8, user.email);

            // The picture comes only from DataCache under the "user" key and the user's id; with
            // nothing cached, the layout's image stays as it is.
            Drawable d = DataCache.getDrawable(getActivity(), "user", user.id);
            if(d != null){
                updateImage(R.id.usersImage, d);

            }
        }

        return rootView;
    }

}
