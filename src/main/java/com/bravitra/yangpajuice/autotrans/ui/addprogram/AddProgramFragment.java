/*
 * Lets the user name a new program and stores it through the host activity's database handler,
 * allowing at most ten saved programs. Typing copies the name into the ProgramItem held by
 * AddProgramViewModel. The add button runs the count check, fills defaults and inserts on a worker
 * thread, then posts a message code to mHandler. mHandler shows a toast on its own thread. After a
 * successful add, or when the limit is reached, it also puts a new ProgramItem into the view
 * model, whose observer then clears the text field. An AtomicBoolean keeps overlapping clicks from
 * saving at the same time.
 */
package com.bravitra.yangpajuice.autotrans.ui.addprogram;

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
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bravitra.yangpajuice.autotrans.MainActivity;
import com.bravitra.yangpajuice.autotrans.R;
import com.bravitra.yangpajuice.autotrans.common.CommonUtil;
import com.bravitra.yangpajuice.autotrans.constants.HandlerMsgConstants;
import com.bravitra.yangpajuice.autotrans.constants.ProgramConstants;
import com.bravitra.yangpajuice.autotrans.db.DBHandler;
import com.bravitra.yangpajuice.autotrans.item.ProgramItem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AddProgramFragment extends Fragment {
    private static final String LOG_TAG = "AddProgramFragment";

    /**
     * Taken from MainActivity in onCreateView and used from the worker threads that the add button
     * starts.
     */
    private DBHandler mActivityDbHandler = null;
    private AddProgramViewModel addProgramViewModel;
    private EditText tbxProgramName = null;
    private Button btnAddProgram = null;
    /**
     * True while one click's worker thread holds the right to save; compareAndSet in run() gives
     * that right to at most one thread at a time.
     */
    private final AtomicBoolean mIsClicked = new AtomicBoolean(false);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the host is MainActivity; any other host makes this cast throw.
        mActivityDbHandler = ((MainActivity)getActivity()).getDbHandler();
        // Scoped to this fragment, so the item being edited lives in the view model rather than in
        // fragment fields.
        addProgramViewModel = ViewModelProviders.of(this).get(AddProgramViewModel.class);
        View root = inflater.inflate(R.layout.fragment_addprogram, container, false);

        // setControl must run first, because the listeners and the observer dereference the views
        // it finds.
        setControl(root);
        setLisener();
        setObserve();

        return root;
    }

    private void setControl(View c) {
        tbxProgramName = c.findViewById(R.id.tbxProgramName);
        btnAddProgram = c.findViewById(R.id.btnAddProgram);
    }

    private void setLisener() {
        try {
            btnAddProgram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A new thread per click keeps the database query and insert off the main
                        // thread; results come back only as messages to mHandler.
                        new Thread() {
                            @Override
                            public void run() {
                                // While a save is still running, further clicks are skipped.
                                // Only the thread that set the flag clears it, in finally on
                                // every path, including the early return.
                                boolean isSaving = mIsClicked.compareAndSet(false, true);
                                try {
                                    if (isSaving) {
                                        // 유저는 10개 까지 프로그램 설정 할 수 있게 한다.
                                        ArrayList<ProgramItem> items = mActivityDbHandler.selectProgram();
                                        // A null list counts as zero programs. Example: with 10
                                        // saved, size() < 10 is false and OVER_PROGRAM_COUNT is
                                        // sent.
                                        if (items == null || items.size() < 10) {
                                            // The value is the same object the text watcher writes
                                            // into, so the insert sees the latest typed name
                                            // without any view model update.
                                            ProgramItem item = addProgramViewModel.getProgramItem().getValue();
                                            // An empty name stops the save and sends
                                            // PROGRAM_NAME_IS_EMPTY. The item is kept so the user
                                            // can correct it.
                                            if (item.getName().length() == 0) {
                                                Message msg = mHandler.obtainMessage();
                                                msg.what = HandlerMsgConstants.PROGRAM_NAME_IS_EMPTY;
                                                mHandler.sendMessage(msg);
                                                return;
                                            }
                                            else {
                                                // Blank fields get defaults written into the item
                                                // itself before the insert. For example, an empty
                                                // resolution becomes RESOLUTION_720P, an empty add
                                                // date becomes the current date and time, and an
                                                // empty use flag becomes USE_YES.
                                                if (item.getResolution().length() == 0) {
                                                    item.setResolution(ProgramConstants.RESOLUTION_720P);
                                                }

                                                if (item.getAddDate().length() == 0) {
                                                    item.setAddDate(CommonUtil.getCurrentDateTime());
                                                }

                                                if (item.getUse().length() == 0) {
                                                    item.setUse(ProgramConstants.USE_YES);
                                                }

                                                // The returned id decides the message below; the
                                                // item is not reset here, only when mHandler
                                                // receives PROGRAM_NAME_IS_ADDED.
                                                long id = mActivityDbHandler.insertProgram(item);
                                                Message msg = mHandler.obtainMessage();
                                                // Only a positive row id sends PROGRAM_NAME_IS_ADDED.
                                                // Otherwise what keeps the value from obtainMessage,
                                                // which matches no case in mHandler, so no toast is
                                                // shown and the form is not reset.
                                                if (id > 0) {
                                                    msg.what = HandlerMsgConstants.PROGRAM_NAME_IS_ADDED;
                                                }
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                        else {
                                            // At the limit nothing is inserted; mHandler reports
                                            // it and also clears the form.
                                            Message msg = mHandler.obtainMessage();
                                            msg.what = HandlerMsgConstants.OVER_PROGRAM_COUNT;
                                            mHandler.sendMessage(msg);
                                        }
                                    }
                                }
                                catch (Exception ex) {
                                    // A failure inside the save is only logged and no message is
                                    // sent, so the user sees no toast; finally still clears the
                                    // flag.
                                    Log.e(LOG_TAG,Log.getStackTraceString(ex));
                                }
                                finally {
                                    if (isSaving)
                                        mIsClicked.set(false);
                                }
                            }
                        }.start();
                    }
                    catch (Exception ex) {
                        // This catch covers only creating and starting the thread; errors inside
                        // run() are handled there.
                        Log.e(LOG_TAG,Log.getStackTraceString(ex));
                    }
                }
            });

            // Edits are written into the current item in place instead of through setProgramItem,
            // so the observer is not notified and does not call setText back into this same field.
            tbxProgramName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs after each edit with the whole text, so the item's name matches the
                    // field.
                    addProgramViewModel.getProgramItem().getValue().setName(editable.toString());
                }
            });
        }
        catch(Exception ex) {
            Log.e(LOG_TAG,Log.getStackTraceString(ex));
        }
    }

    private void setObserve() {
        try {
            // Bound to the fragment's lifecycle. It fires when the view model receives a new item,
            // such as the fresh ProgramItem that mHandler sets after an add, and copies that
            // item's name into the field.
            addProgramViewModel.getProgramItem().observe(this, new Observer<ProgramItem>() {
                @Override
                public void onChanged(ProgramItem programItem) {
                    try {
                        if (programItem != null) {
                            // setText triggers afterTextChanged, which writes the same name back
                            // into the new item, keeping field and item in step.
                            tbxProgramName.setText(programItem.getName());
                        }
                    }
                    catch (Exception ex) {
                        Log.e(LOG_TAG,Log.getStackTraceString(ex));
                    }
                }
            });
        }
        catch (Exception ex) {
            Log.e(LOG_TAG,Log.getStackTraceString(ex));
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * toasts and LiveData updates run there rather than on the worker thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case HandlerMsgConstants.PROGRAM_NAME_IS_EMPTY:
                    Toast.makeText(getActivity(), R.string.msg_ProgramNameIsEmpty,Toast.LENGTH_SHORT).show();
                    break;
                case HandlerMsgConstants.PROGRAM_NAME_IS_ADDED:
                    Toast.makeText(getActivity(), R.string.msg_ProgramNameIsAdded,Toast.LENGTH_SHORT).show();
                    // Setting a new empty item notifies the observer, which clears the name field
                    // for the next entry.
                    addProgramViewModel.setProgramItem(new ProgramItem());
                    break;
                case HandlerMsgConstants.OVER_PROGRAM_COUNT:
                    Toast.makeText(getActivity(), R.string.msg_OverProgramCount,Toast.LENGTH_SHORT).show();
                    // When over the limit, the typed name is discarded the same way.
                    addProgramViewModel.setProgramItem(new ProgramItem());
                    break;
            }
        }
    };
}
