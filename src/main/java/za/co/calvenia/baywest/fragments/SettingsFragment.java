/*
 * Shows the user's details and the API connection settings in a hidden debug box, and drives the
 * Bluetooth switch. Turning the switch on stores the setting, then either asks the system to
 * enable Bluetooth or starts BaywestService at once. The request's answer arrives in
 * onActivityResult under request code 1000, and approval starts the service. Turning it off stores
 * false and stops the service if it is running.
 */
package za.co.calvenia.baywest.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.BaywestUser;
import za.co.calvenia.baywest.data.DataCache;
import za.co.calvenia.baywest.services.BaywestService;

public class SettingsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener  {

    protected View _rootView;
    protected BaywestUser user = null;

    public SettingsFragment() {
        user = AppSettings.user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        _rootView = rootView;

        if(user != null){
            // Here the cached picture is looked up by the hash of the email.
            Drawable d = DataCache.getDrawable(getActivity(), "user", user.email.hashCode());
            if(d != null){
                ImageView img = (ImageView) rootView.findViewById(R.id.usersImage);
                img.setImageDrawable(d);
            }

            updateView(R.id.usersName, user.getName());
            updateView(R.id.usersPassword, user.email);


        }

        // The debug box is filled below but kept disabled and invisible.
        View debugSettings = rootView.findViewById(R.id.debug_box);
        if(debugSettings != null){
            debugSettings.setEnabled(false);
            debugSettings.setVisibility(View.INVISIBLE);
        }

        // AppSettings is initialized on first use so the API URL, port and credentials read next
        // are loaded.
        if (!AppSettings.isInitd)
            AppSettings.initialize(getActivity());

        String url =  AppSettings.API_URL;

        updateView(R.id.ipaddress, url);

        updateView(R.id.port, String.valueOf(AppSettings.API_PORT));

        String username = AppSettings.username;
        updateView(R.id.debugUsername, username);

        String password = AppSettings.password;
        updateView(R.id.debugPassword, password);


        boolean enableBT = AppSettings.enableBluetooth;
        Switch btSwitch = (Switch) _rootView.findViewById(R.id.switch1);

        if(btSwitch != null) {
            // The checked state is set before the listener is attached, so restoring the saved
            // value does not trigger onCheckedChanged.
            btSwitch.setChecked(enableBT);
            btSwitch.setOnCheckedChangeListener(this);
        }



        return rootView;
    }

    /**
     * Writes text to a view in this fragment's layout and skips ids the layout does not contain.
     */
    protected void updateView(int viewId, String newValue){
        TextView txtView = (TextView) _rootView.findViewById(viewId);

        if(txtView != null){
            txtView.setText(newValue);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        // Each branch runs only when the switch differs from the stored setting, so events that
        // already agree with AppSettings are ignored.
        if(isChecked && !AppSettings.enableBluetooth){
            AppSettings.updateBoolean(getActivity(), "enableBluetooth", true);

            if(!isBlueToothOn()){
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 1000 must match the check in onActivityResult, where the answer to
                // this prompt is handled.
                startActivityForResult(enableBtIntent, 1000);
            }else{
                enableSmartBluetooth();
            }


        }else if(!isChecked && AppSettings.enableBluetooth){
            AppSettings.updateBoolean(getActivity(), "enableBluetooth", false);

            if(BaywestService.isActive){
                Intent intent = new Intent(getActivity(), BaywestService.class);
                getActivity().stopService(intent);

                Toast.makeText(getActivity(), "Smart Bluetooth Disabled", Toast.LENGTH_LONG).show();
            }
        }
    }

    protected boolean isBlueToothOn(){
        // A device with no Bluetooth adapter is reported as Bluetooth off.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            return false;
        }
        return mBluetoothAdapter.isEnabled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1000) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                enableSmartBluetooth();
            }
            else {
                // If the user refuses to turn Bluetooth on, the setting is reverted both in memory
                // and in storage.
                AppSettings.enableBluetooth = false;
                AppSettings.updateBoolean(getActivity(), "enableBluetooth", false);
                Toast.makeText(getActivity(), "Cannot enable smart features if user disables bluetooth", Toast.LENGTH_LONG).show();
            }
        }




    }

    protected void enableSmartBluetooth(){
        // Starts the service only if BaywestService.isActive is false, so a repeat call does not
        // show the toast again.
        if(!BaywestService.isActive){
            Intent intent = new Intent(getActivity(), BaywestService.class);
            getActivity().startService(intent);

            Toast.makeText(getActivity(), "Smart Bluetooth Enabled", Toast.LENGTH_LONG).show();
        }
    }
}
