/*
 * Runs DownloadTask passes against a local Transmission daemon and the post titles written to
 * TestEnv.TITLES_FILE, then checks the torrents the daemon holds and the episodes the database
 * recorded. Before each test the daemon is emptied and the titles file cleared, so every name and
 * count comes only from the test itself. The tests cover which episodes a pass picks, that a later
 * pass takes only new posts, removal of completed torrents only when the server flag is set, and
 * where the scan of posts stops.
 */
package com.bravitra.yangpajuice.autotrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bravitra.yangpajuice.autotrans.common.CommonUtil;
import com.bravitra.yangpajuice.autotrans.db.DBHandler;
import com.bravitra.yangpajuice.autotrans.item.ProgramDetailItem;
import com.bravitra.yangpajuice.autotrans.item.ProgramItem;
import com.bravitra.yangpajuice.autotrans.item.TorDataItem;
import com.bravitra.yangpajuice.autotrans.torrent.DownloadTask;
import com.bravitra.yangpajuice.autotrans.torrent.Torrent;
import com.bravitra.yangpajuice.autotrans.transmission.TransInfo;
import com.bravitra.yangpajuice.autotrans.transmission.Transmission;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own pass against the listing-site stand-in and the local Transmission daemon.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    /**
     * A separate client on the daemon, used to inspect and clear torrents outside the app's pass.
     */
    private final Transmission transmission = new Transmission(
            CommonUtil.getUri("http://127.0.0.1", TestEnv.RPC_PORT, "transmission/rpc"), TestEnv.RPC_USER, TestEnv.RPC_PASSWORD);

    @Before
    public void emptyDaemonAndSite() throws Exception {
        // Clearing and asserting zero keeps torrents left by an earlier test out of torrentNames.
        transmission.remove(transmission.getAllList());
        assertEquals(0, transmission.getAllList().size());
        // With no titles this writes an empty file.
        posts();
    }

    /** The site's posts, oldest first; each title comes in 720p and 1080p. */
    private static void posts(String... titles) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String title : titles) {
            // Each title becomes two posts; "Show A.E03.201003" gives ".720p-NEXT" and
            // ".1080p-NEXT" lines, and the expected names show that only the 720p copy is taken.
            lines.add(title + ".720p-NEXT");
            lines.add(title + ".1080p-NEXT");
        }
        Files.write(Path.of(TestEnv.TITLES_FILE), lines);
    }

    /**
     * The TreeSet sorts the names and drops duplicates, so comparisons do not depend on the order
     * the daemon lists torrents in.
     */
    private TreeSet<String> torrentNames() {
        TreeSet<String> names = new TreeSet<>();
        for (TransInfo info : transmission.getAllList()) {
            names.add(info.getName());
        }
        return names;
    }

    /**
     * Keeps the order selectProgram gives, which the assertions expect to be newest episode first.
     */
    private static List<String> episodes(DBHandler db, String name) {
        List<String> episodes = new ArrayList<>();
        for (ProgramItem program : db.selectProgram()) {
            if (program.getName().equals(name)) {
                for (ProgramDetailItem detail : program.getDetailList()) {
                    episodes.add(detail.getEpisode());
                }
            }
        }
        return episodes;
    }

    @Test
    public void passFetchesEachNewEpisodeOnce() throws Exception {
        posts("Show A.E01.201001", "Show A.E02.201002", "Show B.E07.201007", "Show A.E03.201003",
                "Show A.E04.201004", "Show B.E08.201008", "Show A.E05.201005");
        DBHandler db = TestEnv.openDb();
        TestEnv.saveServer(db, false);
        // Start episode "3" for Show A; Show B has none.
        TestEnv.saveProgram(db, "Show A", "3");
        TestEnv.saveProgram(db, "Show B", "");
        // Closed before the activity starts, since MainActivity opens its own handler on the same
        // file.
        db.close();

        // MainActivity starts the pass; its end refreshes the home list.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.waitForPass();

        // Show A with start 3 yields E03 to E05, skipping E01 and E02. Show B with no start yields
        // only its newest post, E08, not E07. Only the 720p copies appear.
        TreeSet<String> expected = new TreeSet<>(Arrays.asList("Show A.E03.201003.720p-NEXT",
                "Show A.E04.201004.720p-NEXT", "Show A.E05.201005.720p-NEXT", "Show B.E08.201008.720p-NEXT"));
        assertEquals(expected, torrentNames());
        db = activity.getDbHandler();
        assertEquals(Arrays.asList("5", "4", "3"), episodes(db, "Show A"));
        assertEquals(Arrays.asList("8"), episodes(db, "Show B"));

        // Every post is already recorded, so this pass adds no torrent and no detail, and the
        // total stays at 4.
        new DownloadTask(db).run();
        assertEquals(expected, torrentNames());
        assertEquals(4, episodes(db, "Show A").size() + episodes(db, "Show B").size());

        // The same posts plus one new E06, which the next pass alone should fetch.
        posts("Show A.E01.201001", "Show A.E02.201002", "Show B.E07.201007", "Show A.E03.201003",
                "Show A.E04.201004", "Show B.E08.201008", "Show A.E05.201005", "Show A.E06.201006");
        new DownloadTask(db).run();
        expected.add("Show A.E06.201006.720p-NEXT");
        assertEquals(expected, torrentNames());
        assertEquals(Arrays.asList("6", "5", "4", "3"), episodes(db, "Show A"));
    }

    @Test
    public void completedTorrentIsRemovedOnlyWhenAsked() throws Exception {
        // nanoTime keeps the name unique across runs. The data is written straight into the
        // download directory, so the daemon can report the torrent complete, which the test waits
        // for below.
        File data = new File(TestEnv.DOWNLOAD_DIR, "done-" + System.nanoTime() + ".bin");
        Files.write(data.toPath(), new byte[40000]);
        File torrentFile = File.createTempFile("done", ".torrent");
        // Only the unique path is wanted; the empty temp file is removed so transmission-create
        // writes a new file there.
        torrentFile.delete();
        Process create = new ProcessBuilder("transmission-create", "-o", torrentFile.getPath(), data.getPath())
                .inheritIO().start();
        assertEquals(0, create.waitFor());
        // Here download is given a .torrent file path rather than a magnet.
        String torrentId = transmission.download(torrentFile.getPath());
        assertNotEquals("ERROR", torrentId);
        TestEnv.waitUntil(() -> transmission.getDownloadCompletedList().size() == 1);

        DBHandler db = TestEnv.openDb();
        ProgramItem program = TestEnv.saveProgram(db, "Show R", "");
        ProgramDetailItem detail = new ProgramDetailItem();
        detail.setProgramIdx(program.getIdx());
        detail.setName(data.getName());
        detail.setEpisode("1");
        detail.setTorrentId(torrentId);
        // Storing the daemon's torrent id is what lets the removal step match this detail.
        db.insertProgramDetail(detail);

        TestEnv.saveServer(db, false);
        new DownloadTask(db).run();
        assertEquals(1, transmission.getAllList().size());
        // With the flag off, the completed torrent stays and the detail read back from the
        // database still has a null removeDate.
        assertEquals(null, db.selectProgram().get(0).getDetailList().get(0).getRemoveDate());

        TestEnv.saveServer(db, true);
        new DownloadTask(db).run();
        // With the flag on, the completed torrent is removed and its detail gets a non-empty
        // removeDate.
        assertEquals(0, transmission.getAllList().size());
        assertTrue(db.selectProgram().get(0).getDetailList().get(0).getRemoveDate().length() > 0);
        db.close();
    }

    @Test
    public void scanStopsAfterTheLastRecordedEpisode() throws Exception {
        posts("Show A.E01.201001", "Show A.E02.201002", "Show A.E03.201003", "Show A.E04.201004");
        // A pinned notice heads the list with no subject link; the posts after it still count.
        Files.write(Path.of(TestEnv.TITLES_FILE), Arrays.asList("*Schedule"), StandardOpenOption.APPEND);
        ProgramItem program = new ProgramItem();
        program.setName("Show A");
        // Upper-case "720P", while the titles carry "720p".
        program.setResolution("720P");
        // A recorded episode above the start episode decides.
        program.setStartEpisode("1");
        ProgramDetailItem detail = new ProgramDetailItem();
        detail.setEpisode("2");
        program.getDetailList().add(detail);

        Torrent torrent = new Torrent();
        torrent.setSite();
        List<String> titles = new ArrayList<>();
        for (TorDataItem item : torrent.getList(program)) {
            titles.add(item.getTitle());
            assertTrue(item.getMagnet().startsWith("magnet:?xt=urn:btih:"));
        }
        // Newest first: the scan takes E04 and E03 and stops at the recorded episode 2, so E02 and
        // E01 are never returned.
        assertEquals(Arrays.asList("Show A.E04.201004.720p-NEXT", "Show A.E03.201003.720p-NEXT"), titles);
    }
}
