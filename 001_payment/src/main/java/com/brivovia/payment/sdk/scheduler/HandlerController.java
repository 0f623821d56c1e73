/*
 * Starts and stops the SDK background timers. start marks orders through HistoryOrderDao, then
 * creates each Handler on first use and sends its first message. Order query and notify sync start
 * at once, and log upload after 1000 ms; pending order notifications and order sync are started in
 * between. stop clears the shared static handler list, removes message 0 from the three handlers,
 * and empties the in-memory order lists in SharedVars.
 */
package com.brivovia.payment.sdk.scheduler;

import android.content.Context;
import android.os.Handler;

import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.sdk.logupload.LogUploader;
import com.brivovia.payment.sdk.order.dao.HistoryOrderDao;
import com.brivovia.payment.sdk.order.handler.GoogleOrderNotifyHandler;
import com.brivovia.payment.sdk.order.handler.GoogleOrderSyncHandler;
import com.brivovia.payment.sdk.order.handler.OrderQueryScheduler;
import com.brivovia.payment.sdk.order.handler.RemoteSyncScheduler;
import com.brivovia.payment.sdk.notify.SharedVars;

import java.util.Vector;

public class HandlerController {
	private final String TAG = "HadlerController";
	// the handler of the 30-minute order re-query
	private Handler historyQueryHandler = null;

	// the handler that syncs notify statuses to the server
	private Handler notifySyncHandler = null;

	// 异步发送上传日志的handler
	private Handler logUploadHandler = null;

	// 记录所有handler,以便清除
	public static Vector<Handler> handlers = new Vector<Handler>();

	private void clearHandlers() {
		for (Handler handler : handlers) {
			handler.removeCallbacksAndMessages(null);
		}
		handlers.clear();
	}

	private void startTimers(Context context) {
		// Each handler is created only once per instance. Repeated start calls reuse it and just
		// send another first message.
		if (null == historyQueryHandler) {
			historyQueryHandler = OrderQueryScheduler.createQueryHandler(context);
		}
		LogFacade.logDebug(TAG, "start history order sycn timer");
		historyQueryHandler.sendEmptyMessageDelayed(0, 0); // 立即执行

		if (null == notifySyncHandler) {
			notifySyncHandler = RemoteSyncScheduler.createSyncHandler(context);
		}
		// 发送启动消息 send start message
		notifySyncHandler.sendEmptyMessageDelayed(0, 0);

		// 启动未完成通知
		// start to notify order begin
		GoogleOrderNotifyHandler.notifyPendingOrders();
		// 同步google订单
		GoogleOrderSyncHandler.startSync();
		// start to notify order end
		if (null == logUploadHandler) {
			logUploadHandler = LogUploader.createUploadHandler(context);
		}
		logUploadHandler.sendEmptyMessageDelayed(0, 1000);
	}

	public HandlerController() {
		historyQueryHandler = null;
		notifySyncHandler = null;
		logUploadHandler = null;
	}

	public void start(Context context) {
		// 标记已经过了一半时间的订单
		HistoryOrderDao.markThirtyMinsOrder(context, "");
		// 启动定时器
		startTimers(context);
	}

	public void stop(Context context) {
		// 清空所有handler
		clearHandlers();

		// 清除所有消息
		if (historyQueryHandler != null) {
			// The fields are kept, so a later start reuses these handlers. Removing message 0
			// cancels any pending run that was already queued.
			historyQueryHandler.removeMessages(0);
		}

		if (notifySyncHandler != null) {
			notifySyncHandler.removeMessages(0);
		}
		if (logUploadHandler != null) {
			logUploadHandler.removeMessages(0);
		}
		// 清除内存订单列表
		if (SharedVars.pendingPayOrders != null) {
			SharedVars.pendingPayOrders.removeAllElements();
		}

		if (SharedVars.pendingQueryOrders != null) {
			SharedVars.pendingQueryOrders.removeAllElements();
		}
	}
}
