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
	// 异步发送订单同步消息的handler
	private Handler SyncHistoryOrdersHandler = null;

	// 异步发送获取订单号消息的handler
	private Handler RequestGetOrderHandler = null;

	// 异步发送上传日志的handler
	private Handler UploadLogHandler = null;

	// 记录所有handler,以便清除
	public static Vector<Handler> handlers = new Vector<Handler>();

	private void clearHandlers() {
		for (Handler handler : handlers) {
			handler.removeCallbacksAndMessages(null);
		}
		handlers.clear();
	}

	private void startTimers(Context context) {
		if (null == SyncHistoryOrdersHandler) {
			SyncHistoryOrdersHandler = OrderQueryScheduler.createQueryHandler(context);
		}
		LogFacade.logDebug(TAG, "start history order sycn timer");
		SyncHistoryOrdersHandler.sendEmptyMessageDelayed(0, 0); // 立即执行

		if (null == RequestGetOrderHandler) {
			RequestGetOrderHandler = RemoteSyncScheduler.createSyncHandler(context);
		}
		// 发送启动消息 send start message
		RequestGetOrderHandler.sendEmptyMessageDelayed(0, 0);

		// 启动未完成通知
		// start to notify order begin
		GoogleOrderNotifyHandler.notifyPendingOrders();
		// 同步google订单
		GoogleOrderSyncHandler.startSync();
		// start to notify order end
		if (null == UploadLogHandler) {
			UploadLogHandler = LogUploader.createUploadHandler(context);
		}
		UploadLogHandler.sendEmptyMessageDelayed(0, 1000);
	}

	public HandlerController() {
		SyncHistoryOrdersHandler = null;
		RequestGetOrderHandler = null;
		UploadLogHandler = null;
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
		if (SyncHistoryOrdersHandler != null) {
			SyncHistoryOrdersHandler.removeMessages(0);
		}

		if (RequestGetOrderHandler != null) {
			RequestGetOrderHandler.removeMessages(0);
		}
		if (UploadLogHandler != null) {
			UploadLogHandler.removeMessages(0);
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
