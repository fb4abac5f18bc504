/*
 * Names the TB_PROGRAM_DETAIL table and its columns and builds its create statement. Each row
 * records one episode item of a program, with its magnet link and torrent id, and several date
 * columns stored as text.
 */
package com.bravitra.yangpajuice.autotrans.db.table;

import android.provider.BaseColumns;

public class TbProgramDetail implements BaseColumns {
	static public final String _TABLENAME0 = "TB_PROGRAM_DETAIL";

    static public final String IDX = "IDX";
    static public final String PROGRAM_IDX = "PROGRAM_IDX";
    static public final String NAME = "NAME";
    static public final String EPISODE = "EPISODE";
    static public final String RESOLUTION = "RESOLUTION";
    static public final String ADD_DATE = "ADD_DATE";
    static public final String REMOVE_DATE = "REMOVE_DATE";
    static public final String START_DATE = "START_DATE";
    static public final String END_DATE = "END_DATE";
    static public final String MAGNET = "MAGNET";
    static public final String TORRENT_ID = "TORRENT_ID";

	/**
	 * PROGRAM_IDX links a row to a program's IDX by value only, since no foreign key is declared,
	 * so deleting a program leaves its detail rows unless the caller removes them. EPISODE and all
	 * dates are free text.
	 */
	static public final String _CREATE0 = "create table if not exists "
										+ _TABLENAME0 + "("
                                        + IDX + " integer primary key autoincrement, "
                                        + PROGRAM_IDX + " integer not null, "
                                        + NAME + " text not null, "
                                        + EPISODE + " text, "
										+ RESOLUTION + " text, "
										+ ADD_DATE + " text, "
                                        + REMOVE_DATE + " text, "
                                        + START_DATE + " text, "
                                        + END_DATE + " text, "
                                        + MAGNET + " text, "
                                        + TORRENT_ID + " text "
										+ ") ";
}
