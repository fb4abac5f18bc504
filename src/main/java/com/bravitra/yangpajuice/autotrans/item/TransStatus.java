package com.bravitra.yangpajuice.autotrans.item;

/**
 * The order must match Transmission's numeric status codes 0 to 7, because TransInfo maps a code
 * to a constant by ordinal.
 */
public enum TransStatus {
    STOPPED, // Torrent is stopped
    CHECK_WAIT, // Queued to check files
    CHECK, // Checking files
    DOWNLOAD_WAIT, // Queued to download
    DOWNLOAD, // Downloading
    SEED_WAIT, // Queued to seed
    SEED, // Seeding
    ISOLATED // Torrent can't find peers
}
