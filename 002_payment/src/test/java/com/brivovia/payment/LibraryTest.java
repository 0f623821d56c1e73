/*
 * Robolectric tests of the library's pieces: building and verifying a signature, the packet
 * cipher's round trip and checksum, locale-driven string tables, the two databases' tables,
 * encrypted action and crash records with the crash upload to PaymentServerStandIn, and the Play
 * purchase check. setUp puts the Robolectric application into GlobalVars.appContext before each
 * test.
 */
package com.brivovia.payment;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.brivovia.payment.lib.billing.iab.IabHelper;
import com.brivovia.payment.lib.billing.model.BillingPurchase;
import com.brivovia.payment.lib.billing.model.BillingResult;
import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.db.DatabasePool;
import com.brivovia.payment.lib.db.DbManager;
import com.brivovia.payment.lib.language.LanguageManager;
import com.brivovia.payment.lib.log.LogDao;
import com.brivovia.payment.lib.log2.LogFacade;
import com.brivovia.payment.lib.model.BizLog;
import com.brivovia.payment.lib.model.CrashLog;
import com.brivovia.payment.lib.sign.SignUtil;
import com.brivovia.payment.lib.util.RsaSignature;
import com.brivovia.payment.lib.util2.CrashReporter;
import com.brivovia.payment.lib.util2.DataBaseUtil;
import com.brivovia.payment.lib.util2.DimenScaler;
import com.brivovia.payment.lib.util2.ResourceManager;
import com.brivovia.payment.lib.util2.XorCipher;
import com.brivovia.payment.stubs.PaymentServerStandIn;
import com.brivovia.payment.stubs.PlayStoreStandIn;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Before
    public void setUp() {
        GlobalVars.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aSignedRequestVerifiesAndAChangedOneDoesNot() throws Exception {
        // A TreeMap already sorts its keys, so the expected string mainly checks that "sign" is
        // dropped and that pairs are joined as key=value with "&".
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("service", "s");
        params.put("app_id", "1");
        params.put("sign", "ignored");
        String content = SignUtil.buildSignContent(params);
        assertEquals("app_id=1&service=s", content);
        // Signed with the app's private key; the checks below show that the matching public key
        // accepts it, while changed content or another key pair's public key rejects it.
        String sign = RsaSignature.sign(content, PaymentServerStandIn.key("app_private"));
        assertTrue(RsaSignature.verify(content, sign, PaymentServerStandIn.key("app_public")));
        assertFalse(RsaSignature.verify(content + "&x=1", sign, PaymentServerStandIn.key("app_public")));
        assertFalse(RsaSignature.verify(content, sign, PaymentServerStandIn.key("server_public")));
    }

    @Test
    public void theCipherGivesBackWhatItWasGiven() {
        int[] key = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };
        byte[] plain = "order 42: état".getBytes();
        byte[] packet = XorCipher.encrypt(5, plain, key);
        // The packet adds ten bytes around the data, and the plain bytes start at offset 8, as the
        // copy below and DimenScaler.decode assume; in UTF-8 the 14-character text is 15 bytes,
        // giving a 25-byte packet.
        assertEquals(plain.length + 10, packet.length);
        assertEquals(XorCipher.RESULT_OK, XorCipher.decrypt(packet, key));
        byte[] back = new byte[plain.length];
        System.arraycopy(packet, 8, back, 0, plain.length);
        assertArrayEquals(plain, back);

        packet = XorCipher.encrypt(5, plain, key);
        // Flipping one bit of byte 9, inside the data area, must be caught by the checksum instead
        // of yielding altered text.
        packet[9] ^= 1;
        assertEquals(XorCipher.ERROR_CHECKSUM, XorCipher.decrypt(packet, key));
    }

    private static String loadTitle(String language, String country) throws Exception {
        // loadStrings runs again after each locale change so that the table is rebuilt for the new
        // default locale.
        Locale.setDefault(new Locale(language, country));
        LanguageManager.getInstance(RuntimeEnvironment.getApplication()).loadStrings();
        return LanguageManager.getString("payMainPageTitle");
    }

    @Test
    public void theStringTableFollowsTheLocale() throws Exception {
        try {
            // Clears the shared table first so no strings from an earlier test linger.
            LanguageManager.strings.clear();
            assertEquals("Payment", loadTitle("fr", "FR"));
            assertEquals("الدفعة", loadTitle("ar", "AE"));
            // The next check reads a second key from the table just loaded, not only the title.
            assertEquals("Pembayaran", loadTitle("in", "ID"));
            assertEquals("Pemesanan tidak ada", LanguageManager.getString("ORDER_NOT_EXISTS"));
            assertEquals("支付", loadTitle("zh", "CN"));
            assertEquals("Payment", loadTitle("en", "US"));
            assertNull(ResourceManager.getString(1));
        } finally {
            // Locale.setDefault affects the whole process, so the locale is put back even when an
            // assertion fails.
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void bothDatabasesHoldTheirTables() {
        // Index 0 gives the orders database and index 1 the logs database, as the table checks
        // below show.
        SQLiteDatabase orders = DbManager.getInstance().getDatabase(0);
        SQLiteDatabase logs = DbManager.getInstance().getDatabase(1);
        assertTrue(DataBaseUtil.hasTable("t_HistoryOrder", orders) && DataBaseUtil.hasTable("t_GoogleOrder", orders));
        assertTrue(DataBaseUtil.hasTable("t_BizAndSysLog", logs) && DataBaseUtil.hasTable("t_CrashLog", logs));
        // Checks that each table lives in one database only, not in both.
        assertFalse(DataBaseUtil.hasTable("t_BizAndSysLog", orders));
        assertTrue(DataBaseUtil.tableHasColumn("t_HistoryOrder", "isQuery", orders));
        // Pins the column set: isQuery must exist and Result must not.
        assertFalse(DataBaseUtil.tableHasColumn("t_HistoryOrder", "Result", orders));
        // Closing through DatabasePool must not leave DbManager handing out a closed handle; the
        // next getDatabase(0) has to return an open one.
        DatabasePool.closeDatabase(orders);
        assertTrue(DbManager.getInstance().getDatabase(0).isOpen());
    }

    @Test
    public void anActionIsStoredEncryptedAndReadsBack() throws Exception {
        LogFacade.logAction("LibraryTest", "Select Type", "pt=301");
        List<String> records = new ArrayList<String>();
        // Polls for up to five seconds in 50 ms steps, because the record may not be written yet
        // when logAction returns.
        for (long end = System.currentTimeMillis() + 5000; records.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            for (BizLog log : LogDao.loadBizLogs(GlobalVars.appContext, 0)) {
                // Stored content is URL-encoded, so it is URL-decoded before DimenScaler.decode
                // can read it.
                records.add(URLDecoder.decode(log.content));
            }
        }
        // The raw record must not show the detail in clear text; once decoded, it reads as
        // backtick-separated key=value fields.
        assertFalse(records.get(0).contains("pt=301"));
        assertTrue(DimenScaler.decode(records.get(0)).contains("class=LibraryTest`acts=Select Type`detail=pt=301"));
    }

    @Test
    public void aCrashIsStoredAndUploaded() throws Exception {
        PaymentServerStandIn server = PaymentServerStandIn.start(0);
        System.setProperty("payment.server", server.url());
        try {
            CrashReporter reporter = new CrashReporter(GlobalVars.appContext);
            Thread.setDefaultUncaughtExceptionHandler(null);
            // Reached by reflection with setAccessible, which records a crash without really
            // crashing the test thread.
            Method reportCrash = CrashReporter.class.getDeclaredMethod("reportCrash", Throwable.class);
            reportCrash.setAccessible(true);
            reportCrash.invoke(reporter, new IllegalStateException("boom"));
            List<CrashLog> crashes = LogDao.loadCrashLogs(GlobalVars.appContext);
            // Takes the last loaded record, then URL-decodes and decrypts its content.
            String crash = DimenScaler.decode(URLDecoder.decode(crashes.get(crashes.size() - 1).content));
            assertTrue(crash.contains("java.lang.IllegalStateException: boom"));

            reporter.uploadPendingReports();
            // The server keeps each posted batch as JSON text; the last batch must carry the
            // crash, still encrypted, and the local crash table must be empty after the upload.
            JSONArray uploaded = new JSONArray(server.logBatches().get(server.logBatches().size() - 1));
            assertTrue(DimenScaler.decode(uploaded.getString(0)).contains("java.lang.IllegalStateException: boom"));
            assertTrue(LogDao.loadCrashLogs(GlobalVars.appContext).isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPurchaseWhoseDataWasChangedIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayStoreStandIn.install(activity.getApplication());
        IabHelper helper = new IabHelper(activity, PaymentServerStandIn.key("play_public"));
        final List<Object[]> finished = new ArrayList<Object[]>();
        helper.startSetup(new IabHelper.SetupListener() {
            public void onSetupFinished(BillingResult result) {
            }
        });
        // Drains the main looper so that work the setup posted there runs before
        // isBillingSupported is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.isBillingSupported());
        IabHelper.PurchaseListener listener = new IabHelper.PurchaseListener() {
            public void onPurchaseFinished(BillingResult result, BillingPurchase purchase, int request) {
                finished.add(new Object[] { result, purchase });
            }
        };
        String data = "{\"orderId\":\"GPA.1\",\"productId\":\"gems_small\",\"purchaseState\":0,\"developerPayload\":\"T7\"}";
        String signature = RsaSignature.sign(data, PaymentServerStandIn.key("play_private"));

        // The signature covers the original data, and this result changes only the product id, so
        // verification fails and no purchase is passed on.
        helper.launchPurchaseFlow(activity, "gems_small", 7, listener, "T7");
        helper.handleActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
                data.replace("gems_small", "gems_large")).putExtra("INAPP_DATA_SIGNATURE", signature));
        // Reuses request code 7 and payload T7 for a second flow with the untouched data, which
        // must succeed and carry the payload back.
        helper.launchPurchaseFlow(activity, "gems_small", 7, listener, "T7");
        helper.handleActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", signature));

        assertEquals(IabHelper.ERROR_VERIFICATION_FAILED, ((BillingResult) finished.get(0)[0]).getCode());
        assertNull(finished.get(0)[1]);
        assertTrue(((BillingResult) finished.get(1)[0]).isSuccess());
        assertEquals("T7", ((BillingPurchase) finished.get(1)[1]).getDeveloperPayload());
    }
}
