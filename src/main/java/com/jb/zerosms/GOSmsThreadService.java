/*
 * Runs a started service whose onCreate starts a lowest-priority HandlerThread and triggers two
 * cloud downloads. After that, each non-null start Intent is forwarded with its startId as a
 * message to a ServiceHandler on that thread's looper. The static begin and finish helpers wrap
 * startService and stopSelfResult in one shared lock, so those calls run one at a time.
 * initServices starts further components and, after 1.5 s, passes a colon-joined ad configuration
 * string to a handler that initializes the ad SDK. initAnalytics creates the analytics object kept
 * on MmsApp.
 */
package com.jb.zerosms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.gau.go.gostaticsdk.StatisticsClient;
import com.jb.zerocontacts.ad.AdManager;
import com.jb.zerocontacts.data.DataLoader;
import com.jb.zerocontacts.data.DataQuery;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.net.CloudDownloadUtil;
import com.jb.zerocontacts.main.ContactSyncManager;
import com.jb.zerocontacts.main.ZeroDialerService;
import com.jb.zerosms.analytic.Analytics;
import com.jb.zerosms.background.pro.BackgroundTask;
import com.jb.zerosms.gosmscom.GoSmsService;
import com.jb.zerosms.info.AppInfo;
import com.jb.zerosms.language.LanguageHelper;
import com.jb.zerosms.util.KeyboardUtil;
import com.jb.zerosms.util.ClipboardUtil;
import com.jb.zerosms.util.Loger;
import com.jiubang.commerce.ad.AdSdkApi;

import java.util.Timer;

public class GOSmsThreadService extends GoSmsService {
	
	public static final String CONVERSATION_THREAD_START_ACTION = "com.jb.zerosms.CONVERSATION_THREAD_START_ACTION";
	public static final String GOSMSMAIN_THREAD_START_ACTION = "com.jb.zerosms.GOSMSMAIN_THREAD_START_ACTION";
	public static final String MMS_THREAD_START_ACTION = "com.jb.zerosms.MMS_THREAD_START_ACTION";

	/**
	 * Static, so every instance and caller shares it, and startService and stopSelfResult calls
	 * made through the helpers below never interleave.
	 */
	private static final Object LOCK = new Object();
	private ServiceHandler serviceHandler = null;
	private Looper looper = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		
		// Ends the background loop started in onCreate; messages still queued on it are dropped.
		looper.quit();
	}

	@Override
	public void onCreate() {
		HandlerThread thread = new HandlerThread("GOSmsThreadService", android.os.Process.THREAD_PRIORITY_LOWEST);
		thread.start();
		looper = thread.getLooper();
		// The handler runs on the background looper, so start intents are handled off the main
		// thread, one at a time in arrival order.
		serviceHandler = new ServiceHandler(this, looper);
		CloudDownloadUtil.instance.downLoadDb();
		CloudDownloadUtil.instance.downLoadTags();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The system may deliver a null intent when it restarts the service, so only real intents
		// are queued; arg1 keeps the startId for a later finishStartingService call.
		if (intent != null) {
			Message message = serviceHandler.obtainMessage();
			message.arg1 = startId;
			message.obj = intent;
			
			serviceHandler.sendMessage(message);
		}
	}

	public static void beginStartingService(Context context, Intent intent) {
		synchronized (LOCK) {
			context.startService(intent);
		}
	}

	public static void finishStartingService(Service service, int startId) {
		synchronized (LOCK) {
			// stopSelfResult stops the service only when startId is the most recent start id, so
			// finishing an earlier request does not stop a newer one.
			service.stopSelfResult(startId);
		}
	}

	// Receives "clientId:deviceKey:version" and initializes the ad SDK with it
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	String adInfo = (String) msg.obj;
        	// Exactly three parts are needed. "c:k:v" yields three fields, but an empty version
        	// gives "c:k:", which split trims to two fields, so initialization is skipped. The
        	// same happens when any part contains a colon.
        	String [] fields = adInfo.split(":");
        	if(fields == null || fields.length != 3)
            	return;
            if(Loger.isD()){
            	Loger.w("taylor", fields[0] + "+" + fields[1] + "+" + fields[2]);
            }
            AdSdkApi.setEnableLog(true);
    		// The field order matches the string built in initServices: client id, device key,
    		// version.
    		AdSdkApi.initSDK(MmsApp.getApplication(), MmsApp.getApplication().getPackageName(), fields[0], "34", fields[1], fields[2], "25", "1");
    		AdManager.start(MmsApp.getApplication());
    		
        }
    };
    
    
  private void initBackground() {
  	 BackgroundTask task = new BackgroundTask();
  	 task.execute();
  }
	
	final void initServices() {

		startService(new Intent(this,ZeroDialerService.class));
		try {
            String deviceKey = ClipboardUtil.getDeviceKey(MmsApp.getApplication());
            String version = AppInfo.getVersionName();
            StringBuffer sb = new StringBuffer().append(StatisticsClient.getClientId(MmsApp.getApplication()))
            .append(":").append(deviceKey).append(":").append(version);
            // Ad init is scheduled only when the device key is non-empty, and it runs 1500 ms
            // later on the handler's looper. Any throwable in this block is ignored, so the rest
            // of initServices still runs.
            if(null != deviceKey && !"".equals(deviceKey)){
            	Message msg = Message.obtain();
                msg.obj = sb.toString();
                handler.sendMessageDelayed(msg, 1500);
            }
        } catch (Throwable e) {
        	
        }
		ContactSyncManager.getInstance().startSync();
		MmsApp.getApplication().sendBroadcast(new Intent(
				"com.jb.zerodialer.ACTION_START_READ_CONTACT").setPackage(getPackageName()));
		// Runs DelayedStartTask 30,000 ms later on the Timer's own background thread.
		new Timer().schedule(new DelayedStartTask(this), 30 * 1000);
		KeyboardUtil.init(getApplicationContext());
		StartupState.reset();
		MmsConfig.loadRateDialogFlag();
		initBackground();
		ContactsInterceptCache.instance().create();
		LanguageHelper.getInstance().init();
		DataLoader.getInstance().load();
		DataQuery.getInstance().query();
		ContactsInterceptCache.instance().create();
	}

	final void initAnalytics() {
		try {
			// Publishes the instance on MmsApp before start and init, so onTerminate can report
			// it. Any throwable here is swallowed, which can leave a created but unstarted
			// instance.
			MmsApp.mAnalyst = new Analytics(this);
			if (MmsApp.mAnalyst != null) {
				MmsApp.mAnalyst.start();
				MmsApp.mAnalyst.init();
			}
		} catch (Throwable e) {
			
		}
	}
}
