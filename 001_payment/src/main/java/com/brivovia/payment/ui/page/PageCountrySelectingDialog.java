/*
 * Shows a country-selection dialog and, once a country is confirmed, stores it and starts the core
 * launcher. The confirmation callback writes the choice to the "Init" preferences and to
 * IShareVarsOperater. It then dismisses the dialog, logs, calls CoreLauncher.start(), clears the
 * cached dialog and finishes the hosting activity.
 */
package com.brivovia.payment.ui.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.brivovia.payment.core.launcher.CoreLauncher;
import com.brivovia.payment.imp.ABSCallBack;
import com.brivovia.payment.lib.country.CountryCode;
import com.brivovia.payment.lib.dialog.DialogFactory;
import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.protocol.IShareVarsOperater;

public class PageCountrySelectingDialog {

    private final static String TAG = "PageCountrySelectingDialog";
    /**
     * Cached so that repeated showSelectCountryPage calls on the same instance reuse one dialog
     * instead of building another; cleared once a country is confirmed.
     */
    private Dialog selectCountryDialog = null;
    
    /**
     * Each call returns a new object, so the cached dialog is shared only by calls made on the
     * same instance.
     */
    public static PageCountrySelectingDialog getInstance(){
        return new PageCountrySelectingDialog();
    }
    
    public void showSelectCountryPage(Activity activity,int managedId){
        if(selectCountryDialog == null){
            // Final copy for the callback, which needs the activity later to reach its preferences
            // and to finish it.
            final Activity act = activity;
            selectCountryDialog = DialogFactory.showCountryDialog(activity, managedId, LanguageManager.getString("selectCountryDialogTitle"), LanguageManager.getString("selectCountryDialogTips"), LanguageManager.getString("selectCountryDialogOkTxt"), new ABSCallBack() {
                @Override
                public void call(Object... args) {
                    SharedPreferences preferences = act.getSharedPreferences("Init", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = preferences.edit();
                    ed.putBoolean("hadSetCountryCode", true);
                    // args[0] is the selected country, stored as its String.valueOf text and
                    // parsed again below with CountryCode.parse.
                    ed.putString("countryCode", String.valueOf(args[0]));
                    // commit() writes synchronously, so both keys are already stored when
                    // CoreLauncher.start() runs below.
                    ed.commit();
                    IShareVarsOperater.setCountrySelected();
                    IShareVarsOperater.setCountryCode(CountryCode.parse(String.valueOf(args[0])));
                    if(selectCountryDialog != null && selectCountryDialog.isShowing()){
                        selectCountryDialog.dismiss();
                    }
                    LogFacade.logAction(TAG, "Init SDK");
                    CoreLauncher.start();
                    // Reset so that a later call on this instance builds a fresh dialog rather
                    // than reusing the dismissed one.
                    selectCountryDialog = null;
                    act.finish();
                }
            });
        }
        if(!selectCountryDialog.isShowing()){
            selectCountryDialog.show();
        }
    }
    
    
}
