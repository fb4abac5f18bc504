/*
 * Runs the program management screen: a program spinner, a resolution spinner, a start-episode
 * field, save and delete buttons and a history list of the chosen program's detail rows. Picking a
 * program puts it into the view model's selected LiveData, and the selected observer then copies
 * its resolution, start episode and detail rows into the controls. Resolution and episode edits
 * are written straight onto that selected ProgramItem. Save and delete run the view model's
 * database call on a new thread and post a result code to mHandler, which shows a toast and, after
 * a delete, publishes a program list without the deleted item. onCreateView binds the views before
 * it adds listeners and observers, because both use the view fields.
 */
package com.bravitra.yangpajuice.autotrans.ui.manageprogram;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.yangpajuice.autotrans.MainActivity;
import com.bravitra.yangpajuice.autotrans.R;
import com.bravitra.yangpajuice.autotrans.constants.HandlerMsgConstants;
import com.bravitra.yangpajuice.autotrans.constants.ProgramConstants;
import com.bravitra.yangpajuice.autotrans.db.DBHandler;
import com.bravitra.yangpajuice.autotrans.item.ProgramDetailItem;
import com.bravitra.yangpajuice.autotrans.item.ProgramItem;

import java.util.ArrayList;

public class ManageProgramFragment extends Fragment {
    private static final String LOG_TAG = "ManageProgramFragment";

    /**
     * Borrowed from the hosting MainActivity and passed to the view model factory.
     */
    private DBHandler mActivityDbHandler = null;
    private ManageProgramViewModel manageProgramViewModel;

    private Spinner spnProgram = null;
    private Spinner spnResolution = null;
    private EditText tbxStartEpisode = null;
    private Button btnSave = null;
    private Button btnDelete = null;
    private RecyclerView recyclerHistoryView = null;
    /**
     * Its rows are cleared and refilled by the selected-program observer each time the selection
     * changes.
     */
    private RecyclerHistoryAdapter historyAdapter = null;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The cast means this fragment can only be hosted by MainActivity; any other host throws
        // ClassCastException here.
        mActivityDbHandler = ((MainActivity)getActivity()).getDbHandler();

        // A factory is needed because ManageProgramViewModel's constructor takes a DBHandler.
        // Scoping to this fragment keeps one view model for it, so the database load in the
        // constructor runs only when that view model is first created.
        manageProgramViewModel =
                ViewModelProviders.of(this, new ManageProgramViewModelFactory(mActivityDbHandler)).get(ManageProgramViewModel.class);

        View root = inflater.inflate(R.layout.fragment_manageprogram, container, false);
        // Must come first: setLisener and setObserve dereference the spinner, text box, button and
        // adapter fields that this call fills.
        setControl(root);
        setLisener();
        // Observers use the fragment as lifecycle owner, so they are delivered only while it is
        // started.
        setObserve();

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setControl(View root) {
        spnProgram = root.findViewById(R.id.spnProgram);
        spnResolution = root.findViewById(R.id.spnResolution);
        tbxStartEpisode = root.findViewById(R.id.tbxStartEpisode);
        btnSave = root.findViewById(R.id.btnSave);
        btnDelete = root.findViewById(R.id.btnDelete);
        recyclerHistoryView = root.findViewById(R.id.lstHistory);

        // A LinearLayoutManager with no orientation given lays the history rows out vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(root.getContext());
        recyclerHistoryView.setLayoutManager(layoutManager);
        historyAdapter = new RecyclerHistoryAdapter();
        recyclerHistoryView.setAdapter(historyAdapter);
    }

