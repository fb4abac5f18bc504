/*
 * Holds the ProgramItem being edited in LiveData, starting with an empty item so getValue()
 * returns an object from construction on.
 */
package com.bravitra.yangpajuice.autotrans.ui.addprogram;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bravitra.yangpajuice.autotrans.item.ProgramItem;

public class AddProgramViewModel extends ViewModel {
    private static final String LOG_TAG = "AddProgramViewModel";

    private MutableLiveData<ProgramItem> mProgramItem;

    public AddProgramViewModel() {
        mProgramItem = null;

        if (mProgramItem == null) {
            mProgramItem = new MutableLiveData<ProgramItem>();
            mProgramItem.setValue(new ProgramItem());
        }
    }

    public LiveData<ProgramItem> getProgramItem() {
        return mProgramItem;
    }

    /**
     * Replaces the held item and notifies active observers; LiveData allows setValue only on the
     * main thread.
     */
    public void setProgramItem(ProgramItem item) {
        mProgramItem.setValue(item);
    }
}
