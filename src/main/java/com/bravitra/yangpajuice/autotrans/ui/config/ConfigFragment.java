/*
 * Edits and saves the connection settings stored as server row 1. The row is loaded through the
 * host activity's DBHandler and passed to ConfigViewModel by ConfigViewModelFactory. Each field's
 * watcher writes into that ServerItem in place, and the address, port and RPC path watchers also
 * refresh the composed URI label. The save button updates the row on a worker thread and inserts
 * it if the update changed nothing. It then tests the connection through the view model and posts
 * COMPLETED or CONNECTION_FAILED to mHandler, which shows a toast.
 */
package com.bravitra.yangpajuice.autotrans.ui.config;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bravitra.yangpajuice.autotrans.MainActivity;
import com.bravitra.yangpajuice.autotrans.R;
import com.bravitra.yangpajuice.autotrans.common.CommonUtil;
import com.bravitra.yangpajuice.autotrans.constants.HandlerMsgConstants;
import com.bravitra.yangpajuice.autotrans.db.DBHandler;
import com.bravitra.yangpajuice.autotrans.item.ServerItem;

public class ConfigFragment extends Fragment {
    private final static String LOG_TAG = "ConfigFragment";

    /**
     * Holds the ServerItem being edited; its value is non-null because ConfigViewModel replaces a
     * null row.
     */
    private ConfigViewModel configViewModel;
    /**
     * Taken from MainActivity and used both on the main thread at load time and from the save
     * thread.
     */
    private DBHandler mActivityDbHandler = null;

    private EditText tbxServerAddress = null;
    private EditText tbxPort = null;
    private EditText tbxRpcUrl = null;
    private EditText tbxId = null;
    private EditText tbxPassword = null;
    private TextView lblFullUri = null;
    private Button btnSave = null;
    private CheckBox cbxDeleteCompletedItem = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivityDbHandler = ((MainActivity)getActivity()).getDbHandler();
        // Reads row 1; if that yields null, ConfigViewModel substitutes an empty ServerItem.
        ServerItem serverItem = mActivityDbHandler.selectServer(1);
        // The factory is used only when no ConfigViewModel exists yet for this fragment, so on a
        // recreated view the existing view model keeps its item and the row just loaded goes
        // unused.
        configViewModel = ViewModelProviders.of(this, new ConfigViewModelFactory(serverItem)).get(ConfigViewModel.class);

        View root = inflater.inflate(R.layout.fragment_config, container, false);

        setControl(root);
        setLisener();
        setObserve();
        // Fills the label from the loaded item before the observer first delivers it.
        setFullUri();

