package com.renvoria.ndsilite;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Shows connection status, and starts Bluetooth, USB or profile loading depending on
 * MainActivity.adaptorType.
 */
public class InfoFragment extends Fragment {
    View rootView;
    InfoFragmentListener infoFragmentListener;

    /**
     * Requires data with the EXTRA_DEVICE_ADDRESS extra; a missing extras bundle throws.
     */
    private void handleBluetoothResult(Intent data) {
        // When DeviceListActivity returns with a device to connect
        // Get the device MAC address
        String address = data.getExtras()
                .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

        // really connect to the device.
        MainActivity.connectDevice(address);
    }

    private void handleUsbResult(Intent data) {
        // When DeviceListActivityUSB returns with a device to connect
        // fetch the device address from the intent:
        String address = data.getExtras()
                .getString(DeviceListActivityUSB.EXTRA_DEVICE_ADDRESS);

        // really connect to the device.
        MainActivity.connectDevice(address, getActivity());
    }

    private void requestBluetoothPermissions() {
        // The literal 4 is REQUEST_BLUETOOTH_PERMISSIONS. Its answer arrives through the
        // permission callback, not onActivityResult.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, 4);
    }

    /**
     * These request codes decide which branch handles a returning result, so they must stay
     * distinct.
     */
    private static final int RESULT_ENABLE_BT = 2;
    private static final int RESULT_REQUEST_USB = 3;
    private static final int REQUEST_BLUETOOTH_PERMISSIONS = 4;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case RESULT_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    handleBluetoothResult(data);
                }
                break;

            case RESULT_REQUEST_USB:
                if (resultCode == Activity.RESULT_OK) {
                    handleUsbResult(data);
                }
                break;
            // This code is also used for the enable-Bluetooth request made on the button, and that
            // result arrives here.
            case REQUEST_BLUETOOTH_PERMISSIONS:
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled, so set up a session
                    Intent serverIntent = new Intent(getActivity(), DeviceListActivity.class);
                    startActivityForResult(serverIntent, RESULT_ENABLE_BT);
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Toast.makeText(getActivity(), R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // This method is called once when attaching the fragment to an activity. The activity is then saved
    // into infoFragmentListener. If that fails because the Activity did not implement
    // InfoFragmentListener, a ClassCastException is thrown.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement InfoFragmentListener.
            infoFragmentListener = (InfoFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnInfoFrag");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the Info Fragment into the rootView so it can be accessed later.
        rootView = inflater.inflate(R.layout.info_frag, container, false);

        // Restore the saved texts when the view is recreated
        if (savedInstanceState != null) {
            ((TextView) rootView.findViewById(R.id.textStatus)).setText(savedInstanceState.getCharSequence("Status"));
            ((TextView) rootView.findViewById(R.id.textBluetooth)).setText(savedInstanceState.getCharSequence("Bluetooth"));
            ((TextView) rootView.findViewById(R.id.textECUID)).setText(savedInstanceState.getCharSequence("ECUID"));
            ((TextView) rootView.findViewById(R.id.textELMversion)).setText(savedInstanceState.getCharSequence("ELMver"));
            ((TextView) rootView.findViewById(R.id.textECUtype)).setText(savedInstanceState.getCharSequence("ECUtype"));
        }

        // Setup the button for clicks
        View ConnectButton = rootView.findViewById(R.id.butConnect);

        ConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is told first, whatever the adaptor type.
                infoFragmentListener.onConnectClick();

                // 0 is Bluetooth, 1 is USB, and any other value loads a profile.
                switch (MainActivity.adaptorType) {
                    case 0:
                        // Bluetooth adaptor
                        BluetoothAdapter mBTadapter = BluetoothAdapter.getDefaultAdapter();
                        if (mBTadapter == null) {
                            Toast.makeText(getActivity(), R.string.bt_not_avail, Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // On Android 12 and later both runtime permissions are requested. Before
                        // that, the adaptor flow goes on even when they are missing.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                requestBluetoothPermissions();
                            } else {
                                if (mBTadapter.isEnabled()) {
                                    // Bluetooth is now enabled, so set up a session
                                    Intent serverIntent = new Intent(getActivity(), DeviceListActivity.class);
                                    startActivityForResult(serverIntent, RESULT_ENABLE_BT);
                                } else {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    // The request code sends the enable result to the branch that
                                    // then opens the device list.
                                    startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_PERMISSIONS);
                                }
                            }
                        } else {
                            if (mBTadapter.isEnabled()) {
                                // Bluetooth is now enabled, so set up a session
                                Intent serverIntent = new Intent(getActivity(), DeviceListActivity.class);
                                startActivityForResult(serverIntent, RESULT_ENABLE_BT);
                            } else {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_PERMISSIONS);
                            }
                        }
                        break;

                    case 1:
                        // Launch the USB device list
                        Intent serverUSB = new Intent(getActivity(), DeviceListActivityUSB.class);
                        startActivityForResult(serverUSB, RESULT_REQUEST_USB);
                        break;

                    default:
                        MainActivity.loadProfile(getActivity());
                        break;
                }
            }
        });

        // return the view for the fragment so it can be displayed to the user
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Each key must match the one read in onCreateView, or the text is lost when the view is
        // recreated.
        savedInstanceState.putCharSequence("Status", ((TextView) rootView.findViewById(R.id.textStatus)).getText());
        savedInstanceState.putCharSequence("Bluetooth", ((TextView) rootView.findViewById(R.id.textBluetooth)).getText());
        savedInstanceState.putCharSequence("ECUID", ((TextView) rootView.findViewById(R.id.textECUID)).getText());
        savedInstanceState.putCharSequence("ELMver", ((TextView) rootView.findViewById(R.id.textELMversion)).getText());
        savedInstanceState.putCharSequence("ECUtype", ((TextView) rootView.findViewById(R.id.textECUtype)).getText());
    }

    public interface InfoFragmentListener {
        void onConnectClick();
    }
}
