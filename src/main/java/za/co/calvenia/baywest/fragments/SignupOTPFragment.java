/*
 * Shows the signup one-time-password screen. onCreateView inflates the layout, keeps it in
 * _rootView and loads AppSettings for the activity. It then writes the user's name and email into
 * their text views. setText looks views up in _rootView, so it only works after onCreateView has
 * assigned it.
 */
package za.co.calvenia.baywest.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;

public class SignupOTPFragment extends Fragment {
    protected View _rootView;

    protected void setText(int viewId, String txt) {
        TextView t = (TextView) _rootView.findViewById(viewId);
        if (t != null) {
            t.setText(txt);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_signup_ot,
                container, false);
        _rootView = rootView;
        // AppSettings is initialized before its static name and email fields are read.
        AppSettings.initialize(getActivity());
        setText(R.id.usersName, AppSettings.name);
        setText(R.id.usersEmail, AppSettings.email);
        
        return rootView;
    }

}
