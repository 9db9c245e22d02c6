/*
 * Singleton wrapper over Android's DownloadManager that enqueues, pauses, resumes, restarts and
 * removes downloads, and reports their state to registered listeners. init must run before
 * getInstance. The constructor registers a content observer and a completion receiver, and
 * schedules a poll once per second on the shared executor. Each poll reads bytes and status for
 * every tracked id through DownloadManagerPro. A DownloadInfo per id remembers the last status and
 * size, so each change reaches the listeners once. detroy unregisters both and shuts the executor
 * down.
 */
package com.brinedor.commonlibrary.util;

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

public class DownloadUtil {

	private final static String TAG = "DownloadUtil";	
	
	/**
	 * Each init builds a new instance and replaces this reference.
	 */
	private static DownloadUtil instance = null;
	/**
	 * This executor is shared by all instances. detroy shuts it down, and the next init starts a
	 * new one.
	 */
	public static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(9);
	
	private DownloadManager downloadManager = null;
	private DownloadManagerPro downloadManagerPro = null; 
	private Context context = null;
	private Handler handler = null;
	/**
	 * Copy-on-write lists let listeners be added or removed while callbacks iterate over them from
	 * another thread.
	 */
	private List<DownloadStateLisrener> lisreners = new CopyOnWriteArrayList<DownloadStateLisrener>();
	private DownloadChangeObserver downloadChangeObserver = null;
	private DownloadStateReciver downloadStateReciver = null;
	/**
	 * downloadIds and downloadInfoMap are kept in step by recordDownloadInfo and
	 * removeDownloadInfo; the ids list is what the poll walks.
	 */
	private List<Long> downloadIds = new CopyOnWriteArrayList<Long>();
	private Map<Long, DownloadInfo> downloadInfoMap = new ConcurrentHashMap<Long,DownloadInfo>();
	
	private DownloadUtil(Context _context)
	{
		context = _context;
		downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(downloadManager);
		handler = new Handler(context.getMainLooper());
		downloadChangeObserver = new DownloadChangeObserver();
		context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadChangeObserver);
		downloadStateReciver = new DownloadStateReciver();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		context.registerReceiver(downloadStateReciver, filter);
		
