/*
 * Holds the ServerItem being edited and tests whether the server it describes answers. checkUri
 * builds the URL from address, port and RPC path with CommonUtil.getUri. It passes that URL, with
 * the id and password, to a new Transmission, whose checkUrl gives the answer.
 */
package com.bravitra.yangpajuice.autotrans.ui.config;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bravitra.yangpajuice.autotrans.common.CommonUtil;
import com.bravitra.yangpajuice.autotrans.item.ServerItem;
import com.bravitra.yangpajuice.autotrans.transmission.Transmission;

public class ConfigViewModel extends ViewModel {
    private static final String LOG_TAG = "ConfigViewModel";

    private MutableLiveData<ServerItem> mServerItem;

    public ConfigViewModel(ServerItem item) {
        mServerItem = new MutableLiveData<ServerItem>();

        // A missing row becomes an empty ServerItem, and no setter is exposed, so getValue() stays
        // non-null.
        if(item == null) {
            item = new ServerItem();
        }
        mServerItem.setValue(item);
    }

    public LiveData<ServerItem> getServerItem() {
        return mServerItem;
    }

    public boolean checkUri() {
        try {
            ServerItem item = mServerItem.getValue();
            String url = CommonUtil.getUri(item.getServerAddress(), item.getServerPort(), item.getRpcAddress());
            String id = item.getId();
            String pw = item.getPw();
            Transmission transmission = new Transmission(url, id, pw);
            return transmission.checkUrl();
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, Log.getStackTraceString(ex));
            return false;
        }
    }
}
