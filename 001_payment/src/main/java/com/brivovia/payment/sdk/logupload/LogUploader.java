/*
 * Uploads stored business logs in batches on a repeating timer. createUploadHandler first clears
 * data left from a previous run, then returns a Handler. Each message it handles checks the
 * network, loads up to batchSize logs, passes them to BackgroundThread for upload, and schedules
 * the next message uploadIntervalMs later. So one initial message keeps the loop running until its
 * messages are removed.
 */
package com.brivovia.payment.sdk.logupload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivovia.payment.lib.background.BackgroundThread;
import com.brivovia.payment.lib.model.BizLog;
import com.brivovia.payment.lib.log.LogDao;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.net.HttpPoster;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;
import com.brivovia.payment.lib.util2.TaskRunner;
import com.brivovia.payment.lib.util2.NetworkUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LogUploader {

	private static String TAG = "LogUploadHandler";
	public static int uploadIntervalMs = 5000;
	private static int batchSize = 10;
	private static int failCount = 0;


	public static Handler createUploadHandler(final Context context) {
        // 清理上一次未能上传的数据
        LogDao.deleteUploadedBizLogs();
        LogDao.resetUploadingBizLogs(context);

	    // The no-argument Handler binds to the Looper of the calling thread, so this must be
	    // called on a thread that has one.
	    Handler handler = new Handler() {
	        public void handleMessage(Message message) {
		    TaskRunner.execute(new Runnable() {
			    public void run() {
			        if(!NetworkUtils.isNetworkAvailable(IShareVarsOperater.getGlobalContext())){
				    // Without network no logs are read, but the next check is still scheduled 5000
				    // ms later.
				    sendEmptyMessageDelayed(0, uploadIntervalMs);
				    return;
				}
				final ArrayList<BizLog> logs = LogDao.loadBizLogs(context,batchSize);
				if (logs.size() > 0) {
                    BackgroundThread.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadPendingLogs(context, logs);
                        }
                    });
				}
				sendEmptyMessageDelayed(0, uploadIntervalMs);
			    }
			});
		}
	    };
	    return handler;
	}

    private static boolean postLogs(String url,final JSONArray logs) {
	boolean success = false;
	try {
	    Map<String,String> params = new HashMap<String,String>();
	    // The whole batch is sent as one form field holding the JSON array text. Any exception
	    // during the post counts as failure.
	    params.put("req_data", logs.toString());
	    success = new HttpPoster().post(url, params);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return success;
    }

	private static void uploadPendingLogs(Context context, ArrayList<BizLog> logs) {
	    JSONArray logData = new JSONArray();
	    for (int i = 0 ; i < logs.size();i++) {
		String content = logs.get(i).content;
		try{
		logData.put(i, URLDecoder.decode(content));
		}catch(JSONException e)
		{
		    LogFacade.logError(TAG, "Upload Load Log Fail For:"+e.getMessage()+" On Logid:"+logs.get(i).id);
		}
	    }
	    // If nothing was added, no request is made and the flags stay unchanged. Otherwise every
	    // loaded log is flagged 1 on success or 0 on failure, including any whose entry failed to
	    // be added.
	    if( logData.length() > 0){
		if(postLogs("http://sdk.payment.example/sdk/log.htm", logData))
		    LogDao.setBizLogUploadFlag(context, logs,1);
		else {
		    LogDao.setBizLogUploadFlag(context, logs, 0);
		}
	    }
	}
}