        return root;
    }

    private void setControl(View c) {
        tbxServerAddress = c.findViewById(R.id.tbxServerAddress);
        tbxPort = c.findViewById(R.id.tbxPort);
        tbxRpcUrl = c.findViewById(R.id.tbxRpcUrl);
        tbxId = c.findViewById(R.id.tbxId);
        tbxPassword = c.findViewById(R.id.tbxPassword);
        lblFullUri = c.findViewById(R.id.lblFullUri);
        btnSave = c.findViewById(R.id.btnSave);
        cbxDeleteCompletedItem = c.findViewById(R.id.cbxDeleteCompletedItem);
    }

    private void setLisener() {
        try {
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Saving and the connection check run on a worker thread; only the result
                        // code goes back to mHandler.
                        new Thread() {
                            @Override
                            public void run() {
                                // The current item already holds every edit, because the watchers
                                // change it in place.
                                ServerItem item = configViewModel.getServerItem().getValue();
                                long result = mActivityDbHandler.updateServer(item);
                                // A result below 1 is treated as no row updated, and the same item
                                // is inserted instead; for example 0 goes to the insert and 1 does
                                // not.
                                if (result < 1) {
                                    mActivityDbHandler.insertServer(item);
                                }

                                Message msg = mHandler.obtainMessage();
                                // The settings are saved even when the check fails.
                                // CONNECTION_FAILED only reports the failed connection.
                                if (!configViewModel.checkUri()) {
                                    msg.what = HandlerMsgConstants.CONNECTION_FAILED;
                                }
                                else {
                                    msg.what = HandlerMsgConstants.COMPLETED;
                                }

                                // Exactly one of the two codes is sent for each save that reaches
                                // this line.
                                mHandler.sendMessage(msg);
                            }
                        }.start();
                    }
                    catch (Exception ex) {
                        Log.e(LOG_TAG, Log.getStackTraceString(ex));
                    }
                }
            });

            // Each address-part watcher writes its field into the item and recomputes the URI
            // label, so the label follows typing.
            tbxServerAddress.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ServerItem item = configViewModel.getServerItem().getValue();
                    item.setServerAddress(editable.toString());
                    // The label is rebuilt from the item rather than from editable, so the other
                    // two parts are included.
                    setFullUri();
                }
            });

            tbxPort.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ServerItem item = configViewModel.getServerItem().getValue();
                    item.setServerPort(editable.toString());
                    setFullUri();
                }
            });

            tbxRpcUrl.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ServerItem item = configViewModel.getServerItem().getValue();
                    item.setRpcAddress(editable.toString());
                    setFullUri();
                }
            });

            // The id and password are not part of the URI, so their watchers only store the value.
            tbxId.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ServerItem item = configViewModel.getServerItem().getValue();
                    item.setId(editable.toString());
                }
            });

            tbxPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ServerItem item = configViewModel.getServerItem().getValue();
                    item.setPw(editable.toString());
                }
            });

            // A click listener, unlike a change listener, is not fired by setChecked from the
            // observer, so nothing is written back; isChecked already reflects the toggle.
            cbxDeleteCompletedItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServerItem item = configViewModel.getServerItem().getValue();
                    boolean checked = ((CheckBox) v).isChecked();
                    item.setDeleteCompletedItem(checked);
                }
            });
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, Log.getStackTraceString(ex));
        }
    }

    private void setObserve() {
        try {
            // Fires with the current item once the fragment is started. Each setText also triggers
            // that field's watcher, which writes the same value back and recomputes the label.
            configViewModel.getServerItem().observe(this, new Observer<ServerItem>() {
                @Override
                public void onChanged(ServerItem serverItem) {
                    try {
                        if (serverItem != null) {
                            tbxServerAddress.setText(serverItem.getServerAddress());
                            tbxPort.setText(serverItem.getServerPort());
                            tbxRpcUrl.setText(serverItem.getRpcAddress());
                            tbxId.setText(serverItem.getId());
                            tbxPassword.setText(serverItem.getPw());
                            // Set directly here as well, matching what the watchers compute.
                            lblFullUri.setText(CommonUtil.getUri(serverItem.getServerAddress(), serverItem.getServerPort(), serverItem.getRpcAddress()));
                            cbxDeleteCompletedItem.setChecked(serverItem.isDeleteCompletedItem());
                        }
                    }
                    catch (Exception ex) {
                        Log.e(LOG_TAG, Log.getStackTraceString(ex));
                    }
                }
            });
        }
        catch(Exception ex) {
            Log.e(LOG_TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Builds the label from the three address parts via CommonUtil.getUri; any exception is logged
     * and the label is not updated.
     */
    private void setFullUri() {
        try {
            String serverAddress = configViewModel.getServerItem().getValue().getServerAddress();
            String serverPort = configViewModel.getServerItem().getValue().getServerPort();
            String rpcAddress = configViewModel.getServerItem().getValue().getRpcAddress();
            lblFullUri.setText(CommonUtil.getUri(serverAddress, serverPort, rpcAddress));
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so the toasts are shown
     * there rather than on the save thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMsgConstants.CONNECTION_FAILED:
                    Toast.makeText(getActivity(), R.string.msg_ConnectionFailed, Toast.LENGTH_SHORT).show();
                    break;
                case HandlerMsgConstants.COMPLETED:
                    Toast.makeText(getActivity(), R.string.msg_Saved, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
