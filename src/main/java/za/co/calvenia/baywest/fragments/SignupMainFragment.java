/*
 * Shows the sign-up form with first name, last name and email filled in from the user object
 * passed to setFacebookUser. That object must be set before the view is created, because the
 * fields are filled only once in onCreateView. Without it, the form fields keep their layout
 * defaults.
 */
package za.co.calvenia.baywest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.FacebookUser;

public class SignupMainFragment extends BaseFragment {

    FacebookUser facebookUser;


    public SignupMainFragment() {

    }

    public void setFacebookUser(FacebookUser user) {
        facebookUser = user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_sign_up_main, container, false);

        populateFromFbUser();
        return rootView;
    }


    protected void populateFromFbUser() {

        if (facebookUser != null) {
            populateTextView(R.id.user_first_name, facebookUser.first_name);
            populateTextView(R.id.user_last_name, facebookUser.last_name);
            populateTextView(R.id.users_Email, facebookUser.email);


        }

    }
}