    private void setLisener() {
        // One try wraps every registration, so an exception from an earlier one skips the
        // listeners after it.
        try {
            spnProgram.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                    // The spinner's adapter holds ProgramItem objects, so the cast matches what
                    // the list observer supplies.
                    ProgramItem item = (ProgramItem)parent.getItemAtPosition(position);
                    Log.e(LOG_TAG, "selected");
                    manageProgramViewModel.setSelectedProgram(item);
                }
                public void onNothingSelected(AdapterView<?> parent){
                }
            });

            spnResolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                    String item = (String)parent.getItemAtPosition(position);
                    Log.e(LOG_TAG, "selected");
                    // Changes the selected item in place without setValue, so observers are not
                    // told; the new resolution reaches the database only when Save is pressed. The
                    // selected observer's setSelection call can also land here and write the same
                    // value back.
                    manageProgramViewModel.getSelectedProgram().getValue().setResolution(item);
                }
                public void onNothingSelected(AdapterView<?> parent){
                }
            });

            tbxStartEpisode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every edit, including the setText from the selected observer, which
                    // writes the item's own episode back unchanged.
                    manageProgramViewModel.getSelectedProgram().getValue().setStartEpisode(s.toString());
                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The database update runs off the UI thread; its result goes through
                        // mHandler so the toast is shown on the handler's thread.
                        Thread updateThread = new Thread() {
                            @Override
                            public void run() {
                                // updateProgram only reads the selected LiveData's value, which
                                // LiveData allows from any thread.
                                boolean blRetVal = manageProgramViewModel.updateProgram();
                                Message msg = mHandler.obtainMessage();

                                // task success / fail
                                if (blRetVal == true) {
                                    // Message codes shared with mHandler are COMPLETED for saved,
                                    // DELETE_COMPLETED for deleted, and SAVE_FAILED for failure of
                                    // either action.
                                    msg.what = HandlerMsgConstants.COMPLETED;
                                } else {
                                    msg.what = HandlerMsgConstants.SAVE_FAILED;
                                }

                                mHandler.sendMessage(msg);
                            }
                        };
                        updateThread.start();
                    }
                    catch (Exception ex) {
                        // Catches only failures in creating or starting the thread; an exception
                        // thrown inside run is not caught here.
                        Log.e(LOG_TAG, Log.getStackTraceString(ex));
                    }
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Thread updateThread = new Thread() {
                            @Override
                            public void run() {
                                // deleteProgram returns false when the name is empty or the
                                // database reports no row, which leads to the same failure toast
                                // as a failed save.
                                boolean blRetVal = manageProgramViewModel.deleteProgram();
                                Message msg = mHandler.obtainMessage();

                                // task success / fail
                                if (blRetVal == true) {
                                    // DELETE_COMPLETED also makes the handler drop the deleted
                                    // item from the program list.
                                    msg.what = HandlerMsgConstants.DELETE_COMPLETED;
                                } else {
                                    msg.what = HandlerMsgConstants.SAVE_FAILED;
                                }

                                mHandler.sendMessage(msg);
                            }
                        };
                        updateThread.start();
                    }
                    catch (Exception ex) {
                        Log.e(LOG_TAG, Log.getStackTraceString(ex));
                    }
                }
            });
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, Log.getStackTraceString(ex));
        }
    }

    private void setObserve() {
        try {
            // Runs again after each setProgramList, including the one after a delete, and rebuilds
            // both spinner adapters each time.
            manageProgramViewModel.getProgramList().observe(this, new Observer<ArrayList<ProgramItem>>() {
                @Override
                public void onChanged(ArrayList<ProgramItem> programItems) {
                    try {
                        if (programItems != null) {
                            ArrayAdapter<ProgramItem> adapter;
                            // ArrayAdapter shows each ProgramItem by its toString() text.
                            adapter = new ArrayAdapter<ProgramItem>(getActivity(), R.layout.support_simple_spinner_dropdown_item, programItems);
                            spnProgram.setAdapter(adapter);

                            // Only these two constants can be chosen, and their order sets the
                            // positions that the selected observer searches.
                            ArrayList<String> resolutionList = new ArrayList<>();
                            resolutionList.add(ProgramConstants.RESOLUTION_720P);
                            resolutionList.add(ProgramConstants.RESOLUTION_1080P);

                            ArrayAdapter<String> resolutionAdapter;
                            resolutionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.support_simple_spinner_dropdown_item, resolutionList);
                            spnResolution.setAdapter(resolutionAdapter);
                        }
                    }
                    catch (Exception ex) {
                        Log.e(LOG_TAG, Log.getStackTraceString(ex));
                    }
                }
            });

            manageProgramViewModel.getSelectedProgram().observe(this, new Observer<ProgramItem>() {
                @Override
                public void onChanged(ProgramItem selectedItem) {
                    try {
                        if (selectedItem != null) {
                            int i = 0;
                            // Linear search by string equality. When the item's resolution matches
                            // neither entry, or is null, the spinner keeps its current position.
                            for (i = 0; i < spnResolution.getCount(); i++) {
                                if (((String)spnResolution.getItemAtPosition(i)).equals(selectedItem.getResolution())) {
                                    spnResolution.setSelection(i);
                                    break;
                                }
                            }

                            // setText fires the TextWatcher above, which stores the same text back
                            // on this item.
                            tbxStartEpisode.setText(selectedItem.getStartEpisode());

                            ArrayList<ProgramDetailItem> detailList = selectedItem.getDetailList();
                            // Both branches clear the adapter first, so a null or empty detail
                            // list leaves the history empty instead of showing the last program's
                            // rows.
                            if (detailList != null && detailList.size() > 0) {
                                historyAdapter.removeAll();
                                for (ProgramDetailItem detail : detailList) {
                                    historyAdapter.addItem(detail);
                                }
                            } else {
                                historyAdapter.removeAll();
                            }
                            // Needed because addItem and removeAll change the adapter's list
                            // without notifying RecyclerView.
                            historyAdapter.notifyDataSetChanged();
                        }
                    }
                    catch (Exception ex) {
                        Log.e(LOG_TAG, Log.getStackTraceString(ex));
                    }
                }
            });
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, Log.getStackTraceString(ex));
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, normally
     * the main thread, so these toasts and the setProgramList call run there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerMsgConstants.SAVE_FAILED:
                    Toast.makeText(getActivity(), R.string.msg_SaveFailed, Toast.LENGTH_SHORT).show();
                    break;
                case HandlerMsgConstants.COMPLETED:
                    Toast.makeText(getActivity(), R.string.msg_Saved, Toast.LENGTH_SHORT).show();
                    break;
                case HandlerMsgConstants.DELETE_COMPLETED:
                    Toast.makeText(getActivity(), R.string.msg_Deleted, Toast.LENGTH_SHORT).show();
                    // Builds a new list without the deleted item instead of editing the current
                    // one, then sets it so observers fire. Example: indexes 1, 2 and 3 with 2
                    // selected give a new list of 1 and 3.
                    ArrayList<ProgramItem> pgmList = new ArrayList<>();
                    for (ProgramItem pgm : manageProgramViewModel.getProgramList().getValue()) {
                        if (pgm.getIdx() == manageProgramViewModel.getSelectedProgram().getValue().getIdx()) {
                            continue;
                        }
                        pgmList.add(pgm);
                    }
                    manageProgramViewModel.setProgramList(pgmList);
                    break;
            }
        }
    };
}
