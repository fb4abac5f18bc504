package com.bravitra.yangpajuice.autotrans.torrent;

import android.util.Log;

import com.bravitra.yangpajuice.autotrans.common.CommonUtil;
import com.bravitra.yangpajuice.autotrans.db.DBHandler;
import com.bravitra.yangpajuice.autotrans.item.ProgramDetailItem;
import com.bravitra.yangpajuice.autotrans.item.ProgramItem;
import com.bravitra.yangpajuice.autotrans.item.ServerItem;
import com.bravitra.yangpajuice.autotrans.item.TorDataItem;
import com.bravitra.yangpajuice.autotrans.transmission.TransInfo;
import com.bravitra.yangpajuice.autotrans.transmission.Transmission;

import java.util.List;

/**
 * One pass of the app's own work: hands each new episode of the active programs to the server of
 * row 1 and records it, then removes completed torrents when that server asks for it. It blocks,
 * so it runs on a worker thread.
 */
public class DownloadTask implements Runnable {
	private static final String LOG_TAG = "DownloadTask";

	private DBHandler mDBHandler;

	public DownloadTask(DBHandler dbHandler) {
		mDBHandler = dbHandler;
	}

	@Override
	public void run() {
		try {
			// Without saved server settings there is nowhere to send anything.
			ServerItem server = mDBHandler.selectServer(1);
			if (server == null)
				return;

			Transmission transmission = new Transmission(CommonUtil.getUri(server.getServerAddress(), server.getServerPort(), server.getRpcAddress()), server.getId(), server.getPw());

			Torrent torrent = new Torrent();
			torrent.setSite();

			for (ProgramItem program : mDBHandler.selectProgram()) {
				for (TorDataItem torItem : torrent.getList(program)) {
					String torrentId = transmission.download(torItem.getMagnet());
					if (torrentId.equals("ERROR"))
						continue;

					// The episode is kept as a plain number ("E05" gives "5"), as getList reads it
					// back on the next pass.
					ProgramDetailItem detail = new ProgramDetailItem();
					detail.setProgramIdx(program.getIdx());
					detail.setName(torItem.getTitle());
					detail.setEpisode(String.valueOf(Integer.parseInt(torItem.getEpi1().substring(1))));
					detail.setResolution(torItem.getQuality());
					detail.setAddDate(CommonUtil.getCurrentDateTime());
					detail.setMagnet(torItem.getMagnet());
					detail.setTorrentId(torrentId);
					mDBHandler.insertProgramDetail(detail);
				}
			}

			if (server.isDeleteCompletedItem()) {
				List<TransInfo> removedList = transmission.remove(transmission.getDownloadCompletedList());
				for (ProgramItem program : mDBHandler.selectProgram()) {
					for (ProgramDetailItem detail : program.getDetailList()) {
						for (TransInfo removed : removedList) {
							if (String.valueOf(removed.getId()).equals(detail.getTorrentId()) && (detail.getRemoveDate() == null || detail.getRemoveDate().length() == 0)) {
								detail.setRemoveDate(CommonUtil.getCurrentDateTime());
								mDBHandler.updateProgramDetail(detail);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, Log.getStackTraceString(e));
		}
	}
}
