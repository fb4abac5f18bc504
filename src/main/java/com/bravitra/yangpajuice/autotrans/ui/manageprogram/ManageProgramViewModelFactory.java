/*
 * Lets ViewModelProvider build a ManageProgramViewModel around the given DBHandler, since that
 * view model has no no-argument constructor.
 */
package com.bravitra.yangpajuice.autotrans.ui.manageprogram;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bravitra.yangpajuice.autotrans.db.DBHandler;

public class ManageProgramViewModelFactory implements ViewModelProvider.Factory {
    private DBHandler mDBHandler;

    public ManageProgramViewModelFactory(DBHandler dbHandler) {
        mDBHandler = dbHandler;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored; any requested class gets a ManageProgramViewModel through an
        // unchecked cast.
        return (T) new ManageProgramViewModel(mDBHandler);
    }
}