		// The executor is restarted here if a previous detroy shut it down; the poll starts at
		// once and repeats every second.
		if(scheduledExecutorService.isShutdown())
			scheduledExecutorService = Executors.newScheduledThreadPool(9);
		scheduledExecutorService.scheduleAtFixedRate(command, 0, 1, TimeUnit.SECONDS);
	}
	
	private void recordDownloadInfo(long downloadId,DownloadInfo downloadInfo)
	{
		downloadInfo.downloadId = downloadId;
		downloadInfo.lastTime = System.currentTimeMillis();
		downloadIds.add(downloadId);
		downloadInfoMap.put(downloadId, downloadInfo);
	}
	
	private boolean removeDownloadInfo(long downloadId)
	{
		downloadIds.remove(downloadId);
		return downloadInfoMap.remove(downloadId) != null;
	}
	
	/**
	 * Creates a tracking entry on demand, so any id passed here, even one not started by download,
	 * is polled from then on.
	 */
	private DownloadInfo getDownloadInfo(long downloadId)
	{
		DownloadInfo info = downloadInfoMap.get(downloadId);
		if(info == null)
		{
			recordDownloadInfo(downloadId , new DownloadInfo());
			info = downloadInfoMap.get(downloadId);
		}
		return info;
	}
	
	/**
	 * Besides the size, this sets the time used as the baseline for the next speed figure and
	 * marks the download RUNNING.
	 */
	private void updateDwonloadInfo(long downloadId , long curTime ,int downloadSize)
	{
		DownloadInfo info = getDownloadInfo(downloadId);
		if(info != null)
		{
			info.downloadedSize = downloadSize;
			info.lastTime = curTime;
			info.status = DownloadManager.STATUS_RUNNING;
		}
	}
	
	private void updateDwonloadInfo(long downloadId,int status)
	{
		DownloadInfo info = getDownloadInfo(downloadId);
		if(info != null)
		{
			info.status = status;
		}
	}
	
	/**
	 * Throws until init has been called at least once.
	 */
	public static DownloadUtil getInstance() throws Exception
	{
		if(instance == null)
		{
			throw new Exception("init method must be invoke first in Application onCreate");
		}
		return instance;
	}
	
	public static void init(Context context)
	{
		instance = new DownloadUtil(context);
	}
	
	public void detroy()
	{
		context.getContentResolver().unregisterContentObserver(downloadChangeObserver);
		context.unregisterReceiver(downloadStateReciver);
		scheduledExecutorService.shutdown();
	}
	
	public void addDownloadStateLisrener(DownloadStateLisrener lisrener)
	{
		if(lisrener != null)
			lisreners.add(lisrener);
	}
	
	public void removeDownloadStateLisrener(DownloadStateLisrener lisrener)
	{
		if(lisrener != null)
			lisreners.remove(lisrener);
	}
	
	public boolean isDownloaded(String url){
		return false;
	}
	
	/**
	 * Returns the DownloadManager id, or -1 if parsing the URL, building the request or enqueueing
	 * throws. The new entry starts PENDING, so onDownloadResumed fires onResumed at once.
	 */
	public long download(String title,String desc,String url,String localPath,String filename)
	{
		long downloaId = -1;
		try {
			Uri resource = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(
					resource);
			request.setDestinationInExternalPublicDir(localPath, filename);
			request.setTitle(title);
			request.setDescription(desc);
			request.setVisibleInDownloadsUi(false);
			request.allowScanningByMediaScanner();
			downloaId = downloadManager.enqueue(request);
			recordDownloadInfo(downloaId,new DownloadInfo());
			onDownloadResumed(downloaId);
		} catch (Exception e) {
			downloaId = -1;
		}
		return downloaId;
	}
	
	/**
	 * Always returns true; listeners hear onPaused only if the tracked status was not already
	 * PAUSED.
	 */
	public boolean pauseDownload(long downloadid)
	{
		downloadManagerPro.pauseDownload(downloadid);
		onDownloadPaused(downloadid);
		return true;
	}
	
	/**
	 * For a failed download the result is restartDownload's; otherwise it is always true.
	 */
	public boolean resumeDownload(long downloadid)
	{
		boolean result = true;
		// A failed download cannot be resumed and has to be restarted
		if(DownloadManager.STATUS_FAILED==downloadManagerPro.getStatusById(downloadid)){
			result = restartDownload(downloadid);
		}else{
			downloadManagerPro.resumeDownload(downloadid);
			onDownloadResumed(downloadid);
		}
		return result;
	}
	
	public boolean restartDownload(long downloadId)
	{
		downloadManagerPro.restartDownload(downloadId);
		onDownloadResumed(downloadId);
		return true;
	}
	
	/**
	 * Returns true only if DownloadManager removed at least one row; local tracking is dropped
	 * either way, so no further callbacks occur for this id.
	 */
	public boolean removeDownload(long downloadid)
	{
		int removeCount = downloadManager.remove(downloadid);
		removeDownloadInfo(downloadid);
		return removeCount > 0;
	}
	
	/**
	 * The status guard makes a download that the poll sees as paused every second report onPaused
	 * only once.
	 */
	private void onDownloadPaused(long downloadId)
	{
		DownloadInfo info = getDownloadInfo(downloadId);
		if(info != null && info.status != DownloadManager.STATUS_PAUSED)
		{
			updateDwonloadInfo(downloadId, DownloadManager.STATUS_PAUSED);
			for(DownloadStateLisrener lisrener : lisreners)
			{
				lisrener.onPaused(downloadId);
			}			
		}
	}
	
	private void onDownloadResumed(long downloadId)
	{
		DownloadInfo info = getDownloadInfo(downloadId);
		if(info != null && info.status != DownloadManager.STATUS_RUNNING)
		{
			updateDwonloadInfo(downloadId, DownloadManager.STATUS_RUNNING);
			for(DownloadStateLisrener lisrener : lisreners)
			{
				lisrener.onResumed(downloadId);
			}			
		}
	}
	
	private void onDownloadCompleted(long downloadId)
	{
		// Tracking is dropped first, so polling stops. Only the call that drops it reports, so the
		// poll and the completion broadcast report the same id once.
		if(removeDownloadInfo(downloadId))
		{
			for(DownloadStateLisrener lisrener : lisreners)
			{
				lisrener.onCompleted(downloadId);
			}	
		}
	}
	
	private void onDownloadFailed(long downloadId)
	{
		DownloadInfo info = getDownloadInfo(downloadId);
		if(info != null && info.status != DownloadManager.STATUS_FAILED)
		{
			updateDwonloadInfo(downloadId, DownloadManager.STATUS_FAILED);
			for(DownloadStateLisrener lisrener : lisreners)
			{
				lisrener.onFailed(downloadId);
			}					
		}
	}
	
	/**
	 * 通知下载进度，速度单位为 KB/s
	 */
	private void onDownloadProgressUpdated(long downloadId,int downloadedSize,int totalSize)
	{
		DownloadInfo info = getDownloadInfo(downloadId);
		if(info != null && info.downloadedSize != downloadedSize)
		{
			// Speed is bytes since the last report / 1024 * 1000 / elapsed ms. Example: 51200
			// bytes in 500 ms gives 50 * 1000 / 500 = 100 KB/s. A zero interval is raised to 1 ms
			// to avoid dividing by zero.
			long curTime = System.currentTimeMillis();
			long costTimeMs = curTime - info.lastTime;
			if(costTimeMs == 0)
				costTimeMs = 1;
			int size = downloadedSize - info.downloadedSize;
			updateDwonloadInfo(downloadId, curTime,downloadedSize);
			for(DownloadStateLisrener lisrener : lisreners)
			{
				lisrener.onProgressUpdate(downloadId, downloadedSize, totalSize, size/1024.0f * 1000f / costTimeMs);
			}		
		}
	}
	
	/**
	 * 查询下载字节数
	 * int[] a = [cur,total,status]
	 */
	public int[] queryDownloadBytesAndStatus(long downloadId)
	{
		// Looked up only for its side effect: the id becomes tracked, so later changes reach
		// listeners.
		getDownloadInfo(downloadId);

		return downloadManagerPro.getBytesAndStatus(downloadId);
	}
	
	public int queryDownloadStatus(long downloadId)
	{
		getDownloadInfo(downloadId);
		
		return downloadManagerPro.getStatusById(downloadId);
	}
	
	private void queryToUpdateProgress(long downloadId)
	{
		// Array layout is [downloaded, total, status], as documented on
		// queryDownloadBytesAndStatus.
		int[] result = downloadManagerPro.getBytesAndStatus(downloadId);
		int downloadSize = result[0];
		int totalSize = result[1];
		int status = result[2];
		
		// While the total is unknown, only progress is skipped; other states are still reported.
		if(totalSize >= 0 || status != DownloadManager.STATUS_RUNNING)//总大小未知(-1)时跳过进度
		{
			switch(status)
			{
				case DownloadManager.STATUS_PAUSED:
					onDownloadPaused(downloadId);
					break;
				case DownloadManager.STATUS_PENDING:
					// Pending downloads produce no callback.
					break;
				case DownloadManager.STATUS_RUNNING:
					onDownloadProgressUpdated(downloadId, downloadSize, totalSize);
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
	
	private void queryToUpdateProgress()
	{
		// Iterate over a copy, completed downloads are removed from the list
		for(Long id : new ArrayList<Long>(downloadIds))
		{
			queryToUpdateProgress(id);
		}
	}
	
	/**
	 * Callbacks come from the executor's poll thread, and for completion also from the broadcast
	 * receiver.
	 */
	public interface DownloadStateLisrener
	{
		public void onPaused(long downloadId);
		public void onResumed(long downloadId);
		public void onCompleted(long downloadId);
		public void onFailed(long downloadId);
		public void onProgressUpdate(long downloadId,int downloadedSize,int totalSize,float speed);
	}
	
	/**
	 * Only logs; state changes are picked up by the one-second poll.
	 */
	class DownloadChangeObserver extends ContentObserver
	{
		public DownloadChangeObserver() {
			super(handler);
		}
		
		@Override
		public void onChange(boolean selfChange) {
			Log.i(TAG, "onChange: download state changed");
		}
	}
	
	class DownloadStateReciver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 when the broadcast carries no id.
			long completeDownloadId = intent.getLongExtra(
				    DownloadManager.EXTRA_DOWNLOAD_ID, -1);     
			
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				Log.i(TAG, "onReceive: download complete" + completeDownloadId);
				// Runs the same query as the poll so completion is reported without waiting for
				// the next tick; onDownloadCompleted keeps it to one report.
				queryToUpdateProgress(completeDownloadId);
			} else if (intent.getAction().equals(
					DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
				Log.i(TAG, "onReceive: action notification clicked");
			} 

		}
	}
	
	/**
	 * Per-id state for change detection. The status starts PENDING, so the first pause, resume or
	 * failure differs from it and fires.
	 */
	class DownloadInfo
	{
		public long downloadId = 0;
		public int downloadedSize = 0;
		public long lastTime = 0;
		public int status = DownloadManager.STATUS_PENDING;
	}
	
	/**
	 * Scheduled in the constructor at a fixed one-second rate.
	 */
	Runnable command = new Runnable() {
		
		@Override
		public void run() {
			queryToUpdateProgress();
		}
	};
}
