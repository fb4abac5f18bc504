/*
 * Shows the programs from the database in a list, swaps that list for one of three fragment
 * screens picked from the options menu, and starts one background DownloadTask pass when the
 * activity is created. The DBHandler opened in onCreate is shared by the list, the pass thread and
 * the fragments, which reach it through getDbHandler; onDestroy closes it. The list is rebuilt in
 * two cases: when the back stack empties, and when the pass reports COMPLETED through mHandler.
 * mHandler runs on the main thread, so the adapter is only ever set there.
 */
package com.bravitra.yangpajuice.autotrans;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravitra.yangpajuice.autotrans.constants.HandlerMsgConstants;
import com.bravitra.yangpajuice.autotrans.db.DBHandler;
import com.bravitra.yangpajuice.autotrans.torrent.DownloadTask;
import com.bravitra.yangpajuice.autotrans.ui.addprogram.AddProgramFragment;
import com.bravitra.yangpajuice.autotrans.ui.config.ConfigFragment;
import com.bravitra.yangpajuice.autotrans.ui.manageprogram.ManageProgramFragment;
import com.bravitra.yangpajuice.autotrans.ui.manageprogram.ProgramListAdapter;

/**
 * Home screen: lists the active programs and opens the three screens from the options menu. It
 * owns the database handler that every fragment takes through getDbHandler.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The file name under the app's database directory; AppLauncher uses the same constant to find
     * the file it copies in and out.
     */
    public static final String DB_NAME = "autotrans.db";

    private DBHandler mDbHandler = null;
    private ListView lstProgram = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must come before setProgramList and the thread start, since both read mDbHandler.
        mDbHandler = DBHandler.open(this, DB_NAME);
        lstProgram = findViewById(R.id.lstProgram);
        setProgramList();

        // Back from the last screen shows the home list again, refreshed.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // A count of zero means no screen is left over the container, so the list hidden
                // in onOptionsItemSelected is shown again and re-read to pick up changes made in
                // the screens.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    lstProgram.setVisibility(View.VISIBLE);
                    setProgramList();
                }
            }
        });

        // Fetches new episodes and removes completed torrents off the main thread.
        new Thread() {
            @Override
            public void run() {
                // Runs synchronously on this worker thread; DownloadTask catches and logs any
                // Exception itself, so the line below is reached even after a failed pass.
                new DownloadTask(mDbHandler).run();
                // The worker may not touch the ListView, so it only signals; mHandler rebuilds the
                // list on the main thread.
                mHandler.sendEmptyMessage(HandlerMsgConstants.COMPLETED);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        mDbHandler.close();
        super.onDestroy();
    }

    public DBHandler getDbHandler() {
        return mDbHandler;
    }

    private void setProgramList() {
        // Each call builds a new adapter over a fresh query, so the list shows current rows;
        // MainActivityTest expects a deleted program to be left out.
        lstProgram.setAdapter(new ProgramListAdapter(mDbHandler.selectProgram()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.menu_addprogram:
                fragment = new AddProgramFragment();
                break;
            case R.id.menu_manageprogram:
                fragment = new ManageProgramFragment();
                break;
            case R.id.menu_config:
                fragment = new ConfigFragment();
                break;
            default:
                // Any other item goes to the base class and leaves the list visible.
                return super.onOptionsItemSelected(item);
        }

        // Hidden while a screen fills the container; the back-stack listener shows it again.
        lstProgram.setVisibility(View.GONE);
        // addToBackStack is what lets Back pop the screen and bring the entry count back to zero,
        // which triggers the listener's refresh.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
        return true;
    }

    /**
     * Created without a Looper argument while the activity is being built, so it handles messages
     * on the main thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored.
            if (msg.what == HandlerMsgConstants.COMPLETED) {
                setProgramList();
            }
        }
    };
}
