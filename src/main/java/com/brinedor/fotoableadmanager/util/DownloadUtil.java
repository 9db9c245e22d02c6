/*
 * Wraps Android's DownloadManager in a singleton that tracks downloads and tells registered
 * listeners when each one is paused, resumed, progressing, completed or failed. init creates the
 * instance, and getInstance throws until init has run. The constructor registers a completion
 * receiver and schedules a once-a-second poll on a shared static executor. Each poll queries bytes
 * and status for every tracked id and passes them to the onDownload* methods. Those methods
 * compare the status with the DownloadInfo stored in downloadInfoMap, so each change is reported
 * once. Public calls change the downloads and update that same state; a completed download is
 * dropped from tracking, while paused and failed ones stay tracked.
 */
package com.brinedor.fotoableadmanager.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Use DownloadManager Only The min API is 9
 *
 */
public class DownloadUtil {

    private static final String TAG = "DownloadUtil";

    private static DownloadUtil instance = null;

    private DownloadManager downloadManager = null;

    private DownloadManagerPro downloadManagerPro = null;

    /**
     * Static and shared by every instance, so the poll task runs on one of these pool threads, and
     * listener callbacks from the poll arrive on that thread rather than the main thread.
     */
    public static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(10-1);

    private Context context = null;

    private Handler handler = null;

    /**
     * Copy-on-write lists let listeners be added or removed on other threads while the poll thread
     * iterates over them.
     */
    private List<DownloadStateLisrener> lisreners = new CopyOnWriteArrayList<DownloadStateLisrener>();

    private DownloadChangeObserver downloadChangeObserver = null;

    private DownloadStateReciver downloadStateReciver = null;

    /**
     * This list is what the poll walks, and the map holds each id's last known state; the two are
     * kept in step by recordDownloadInfo and removeDownloadInfo.
     */
    private List<Long> downloadIds = new CopyOnWriteArrayList<Long>();

    private Map<Long, DownloadInfo> downloadInfoMap = new ConcurrentHashMap<>();

    Runnable command = new Runnable() {
        @Override
        public void run() {
            DownloadUtil.this.queryToUpdateProgress();
        }
    };

    private DownloadUtil(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
        // Handler on the main looper, which the content observer uses to deliver onChange.
        handler = new Handler(context.getMainLooper());

        downloadChangeObserver = new DownloadChangeObserver();
        context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadChangeObserver);
        downloadStateReciver = new DownloadStateReciver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        context.registerReceiver(downloadStateReciver, filter);

