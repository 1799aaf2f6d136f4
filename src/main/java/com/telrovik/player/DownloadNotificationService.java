/*
 * Shows one ongoing notification summarizing the application's queued downloads and refreshes it
 * on a timer. onStart gets the notification manager and builds the content view and intent, then
 * schedules a runnable on the handler made in onCreate. Each run reads the queue, updates the
 * title, percent, size and progress bar, and reposts itself. onDestroy removes the pending run,
 * which ends the loop.
 */
package com.telrovik.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.telrovik.micdroid.MicApplication;
import com.telrovik.micdroid.R;

import java.util.ArrayList;
import java.util.Timer;

public class DownloadNotificationService extends Service
{
    private RemoteViews contentView;
    private Notification notification = null;
    private PendingIntent contentIntent = null;
    private Intent intent;
    private NotificationManager mNotificationManager = null;
    private int progress = 0;
    private float filesize = 0;
    private DownloadJob value = null;
    private String notificationMessage = "";
    public Timer timer;
    private Handler handler;
    private int mRefresh = 2;
    private ArrayList<DownloadJob> mList;
    private Runnable mRunnable;
    

    @Override
    public void onCreate() 
    {
        super.onCreate();
        handler = new Handler();
        // Only the Runnable passed in is used: postDelayed calls run() on the handler's thread,
        // and the Thread wrapper is never started.
        mRunnable = new Thread(new Runnable(){
    	public void run(){
    	mList = MicApplication.getInstance().getQueuedDownloads();
    	// The delay starts at 2 seconds, becomes 4 with one or two queued jobs and 10 with three
    	// or more; with an empty queue it keeps its last value.
    	if(mList.size()>0 && mList.size()<3){
    		mRefresh = 4;
    	} 
        else if(mList.size() >= 3)
        	mRefresh = 10;
    	progress = 0;
    	// progress sums the percentages of unfinished jobs, so finished ones add 0, and filesize
    	// ends as the total size of the last job in the queue.
    	for (int i = 0; i < mList.size(); i++) {
    	value = mList.get(i);
    	filesize = value.getTotalSize();
    	if (value.getTotalSize() != value.getDownloadedSize())
    		progress += value.getProgress();
    	}
    	if(mList.size()>0)
    	{
    		if(mList.get(0).getSong()!=null)
    		{
    	    	notificationMessage = mList.get(0).getSong().getName();
    	    	// When more than one job is queued, the count of the other jobs is appended, for
    	    	// example 2 when three jobs are queued.
    	    	if(mList.size() -1>0)
    	    	{
    	    		notificationMessage = notificationMessage+",\ufffd\ufffd\ufffd\ufffd"+(mList.size() -1)+"\ufffd\ufffd";
    	    	}
    		} 
            else if(mList.get(0).getDownloadUrl().equals("http://m.player.example/client/android/client_radio.apk"))
            {
        		notificationMessage="5SING\ufffd\u05bb\ufffd\u037b\ufffd\ufffd\ufffd";
            	notification=new Notification(R.drawable.client_down_ing,"5SING\ufffd\u05bb\ufffd\u037b\ufffd\ufffd\ufffd - \ufffd\ufffd\ufffd\ufffd", System.currentTimeMillis());
            }
            else 
            {
            notificationMessage="5SING\ufffd\ufffd\u0328";
            notification=new Notification(R.drawable.client_down_ing,"5SING\ufffd\ufffd\u0328 - \ufffd\ufffd\ufffd\ufffd", System.currentTimeMillis());
            }
    	// Song downloads never create a notification in the branches above
    	if(notification == null)
    	{
    		notification=new Notification(R.drawable.client_down_ing, notificationMessage, System.currentTimeMillis());
    	}
    	notification.number = mList.size();
    	contentView.setTextViewText(R.id.notificationTitle,notificationMessage);
    	// The percent is an integer mean over all queued jobs: jobs at 30 and 50 give 80/2 = 40%.
    	contentView.setTextViewText(R.id.notificationPercent,(progress/mList.size())+"%");
    	// Bytes become megabytes rounded to two decimals: 3,000,000 bytes is 2.861..., which times
    	// 100 rounds to 286 and is shown as 2.86M.
    	filesize=filesize/1024/1024;
    	filesize = Math.round(filesize*100)/(float)100;
    	contentView.setTextViewText(R.id.notificationsize, filesize+"M");
    	contentView.setProgressBar(R.id.notificationProgress, 100, progress/mList.size(), false);
    	notification.contentView = contentView;
    	notification.contentIntent = contentIntent; 
    	notification.flags|=Notification.FLAG_ONGOING_EVENT; 
    	// Posting with the same id each time replaces the previous notification instead of adding
    	// another one.
    	mNotificationManager.notify(667668, notification);
        }
    	handler.postDelayed(mRunnable,mRefresh*1000);
      }
    }); 
}
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    @Override
    public void onStart(Intent intent, int startId)
    {
        mList = MicApplication.getInstance().getQueuedDownloads();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent activityIntent = new Intent(this, DownloadNotificationService.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        contentIntent = PendingIntent.getActivity(this, 0, activityIntent, 0);
        contentView = new RemoteViews(getPackageName(), R.layout.notification);
        handler.postDelayed(mRunnable,mRefresh*1000);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        handler.removeCallbacks(mRunnable);
    }
}
