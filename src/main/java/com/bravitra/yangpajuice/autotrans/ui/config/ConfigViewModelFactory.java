/*
 * Lets the ViewModel provider build ConfigViewModel with a ServerItem argument, which the default
 * factory cannot pass.
 */
package com.bravitra.yangpajuice.autotrans.ui.config;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bravitra.yangpajuice.autotrans.item.ServerItem;

public class ConfigViewModelFactory implements ViewModelProvider.Factory {
    private ServerItem mServerItem;

    public ConfigViewModelFactory(ServerItem serverItem) {
        mServerItem = serverItem;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Returns a ConfigViewModel whatever class is asked for, so it suits only requests for
        // ConfigViewModel.
        return (T) new ConfigViewModel(mServerItem);
    }
}
