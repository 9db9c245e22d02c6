package com.brinedor.fotoableadmanager.util;

import android.app.DownloadManager;

/**
 * This package's name for the shared DownloadManagerPro.
 */
public class DownloadManagerPro extends com.brinedor.commonlibrary.util.DownloadManagerPro {

    /**
     * Adds nothing; all behaviour comes from the shared superclass.
     */
    public DownloadManagerPro(DownloadManager downloadManager) {
        super(downloadManager);
    }
}
