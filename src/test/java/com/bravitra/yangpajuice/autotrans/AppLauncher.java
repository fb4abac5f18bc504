package com.bravitra.yangpajuice.autotrans;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, and prints what the home list shows, before and after
 * the pass that the start runs. Not part of the test run:
 * mvn test -Dtest=AppLauncher -Dautotrans.db=/path/autotrans.db
 * The database file is copied in when it exists, and out again at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File appDb = context.getDatabasePath(MainActivity.DB_NAME);
        File userDb = new File(System.getProperty("autotrans.db", "autotrans.db"));
        if (userDb.exists()) {
            appDb.getParentFile().mkdirs();
            Files.copy(userDb.toPath(), appDb.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("AutoTrans home list: " + TestEnv.homeList(activity));
        TestEnv.waitForPass();
        System.out.println("AutoTrans home list after the pass: " + TestEnv.homeList(activity));

        activity.getDbHandler().close();
        Files.copy(appDb.toPath(), userDb.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("AutoTrans database: " + userDb.getAbsolutePath());
    }
}
