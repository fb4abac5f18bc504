package com.bravitra.yangpajuice.autotrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The server settings screen against the local Transmission daemon.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigFragmentTest {
    /**
     * Replaced in saveAndExpect after the first destroy, so it always holds the activity that is
     * still alive.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void openScreen() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        openConfig(controller.get());
    }

    private static void openConfig(MainActivity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_config);
        // The menu click commits the fragment transaction, which does not run at once, so the test
        // waits until a field of the screen exists before touching it.
        TestEnv.waitUntil(() -> activity.findViewById(R.id.tbxServerAddress) != null);
    }

    private void saveAndExpect(String address, String password, int toast) throws Exception {
        MainActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.tbxServerAddress)).setText(address);
        ((EditText) activity.findViewById(R.id.tbxPort)).setText(TestEnv.RPC_PORT);
        ((EditText) activity.findViewById(R.id.tbxRpcUrl)).setText("transmission/rpc");
        ((EditText) activity.findViewById(R.id.tbxId)).setText(TestEnv.RPC_USER);
        ((EditText) activity.findViewById(R.id.tbxPassword)).setText(password);
        // performClick toggles the box, so the checked assertion after the restart holds only if
        // the box starts unchecked.
        activity.findViewById(R.id.cbxDeleteCompletedItem).performClick();
        assertEquals(address + ":" + TestEnv.RPC_PORT + "/transmission/rpc",
                ((TextView) activity.findViewById(R.id.lblFullUri)).getText().toString());

        activity.findViewById(R.id.btnSave).performClick();
        String expected = activity.getString(toast);
        // The toast's resource id tells success from failure; the test waits for that exact text
        // instead of sleeping.
        TestEnv.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // onDestroy closes the shared database handle, so the rebuilt activity reads what was
        // written to the file.
        controller.destroy();

        // Started again, the screen shows the saved values.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        openConfig(activity);
        // The pass that this start runs with the saved server ends.
        TestEnv.waitForPass();
        assertEquals(address, ((EditText) activity.findViewById(R.id.tbxServerAddress)).getText().toString());
        assertEquals(TestEnv.RPC_PORT, ((EditText) activity.findViewById(R.id.tbxPort)).getText().toString());
        assertEquals(TestEnv.RPC_USER, ((EditText) activity.findViewById(R.id.tbxId)).getText().toString());
        assertEquals(password, ((EditText) activity.findViewById(R.id.tbxPassword)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.cbxDeleteCompletedItem)).isChecked());
    }

    @Test
    public void savesServerAndConnects() throws Exception {
        MainActivity activity = controller.get();
        // Before any save, the label shows the ServerItem defaults joined by getUri.
        assertEquals("http://example.com:9091/transmission/rpc",
                ((TextView) activity.findViewById(R.id.lblFullUri)).getText().toString());

        saveAndExpect("http://127.0.0.1", TestEnv.RPC_PASSWORD, R.string.msg_Saved);
    }

    @Test
    public void wrongPasswordFailsButKeepsTheValues() throws Exception {
        // The "wrong-" prefix makes a password the daemon rejects, while the address and other
        // values are the same as in the passing test.
        saveAndExpect("http://127.0.0.1", "wrong-" + TestEnv.RPC_PASSWORD, R.string.msg_ConnectionFailed);
    }
}
