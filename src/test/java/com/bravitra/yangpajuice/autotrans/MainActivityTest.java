/*
 * Checks two things. First, the home list shows only programs that were not deleted, and no cursor
 * is left open once the activity is destroyed. Second, a database built with the version 1 schema
 * opens through DBHandler.open with its rows still readable and the later columns at their
 * defaults.
 */
package com.bravitra.yangpajuice.autotrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravitra.yangpajuice.autotrans.db.DBHandler;
import com.bravitra.yangpajuice.autotrans.item.ProgramItem;
import com.bravitra.yangpajuice.autotrans.item.ServerItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeListShowsTheActivePrograms() throws Exception {
        DBHandler db = TestEnv.openDb();
        TestEnv.saveProgram(db, "Show A", "");
        ProgramItem hidden = TestEnv.saveProgram(db, "Show B", "");
        // The deleted program must not reach the home list.
        db.deleteProgram(hidden);
        db.close();
        // Clears close-guard errors raised while preparing the data, so only those from the
        // activity are counted.
        ShadowCloseGuard.reset();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(Arrays.asList("Show A"), TestEnv.homeList(controller.get()));
        // Every cursor read is closed: nothing is left open once the activity is gone.
        TestEnv.waitForPass();
        controller.destroy();
        // Robolectric records an error here for each tracked resource, such as a cursor, that was
        // released without being closed.
        assertEquals(Collections.emptyList(), ShadowCloseGuard.getErrors());
    }

    @Test
    public void versionOneDatabaseIsUpgraded() {
        Context context = RuntimeEnvironment.getApplication();
        // The database directory may not exist yet in a fresh test environment.
        context.getDatabasePath("v1.db").getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("v1.db"), null);
        // These version 1 tables have no delete-completed column in TB_SERVER and no REMOVE_DATE
        // column in TB_PROGRAM_DETAIL.
        v1.execSQL("create table TB_SERVER(IDX integer primary key autoincrement, NAME text, SERVER_ADDRESS text not null, SERVER_PORT text, RPC_ADDRESS text, ID text, PASSWORD text)");
        v1.execSQL("create table TB_PROGRAM(IDX integer primary key autoincrement, NAME text not null, START_EPISODE text, RESOLUTION text, ADD_DATE text, USE text default 'N')");
        v1.execSQL("create table TB_PROGRAM_DETAIL(IDX integer primary key autoincrement, PROGRAM_IDX integer not null, NAME text not null, EPISODE text, RESOLUTION text, ADD_DATE text, START_DATE text, END_DATE text, MAGNET text, TORRENT_ID text)");
        v1.execSQL("insert into TB_SERVER(IDX, SERVER_ADDRESS, SERVER_PORT, RPC_ADDRESS, ID, PASSWORD) values (1, 'http://127.0.0.1', '9091', 'transmission/rpc', 'me', 'cHc=')");
        v1.execSQL("insert into TB_PROGRAM(IDX, NAME, USE) values (1, 'Show A', 'Y')");
        v1.execSQL("insert into TB_PROGRAM_DETAIL(PROGRAM_IDX, NAME, EPISODE) values (1, 'Show A.E01.720p', '1')");
        // Version 1 is what makes DBHandler.open treat the file as old and upgrade it.
        v1.setVersion(1);
        v1.close();

        DBHandler db = DBHandler.open(context, "v1.db");
        ServerItem server = db.selectServer(1);
        List<ProgramItem> programs = db.selectProgram();

        assertNotNull(server);
        assertEquals("pw", server.getPw());
        // The flag missing from version 1 reads as false after the upgrade.
        assertFalse(server.isDeleteCompletedItem());
        assertEquals(1, programs.get(0).getDetailList().size());
        // A detail row from before the upgrade has no removal date.
        assertNull(programs.get(0).getDetailList().get(0).getRemoveDate());
        db.close();
    }
}
