package com.bravitra.yangpajuice.autotrans;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.bravitra.yangpajuice.autotrans.db.DBHandler;
import com.bravitra.yangpajuice.autotrans.item.ProgramItem;
import com.bravitra.yangpajuice.autotrans.item.ServerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: waiting on the app's worker threads, and the local Transmission daemon and
 * listing-site stand-in that .ci/run starts and names in system properties.
 */
final class TestEnv {
    static final String RPC_PORT = System.getProperty("autotrans.test.rpc.port");
    static final String RPC_USER = System.getProperty("autotrans.test.rpc.user");
    static final String RPC_PASSWORD = System.getProperty("autotrans.test.rpc.password");
    static final String DOWNLOAD_DIR = System.getProperty("autotrans.test.download.dir");
    static final String TITLES_FILE = System.getProperty("autotrans.test.titles");

    /** Runs the main looper until the condition holds, for 60 s at most. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Waits for the passes that MainActivity starts, then lets their end refresh the home list. */
    static void waitForPass() throws InterruptedException {
        waitForThreads(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no worker thread that the owner's code starts is running. */
    static void waitForThreads(Class<?> owner) throws InterruptedException {
        String ownThread = owner.getName() + "$";
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getName().startsWith(ownThread)));
    }

    static DBHandler openDb() {
        return DBHandler.open(RuntimeEnvironment.getApplication(), MainActivity.DB_NAME);
    }

    /** Saves server row 1 for the local daemon. */
    static void saveServer(DBHandler db, boolean deleteCompletedItem) {
        ServerItem server = db.selectServer(1);
        boolean isNew = server == null;
        server = isNew ? new ServerItem() : server;
        server.setServerAddress("http://127.0.0.1");
        server.setServerPort(RPC_PORT);
        server.setId(RPC_USER);
        server.setPw(RPC_PASSWORD);
        server.setDeleteCompletedItem(deleteCompletedItem);
        if (isNew) {
            db.insertServer(server);
        } else {
            db.updateServer(server);
        }
    }

    /** Saves an active program; a select opens the database that the insert writes through. */
    static ProgramItem saveProgram(DBHandler db, String name, String startEpisode) {
        db.selectProgram();
        ProgramItem program = new ProgramItem();
        program.setName(name);
        program.setStartEpisode(startEpisode);
        program.setResolution("720P");
        program.setUse("Y");
        program.setIdx((int) db.insertProgram(program));
        return program;
    }

    static List<String> homeList(MainActivity activity) {
        ListView list = activity.findViewById(R.id.lstProgram);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        return names;
    }
}
