package com.brivovia.payment.lib.util2;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.util.StreamUtil;

import java.io.Closeable;
import java.io.File;
import java.nio.charset.Charset;

/**
 * Sizes scaled from a 480px-wide design, network and file helpers, and the text cipher of the log
 * records: XorCipher with its own key, written as Base64 text.
 */
public class DimenScaler {

    private static final int[] TEXT_KEY = {
            0x3a, 0x71, 0x0c, 0x5e, 0x92, 0x27, 0xb4, 0x18, 0x6d, 0xe3, 0x41, 0x9f, 0x25, 0xc8, 0x7b, 0x06
    };
    private static final int TEXT_PROTOCOL = 5;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * A size given for a 480px-wide screen, scaled to the actual width; 88 at 720 gives 132.
     */
    public static int scale(int value, int width) {
        // Multiplying first keeps the ratio: dividing 720 by 480 first would give 1, and 88 would
        // stay 88. The result rounds down, so 7 at 500 gives 7.
        return value * width / 480;
    }

    public static String encrypt(String text) {
        return encrypt(text, TEXT_KEY);
    }

    /**
     * The text encrypted with the 16-entry key, as Base64.
     */
    public static String encrypt(String text, int[] key) {
        // The packet is 10 bytes longer than the UTF-8 text, which starts at offset 8.
        return new String(Base64Codec.encode(XorCipher.encrypt(TEXT_PROTOCOL, text.getBytes(UTF8), key)), UTF8);
    }

    public static String encode(String text) {
        return encrypt(text);
    }

    /**
     * Reverses encrypt; text that is not an encrypted record is returned as it is.
     */
    public static String decode(String text) {
        return decode(text, TEXT_KEY);
    }

    public static String decode(String text, int[] key) {
        byte[] packet = Base64Codec.decode(text);
        // decrypt works on packet in place, so the text is read from packet itself afterwards.
        if (XorCipher.decrypt(packet, key) != XorCipher.RESULT_OK) {
            return text;
        }
        // This skips the 8 bytes before the text and the 2 after it, so a 13-byte packet yields 3
        // bytes of text.
        return new String(packet, 8, packet.length - 10, UTF8);
    }

    public static String decodeValue(String text) {
        return decode(text);
    }

    public static String format(String text) {
        return decode(text);
    }

    public static String getNetworkOperator(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
    }

    /**
     * The MNC part of the network operator, or 0 when there is none.
     */
    public static int getMobileNetworkCode(Context context) {
        String operator = getNetworkOperator(context);
        // The first three digits are the MCC. "40445" gives 45, while "404" or anything shorter
        // gives 0.
        if (operator == null || operator.length() <= 3) {
            return 0;
        }
        // A part that is not a number also gives 0.
        return SafeParser.parseIntOrDefault(operator.substring(3), 0);
    }

    public static String getPackageName() {
        return GlobalVars.appContext.getPackageName();
    }

    /**
     * Creates the folders a file path needs.
     */
    public static void prepareFile(String path) {
        File parent = new File(path).getParentFile();
        // A bare file name has no parent folder, so nothing is created.
        if (parent != null) {
            parent.mkdirs();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        StreamUtil.close(closeable);
    }
}
