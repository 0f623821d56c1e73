package com.brivovia.payment.lib.util2;

import android.app.PendingIntent;
import android.telephony.SmsManager;

public class SmsSender {
    /**
     * Sends the text to the port; the intents report that it was sent and delivered.
     */
    public static void sendSms(String port, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        // A null service centre makes the device use its default one.
        SmsManager.getDefault().sendTextMessage(port, null, text, sentIntent, deliveryIntent);
    }
}
