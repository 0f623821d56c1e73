/*
 * Handles the SDK's lifecycle commands through one call method: exit clears the initialized flag,
 * GetProductList copies the global product list into a Bundle, and StartService or StopService
 * switch the service's destroyed flag and the shared static scheduler.
 */
package com.brivovia.payment.commands;

import android.app.Activity;
import android.os.Bundle;

import com.brivovia.payment.face.Commands;
import com.brivovia.payment.face.ICall;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.service.ServiceController;
import com.brivovia.payment.sdk.SDKCallbackListener;
import com.brivovia.payment.sdk.scheduler.HandlerController;

import java.util.ArrayList;

public class CommonCommander implements ICall {
	private static final String TAG = "CommonCommander";
	/**
	 * Static, so it is shared by all instances and a StopService on one instance stops the
	 * controller another one started; it is created lazily on the first StartService.
	 */
	static HandlerController handlerController = null;
	
	@Override
	public Bundle call(Commands cmd, Bundle parameters, Activity activity,
			SDKCallbackListener callback) {
		// Stays null for every command except GetProductList after initialization, so callers must
		// expect a null result.
		Bundle bundle = null;
		if (Commands.ExitSdk.equals(cmd)) {
			
			GlobalVars.isInitialized = false;
			
			LogFacade.logAction(TAG, "Exit SDK");
		} else if (Commands.GetProductList.equals(cmd)) {
			if (GlobalVars.isInitialized) {
				bundle = new Bundle();
				ArrayList products = new ArrayList();
				products.addAll(GlobalVars.productList);
				bundle.putParcelableArrayList("productlist", products);
			}
		} else if (Commands.StartService.equals(cmd)) {
			LogFacade.logDebug(TAG, "Start Service");
			ServiceController.setDestroyed(GlobalVars.appContext, false);
			if (null == handlerController) {
				handlerController = new HandlerController();
			}
			if (null != handlerController) {
				handlerController.start(GlobalVars.appContext);
			} else {
				LogFacade.logError(TAG, "HandlerController Create Unsuccessfully");
			}
			ServiceController.refresh(GlobalVars.appContext);

		} else if (Commands.StopService.equals(cmd)) {
			// A StopService before any StartService finds the controller null and only sets the
			// destroyed flag.
			if (null != handlerController) {
				handlerController.stop(GlobalVars.appContext);
			}
			LogFacade.logDebug(TAG, "Stop Service");
			ServiceController.setDestroyed(GlobalVars.appContext, true);
		}
		return bundle;
	}
}
