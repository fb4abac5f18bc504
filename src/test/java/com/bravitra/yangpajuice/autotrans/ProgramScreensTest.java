package com.bravitra.yangpajuice.autotrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.yangpajuice.autotrans.db.DBHandler;
import com.bravitra.yangpajuice.autotrans.item.ProgramDetailItem;
import com.bravitra.yangpajuice.autotrans.item.ProgramItem;
import com.bravitra.yangpajuice.autotrans.ui.addprogram.AddProgramFragment;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The add-program and manage-programs screens, opened from the menu of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramScreensTest {

    private static MainActivity open(int menuId, int viewId) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(menuId);
        TestEnv.waitUntil(() -> activity.findViewById(viewId) != null);
        return activity;
    }

    private static void clickAndExpect(MainActivity activity, int buttonId, int toast) throws Exception {
        ShadowToast.reset();
        activity.findViewById(buttonId).performClick();
        String expected = activity.getString(toast);
        TestEnv.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void back(MainActivity activity) throws Exception {
        activity.getSupportFragmentManager().popBackStack();
        TestEnv.waitUntil(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void addsProgram() throws Exception {
        MainActivity activity = open(R.id.menu_addprogram, R.id.tbxProgramName);
        EditText name = activity.findViewById(R.id.tbxProgramName);
        name.setText("Show A");
        clickAndExpect(activity, R.id.btnAddProgram, R.string.msg_ProgramNameIsAdded);

        assertEquals("", name.getText().toString());
        back(activity);
        assertEquals(Arrays.asList("Show A"), TestEnv.homeList(activity));
        ProgramItem saved = activity.getDbHandler().selectProgram().get(0);
        assertEquals("720P", saved.getResolution());
        assertEquals("Y", saved.getUse());
        assertTrue(saved.getAddDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void tapsDuringASaveAddItOnce() throws Exception {
        MainActivity activity = open(R.id.menu_addprogram, R.id.tbxProgramName);
        TestEnv.waitForPass();
        ((EditText) activity.findViewById(R.id.tbxProgramName)).setText("Show A");
        // Another connection holds the database, so the first tap's save waits while two more come.
        SQLiteDatabase other = SQLiteDatabase.openDatabase(activity.getDatabasePath(MainActivity.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        other.beginTransaction();
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.btnAddProgram).performClick();
            Thread.sleep(200);
        }
        other.endTransaction();
        other.close();

        TestEnv.waitForThreads(AddProgramFragment.class);
        assertEquals(1, activity.getDbHandler().selectProgram().size());
    }

    @Test
    public void emptyNameAndEleventhProgramAreRefused() throws Exception {
        MainActivity activity = open(R.id.menu_addprogram, R.id.tbxProgramName);
        clickAndExpect(activity, R.id.btnAddProgram, R.string.msg_ProgramNameIsEmpty);
        assertEquals(0, activity.getDbHandler().selectProgram().size());

        for (int i = 1; i <= 10; i++) {
            TestEnv.saveProgram(activity.getDbHandler(), "Show " + i, "");
        }
        ((EditText) activity.findViewById(R.id.tbxProgramName)).setText("Show 11");
        clickAndExpect(activity, R.id.btnAddProgram, R.string.msg_OverProgramCount);
        assertEquals(10, activity.getDbHandler().selectProgram().size());
    }

    @Test
    public void managesProgramAndShowsItsHistory() throws Exception {
        DBHandler db = TestEnv.openDb();
        TestEnv.saveProgram(db, "Show A", "");
        ProgramItem showB = TestEnv.saveProgram(db, "Show B", "");
        ProgramDetailItem detail = new ProgramDetailItem();
        detail.setProgramIdx(showB.getIdx());
        detail.setName("Show B.E07.201007.720p-NEXT");
        detail.setEpisode("7");
        detail.setResolution("720p");
        detail.setAddDate("2026-12-01 10:00:00");
        db.insertProgramDetail(detail);
        db.close();

        MainActivity activity = open(R.id.menu_manageprogram, R.id.spnProgram);
        assertEquals("Show A", ((Spinner) activity.findViewById(R.id.spnProgram)).getSelectedItem().toString());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.lstHistory)).getAdapter().getItemCount());

        // Show A: 1080P from episode 3, shown again when the screen opens again.
        ((Spinner) activity.findViewById(R.id.spnResolution)).setSelection(1);
        ((EditText) activity.findViewById(R.id.tbxStartEpisode)).setText("3");
        clickAndExpect(activity, R.id.btnSave, R.string.msg_Saved);
        back(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_manageprogram);
        TestEnv.waitUntil(() -> activity.findViewById(R.id.spnProgram) != null);
        assertEquals("1080P", ((Spinner) activity.findViewById(R.id.spnResolution)).getSelectedItem());
        assertEquals("3", ((EditText) activity.findViewById(R.id.tbxStartEpisode)).getText().toString());

        // Show B's history holds its own row alone.
        Spinner programs = activity.findViewById(R.id.spnProgram);
        RecyclerView history = activity.findViewById(R.id.lstHistory);
        programs.setSelection(1);
        TestEnv.waitUntil(() -> history.getAdapter().getItemCount() == 1);
        history.measure(0, 0);
        history.layout(0, 0, 1000, 1000);
        assertEquals("회차:7 해상도:720p 추가:Y 삭제:N",
                ((TextView) history.getChildAt(0).findViewById(R.id.textView2)).getText().toString());

        // Delete hides Show B from the spinner and the home list; its rows stay, USE "N".
        clickAndExpect(activity, R.id.btnDelete, R.string.msg_Deleted);
        assertEquals(1, programs.getCount());
        assertEquals("Show A", programs.getItemAtPosition(0).toString());
        back(activity);
        assertEquals(Collections.singletonList("Show A"), TestEnv.homeList(activity));
        assertEquals(1, activity.getDbHandler().selectProgramDetail(showB.getIdx()).size());
        try (Cursor row = SQLiteDatabase.openDatabase(activity.getDatabasePath(MainActivity.DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY)
                .rawQuery("select USE from TB_PROGRAM where IDX = ?", new String[]{String.valueOf(showB.getIdx())})) {
            assertTrue(row.moveToFirst());
            assertEquals("N", row.getString(0));
        }
    }

    @Test
    public void saveOrDeleteWithoutProgramFails() throws Exception {
        MainActivity activity = open(R.id.menu_manageprogram, R.id.spnProgram);
        clickAndExpect(activity, R.id.btnSave, R.string.msg_SaveFailed);
        clickAndExpect(activity, R.id.btnDelete, R.string.msg_SaveFailed);
    }
}
