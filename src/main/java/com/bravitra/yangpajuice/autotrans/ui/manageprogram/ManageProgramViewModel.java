/*
 * Holds the screen's program list and the selected program as LiveData, shared by the fragment's
 * spinners, text watcher and observers. The constructor loads the list from the database at once
 * and starts the selection as a blank ProgramItem, so listeners can write to the selected value
 * before anything is picked. updateProgram and deleteProgram act on the current selection and
 * report true only when the program has a non-empty name and the database call returns a value
 * above zero. Any exception is logged and reported as false.
 */
package com.bravitra.yangpajuice.autotrans.ui.manageprogram;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bravitra.yangpajuice.autotrans.db.DBHandler;
import com.bravitra.yangpajuice.autotrans.item.ProgramItem;

import java.util.ArrayList;

public class ManageProgramViewModel extends ViewModel {
    private static final String LOG_TAG = "ManageProgramViewModel";

    private DBHandler mDBHandler;
    private MutableLiveData<ArrayList<ProgramItem>> mProgramList;
    private MutableLiveData<ProgramItem> mSelectedProgram;

    /**
     * The database read runs on whichever thread creates the view model; through the fragment that
     * is the main thread.
     */
    public ManageProgramViewModel(DBHandler dbHandler) {
        mDBHandler = dbHandler;
        mProgramList = new MutableLiveData<>();
        ArrayList<ProgramItem> programList = mDBHandler.selectProgram();
        // A null result from selectProgram becomes an empty list, so observers and the delete
        // filter never get a null list from here.
        mProgramList.setValue(programList == null ? new ArrayList<ProgramItem>() : programList);
        mSelectedProgram = new MutableLiveData<>();
        mSelectedProgram.setValue(new ProgramItem());
    }

    public LiveData<ArrayList<ProgramItem>> getProgramList() {
        return mProgramList;
    }

    public void setProgramList(ArrayList<ProgramItem> pgmList) {
        try {
            // LiveData.setValue throws IllegalStateException off the main thread; that case is
            // caught and logged here and the value is not changed.
            mProgramList.setValue(pgmList);
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, Log.getStackTraceString(ex));
        }
    }

    public LiveData<ProgramItem> getSelectedProgram() {
        return mSelectedProgram;
    }

    public void setSelectedProgram(ProgramItem pgm) {
        try {
            mSelectedProgram.setValue(pgm);
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * Called from a worker thread by the fragment. Example: a blank item with a null or empty name
     * skips the database, lngSeq stays 0, and the result is false.
     */
    public boolean updateProgram() {
        try {
            ProgramItem selectedProgram = getSelectedProgram().getValue();
            long lngSeq = 0;
            if (selectedProgram.getName() != null && selectedProgram.getName().length() > 0) {
                lngSeq = mDBHandler.updateProgram(selectedProgram);
            }
            if (lngSeq > 0) {
                return true;
            }
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, Log.getStackTraceString(ex));
        }
        return false;
    }

    public boolean deleteProgram() {
        try {
            ProgramItem selectedProgram = getSelectedProgram().getValue();
            long lngSeq = 0;
            // The same name guard as updateProgram, so the initial blank selection never reaches
            // the database delete.
            if (selectedProgram.getName() != null && selectedProgram.getName().length() > 0) {
                lngSeq = mDBHandler.deleteProgram(selectedProgram);
            }
            if (lngSeq > 0) {
                return true;
            }
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, Log.getStackTraceString(ex));
        }
        return false;
    }

}