        // detroy shuts the static executor down, so a later init needs a fresh one before it can
        // schedule.
        if (scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors.newScheduledThreadPool(10-1);
        }
        // Starts at once and repeats every second until the executor is shut down.
        scheduledExecutorService.scheduleAtFixedRate(command,0,1, TimeUnit.SECONDS);
    }

    private void recordDownloadInfo(long downloadid, DownloadInfo info) {

        info.downloadId = downloadid;
        info.lastTime = System.currentTimeMillis();
        downloadIds.add(downloadid);
        downloadInfoMap.put(downloadid, info);
    }

    private boolean removeDownloadInfo(long downloadid) {
        // With a List<Long>, a long argument boxes to Long and calls remove(Object), so this
        // removes the id by value, not by index.
        downloadIds.remove(downloadid);
        return downloadInfoMap.remove(downloadid) != null;
    }

    /**
     * An unknown id is added to tracking here, so any id that passes through the query methods or
     * the completion broadcast is polled from then on.
     */
    private DownloadInfo getDownloadInfo(long downloadid) {
        DownloadInfo info = downloadInfoMap.get(downloadid);

        if (info == null) {
            recordDownloadInfo(downloadid, new DownloadInfo());
            info = downloadInfoMap.get(downloadid);
        }
        return info;
    }


    private void updateDwonloadInfo(long downloadid, final long lastTime, final int downloadedSize) {
        DownloadInfo info = getDownloadInfo(downloadid);

        if (info != null) {
            info.downloadedSize = downloadedSize;
            info.lastTime = lastTime;
            // Sets the status directly without notifying; callers do their own comparing before
            // this.
            info.status = DownloadManager.STATUS_RUNNING;
        }
    }

    private void updateDwonloadInfo(long downloadid, final int status) {
        DownloadInfo info = getDownloadInfo(downloadid);

        if (info != null) {
            info.status = status;
        }
    }


    public static DownloadUtil getInstance() throws Exception {

        if (instance == null) {
            throw new Exception("init method must be invoke first in Application onCreate");
        }

        return instance;
    }

    public static void init(Context context) {
        instance = new DownloadUtil(context);
    }

    public void detroy() {
        context.getContentResolver().unregisterContentObserver(downloadChangeObserver);
        context.unregisterReceiver(downloadStateReciver);
        // The executor is static, so this stops polling for every instance, not just this one;
        // the next init starts a new one.
        scheduledExecutorService.shutdown();
    }

    public void addDownloadStateLisrener(DownloadStateLisrener lisrener) {

        if (lisrener != null) {
            lisreners.add(lisrener);
        }
    }

    public void removeDownloadStateLisrener(DownloadStateLisrener lisrener) {

        if (lisrener != null) {
            lisreners.remove(lisrener);
        }
    }

    public boolean isDownloaded(String urlString){

        return  false;
    }

    /**
     * Returns -1 when building or enqueueing the request throws; otherwise the id is tracked at
     * once. The new DownloadInfo starts in a status that differs from RUNNING, so
     * onDownloadResumed always fires onResumed for a fresh download.
     */
    public long download(String title,String desc,String downloadUrl,String localPath,String filename){
        long downloadId = -1;

        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setDestinationInExternalPublicDir(localPath,filename);
            request.setTitle(title);
            request.setDescription(desc);
            request.setVisibleInDownloadsUi(false);
            request.allowScanningByMediaScanner();
            downloadId = downloadManager.enqueue(request);

            recordDownloadInfo(downloadId,new DownloadInfo());
            onDownloadResumed(downloadId);
        }catch (Exception e){
            downloadId = -1;
        }

        return downloadId;
    }

    public boolean pauseDownload(long downloadid){

        downloadManagerPro.pauseDownload(downloadid);
        // Marking the download paused here means a later poll that sees STATUS_PAUSED does not
        // notify a second time.
        onDownloadPaused(downloadid);

        return true;
    }

    public boolean resumeDownload(long downloadid) {

        boolean result = true;

        // A failed download cannot simply be resumed, so it is restarted; the restart path also
        // sends onResumed.
        if (DownloadManager.STATUS_FAILED == downloadManagerPro.getStatusById(downloadid)) {
            result = restartDownload(downloadid);
        } else {
            downloadManagerPro.resumeDownload(downloadid);
            onDownloadResumed(downloadid);
        }

        return result;
    }

    public boolean restartDownload(long downloadid) {

        downloadManagerPro.restartDownload(downloadid);
        onDownloadResumed(downloadid);
        return true;
    }

    public boolean removeDownload(long downloadid){
        int result = downloadManager.remove(downloadid);
        // Tracking is dropped whether or not DownloadManager removed anything, so a removed
        // download never gets onCompleted.
        removeDownloadInfo(downloadid);
        return  result > 0;
    }

    /**
     * 下载暂停时调用
     *
     * @param downloadid
     */
    private void onDownloadPaused(long downloadid) {
        DownloadInfo info = getDownloadInfo(downloadid);
        // Notifies only on a change of status, so repeated polls of a paused download stay silent.
        if (info != null && info.status != DownloadManager.STATUS_PAUSED) {

            updateDwonloadInfo(downloadid, DownloadManager.STATUS_PAUSED);

            for (DownloadStateLisrener lisrener : lisreners) {
                lisrener.onPaused(downloadid);
            }
        }
    }

    /**
     * 下载恢复时调用
     *
     * @param downloadid
     */
    private void onDownloadResumed(long downloadid) {
        DownloadInfo info = getDownloadInfo(downloadid);
        if (info != null && info.status != DownloadManager.STATUS_RUNNING) {

            updateDwonloadInfo(downloadid, DownloadManager.STATUS_RUNNING);

            for (DownloadStateLisrener lisrener : lisreners) {
                lisrener.onResumed(downloadid);
            }
        }
    }

    /**
     * 下载成功完成时调用
     *
     * @param downloadid
     */
    private void onDownloadCompleted(long downloadid) {

        // Removed before notifying, so the poll stops querying this id; only the call that removes
        // it notifies, so the poll and the completion broadcast report the same id once.
        if (removeDownloadInfo(downloadid)) {

            for (DownloadStateLisrener lisrener : lisreners) {
                lisrener.onCompleted(downloadid);
            }
        }
    }

    /**
     * 下载失败时调用
     *
     * @param downloadid
     */
    private void onDownloadFailed(long downloadid) {
        DownloadInfo info = getDownloadInfo(downloadid);
        if (info != null && info.status != DownloadManager.STATUS_FAILED) {

            updateDwonloadInfo(downloadid, DownloadManager.STATUS_FAILED);

            for (DownloadStateLisrener lisrener : lisreners) {
                lisrener.onFailed(downloadid);
            }
        }
    }

    /**
     * when download is running!
     *
     * @param downloadid
     * @param onceDownloadedSize
     */
    private void onDownloadProgressUpdated(long downloadid, final int onceDownloadedSize, final int total) {

        DownloadInfo info = getDownloadInfo(downloadid);

        // A running download whose byte count has not changed gets no update, so a stalled
        // download sends nothing.
        if (info != null && info.downloadedSize != onceDownloadedSize) {

            final long curTime = System.currentTimeMillis();


            long costTimeMs = curTime - info.lastTime;
            // Equal timestamps would divide the float by zero and report an infinite speed, so the
            // interval is forced to at least 1 ms.
            if (costTimeMs == 0) {
                costTimeMs = 1;
            }

            int newBytes = onceDownloadedSize - info.downloadedSize;
            // Bytes times 1000 divided by 1024, then divided by elapsed ms, gives KB per second.
            // For example, 512000 new bytes in 1000 ms gives 500 × 1000 / 1000 = 500 KB/s. The
            // first interval is measured from when the id began to be tracked.
            float costKb = (newBytes / 1024.0f) * 1000;
            updateDwonloadInfo(downloadid, curTime, onceDownloadedSize);

            for (DownloadStateLisrener lisrener : lisreners) {
                lisrener.onProgressUpdate(downloadid, onceDownloadedSize, total, costKb / costTimeMs);
            }
        }
    }

    /**
     * @param downloadId
     * @return multiple values array : {bytes_downloadad, bytes_totalSize, and status}
     */
    public int[] queryDownloadBytesAndStatus(long downloadId) {

        // This lookup is only for its side effect, so the id is polled from now on.
        getDownloadInfo(downloadId);

        return downloadManagerPro.getBytesAndStatus(downloadId);
    }

    public int queryDownloadStatus(long downloadId) {

        getDownloadInfo(downloadId);

        return downloadManagerPro.getStatusById(downloadId);
    }


    private void queryToUpdateProgress(long downloadId) {

        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
        int total = bytesAndStatus[1];

        // A negative total means the size is not known yet; only its progress waits for a later poll.
        if (total >= 0 || bytesAndStatus[2] != DownloadManager.STATUS_RUNNING) {
            int downloaded = bytesAndStatus[0];
            int status = bytesAndStatus[2];

            // PENDING and any other status codes send no callback; the id stays tracked and is
            // checked again on the next poll.
            switch (status) {
                case DownloadManager.STATUS_RUNNING:
                    onDownloadProgressUpdated(downloadId, downloaded, total);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    onDownloadPaused(downloadId);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    onDownloadCompleted(downloadId);
                    break;
                case DownloadManager.STATUS_FAILED:
                    onDownloadFailed(downloadId);
                    break;
            }
        }
    }

    private void queryToUpdateProgress() {
        // for every tasks!!! (iterate a copy: completed tasks are removed from the list)
        for (Long downloadId : new ArrayList<Long>(downloadIds)) {
            queryToUpdateProgress(downloadId);
        }
    }

    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Only logs; state changes reach listeners through the poll and the completion
            // broadcast, not through this observer.
            Log.i(TAG, "onChange: download state changed");
        }    }

    class DownloadStateReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                Log.i(TAG, "onReceive: download complete" + completeDownloadId);

                // Runs on the main thread, so a completion can reach listeners there before the
                // next poll sees it.
                queryToUpdateProgress(completeDownloadId);
            } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                Log.i(TAG, "onReceive: action notification clicked");
            }
        }
    }

    public interface DownloadStateLisrener {
        /**
         * 下载暂停时调用
         *
         * @param downloadid
         */
         void onPaused(long downloadid);

        /**
         * 下载恢复时调用
         *
         * @param downloadid
         */
         void onResumed(long downloadid);

        /**
         * 下载成功完成时调用
         *
         * @param downloadid
         */
         void onCompleted(long downloadid);

        /**
         * 下载失败时调用
         *
         * @param downloadid
         */
        void onFailed(long downloadid);

        /**
         * @param downloadid
         * @param onceDownloadedSize   this once downloadsize
         * @param totalSize
         * @param constantSpeed        KB per second
         */
         void onProgressUpdate(long downloadid, final int onceDownloadedSize, final int totalSize, float constantSpeed);
    }

    class DownloadInfo {
        public long downloadId = 0;
        public int downloadedSize = 0;
        public long lastTime = 0;
        /**
         * None of the onDownload* methods sets this starting status, so the first move to running,
         * paused or failed always notifies.
         */
        public int status = DownloadManager.PAUSED_WAITING_TO_RETRY;
    }
}
