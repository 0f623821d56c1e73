/*
 * Builds the Indonesian counterpart of the EnglishStrings table: one static map from key strings
 * to display text, filled once by the static initializer when the class is first initialized.
 * Where the same key appears in both tables, only the value differs; for example paySuccess is
 * Sukses here and Success in EnglishStrings. Some values stay in English or keep brand names
 * unchanged. As in the English table, some values are fragments whose punctuation and spaces only
 * make sense next to other text.
 */
package com.brivovia.payment.lib.arabic;

import java.util.HashMap;

public class IndonesianStrings {

	/**
	 * Filled only in the static block below. HashMap.get returns null for any key that was never
	 * put, so a key missing here is not replaced by English text by anything in this class. The
	 * field is public, static and not final, so callers can change the map's contents or swap the
	 * whole map.
	 */
	public static HashMap<String, String> texts = new HashMap<String, String>();

	static {
		// title, subTitle and sdkFrameFooter carry the same values as in EnglishStrings;
		// sdkFrameTitle is translated.
		texts.put("title", "Acme Play");
		texts.put("subTitle", "Acme Play Payment SDK");
		texts.put("sdkFrameTitle", "Pembayaran");
		texts.put("sdkFrameFooter", "www.acmeplay.example");

		// creditCard page
		texts.put("creditCardPayTitleTxt", "Pembayaran Menggunakan Bank");
		texts.put("amountInputTitleTxt", "Atau masukkan jumlah");
		texts.put("chooseAmountTitle", "Pilih Jumlah");
		texts.put("buyBtnTxt", "Beli");

		// initPage
		texts.put("initSDK", "Loading...");
		// initSDK and loadWeb keep the English "Loading..." value and are still separate keys.
		texts.put("loadWeb", "Loading...");

		// mainPage
		texts.put("payMainPageTitle", "Pembayaran");
		// Wallet and payment brand names such as Google Wallet, OneCard, Paytm and CashU are kept
		// as they are, not translated.
		texts.put("googleWalletTitleTxt", "Google Wallet");
		texts.put("menuPhoneNoTxt", "Pembayaran Mobile");
		texts.put("menuCreditCardPayTxt", "Kartu Kredit");
		texts.put("menuGoogleWalletPayTxt", "Google Wallet");
		texts.put("menuDebitCardTxt", "Kartu Debit");
		texts.put("menuNetBankTxt", "E-Bank");
		texts.put("menuOneCardTxt", "OneCard");
		texts.put("menuPayTMTxt", "Paytm");
		texts.put("menuCashUTxt", "CashU");
		texts.put("menuBrivoViaTestPayTxt", "Test");

		// pay progress page
		texts.put("payProgressPageTitle", "Pembayaran");
		texts.put("enquiryBtnTxt", "Cek Status");
		texts.put("backToGameBtnTxt", "Kembali Ke game");
		texts.put("progressContentTips",
				"Transaksi akan memakan waktu beberapa detik untuk diproses, pastikan kamu memiliki pulsa yang cukup dan jaringan internet yang bagus");

		// productListPageTitleTxt
		texts.put("productListPageTitleTxt", "Daftar Produk");

		// Mobile Payment
		texts.put("mobilePaymentPageTitleTxt", "Pembayaran Produk");

		texts.put("phoneNumInputTitle", "Nomor HP:");
		texts.put("msgSendTips", "Harap Kirim: ");
		texts.put("msgToTips", "ke: ");
		// msgSendTips, msgToTips and msgfromTips end with a colon and a space, so the value placed
		// after them reads without extra spacing.
		texts.put("msgfromTips", "Menggunakan Nomor HP: ");
		texts.put("sendForMeBtnTxt", "Kirim Ulang");
		texts.put("hadSentbtnTxt", "Kembali ke Game");

		texts.put("mobileInputHint", "Masukkan nomor hp kamu...");
		texts.put("orderInputHint", "Jumlah Pemesanan");

		texts.put("dialogTitle", "Keluar");
		texts.put("dialogTips1", "Pembayaran belum selesai");
		texts.put("dialogTips2", "Batalkan pembayaran ?");
		texts.put("dialogCancelBtnTxt", "Tidak");
		texts.put("dialogContinueBtnTxt", "Iya");
		texts.put("countrySure", "Selesai");
		texts.put("countryBar", "Konfirmasi");
		texts.put("countryTitle", "Tentukan wilayahmu");

		texts.put("tips", "Tips");
		texts.put("countrySettingTips", "Tentukan Wilayahmu");

		// The key must be spelled exactly as here, "orderCreatintgTips", since map keys are
		// matched as exact strings.
		texts.put("orderCreatintgTips", "Sedang diproses...");
		texts.put("orderCreatintgFailTips",
				"Pemesanan tidak dapat dilakukan ! Cobalah sesaat lagi .");
		texts.put("amountSelectTips", "Harap pilih jumlah !");
		texts.put("OkBtnTxt", "OK");

		texts.put("selectCountryDialogTitle", "Konfirmasi");
		texts.put("selectCountryDialogTips", "Pilih negaramu");
		texts.put("selectCountryDialogHint", "Pilih satu wilayah");
		texts.put("selectCountryDialogOkTxt", "Selesai");

		texts.put("smsOrderCreateDialogTitle", "Pemberitahuan");
		texts.put("smsOrderCreateDialogTips",
				"Untuk melanjutkan pembayaran, sms akan dikirim ke nomor kamu, Lanjutkan ?");
		texts.put("dialogContinuePayBtnTxt", "Lanjut");

		texts.put("progressDialogTxt", "Harap Menunggu");
		texts.put("smsSendFailTips", "SMS Gagal");
		texts.put("templeRun", "Jungle Dash");
		texts.put("chooseItemTxt", "Pilih sebuah item:");
		texts.put("paySuccess", "Sukses");
		texts.put("payFail", "Gagal");
		texts.put("payError", "Error");
		// The parentheses are split across values: paid1 ends with "(" and paid2 begins with ")",
		// and paid3 begins with a comma, so they read as one sentence only in that order.
		texts.put("paid1", "Kamu telah berhasil membeli (");
		texts.put("paid2", ") dengan");
		texts.put("paid3", ", Nikmati Game nya.");
		texts.put("failTitle", "Kemungkinan:");
		texts.put("failTips1", "1.  Pulsa tidak mencukupi");
		texts.put("failTips2", "2.  Pemesanan ditolak oleh operator");
		texts.put("failTips3", "3.  Jaringan error");
		texts.put("failTips4", "Cobalah sesaat lagi");
		// failTips21 is a second item numbered 2 with different wording from failTips2.
		texts.put("failTips21", "2.  Transaksi error");

		texts.put("failPageTips1", "Maaf, terjadi error.");
		texts.put("failPageTips2", "Silahkan kembali ke Game ,dan cobalah sesaat lagi.");
		texts.put("footerTips1", "Jika terjadi sesuatu yang mencurigakan terhadap pembelian, silahkan");
		texts.put("footerTips2", "Hubungi kami.");
		texts.put("notificationTickerTxt", "Perhatian");
		texts.put("notificationTitle", "Hasil Pembayaran");
		texts.put("notificationSuccessContent", "Pembayaran Berhasil!");
		texts.put("notificationFailContent", "Pembayaran Gagal !");
		texts.put("notificationErrorContent", "Hasil query gagal!");
		// Same tel: URI as in the English table; it is not translated.
		texts.put("contactTel", "tel:10086");
		texts.put("progressText", "Sedang diproses...");
		texts.put("orderQuerying", "Memeriksa hasil pembayaran");
		texts.put("orderQueryingToast", "Cek status...");
		texts.put("moneyInvalidTips", "Harap masukkan angka yang valid");
		texts.put("waitingTips", "Harap Tunggu");
		texts.put("sendSMSTitle", "Kirim SMS");
		texts.put("smsReSendTips",
				"SMS gagal, cobalah sesaat lagi atau kembali ke game.");
		texts.put("noAvalilalblePayType", "Tidak jenis pembayaran yang tersedia!");

		texts.put("quickDialogTips1", "Recharge cepat");
		// This value ends with a space, unlike the English quickDialogTips2, so text placed
		// directly after it is spaced here but not in English.
		texts.put("quickDialogTips2", ",kamu akan mendapat hadiah ");
		texts.put("quickDialogTips3", "Memasuki halaman recharge...");
		texts.put("quickDialogTips4", "kamu akan membeli product(");
		texts.put("quickDialogTips5", ")");

		texts.put("paymentUnavailableTxt", "Maaf,pembayaran tidak tersedia");
		texts.put("paymentNoCompletedTxt", "Maaf,pembayaran tidak dapat diselesaikan");
		texts.put("cancelPaymentTxt", "Batalkan pembayaran?");
		texts.put("txtYes", "Iya");
		texts.put("txtNo", "Tidak");
		texts.put("quickConfirmDialogBtn", "Konfirmasi");

		// status messages
		texts.put("FAILURE", "Gagal");
		texts.put("SUCCESSFUL", "Sukses");
		texts.put("UNSUPPORT_ENCODING", "Encoding tidak di dukung");
		texts.put("NETWORK_ERROR", "Jaringan error");
		// Several status values in this block stay in English, such as PARSE_DATA_ERROR and the
		// signature and authorization entries; only some are translated.
		texts.put("PARSE_DATA_ERROR", "Parse data error");
		texts.put("SIGNATURE_ERROR", "Signature error");
		texts.put("VERIFY_ERROR", "Verify error");
		texts.put("UNSUPPORT_SIGNATURE_METHOD", "Not support signature method");
		texts.put("AUTHORIZE_BODY_EMPTY", "Authorize body empty");
		texts.put("AUTHORIZE_TYPE_EMPTY", "Authorize type empty");
		texts.put("SERVER_SYSTEM_ERROR", "Server system error");
		texts.put("SERVER_INVALID_REQUEST_IP", "Server invalid request IP");
		texts.put("SERVER_INVALID_REQUEST_PARAM", "Server invalid request parameter");
		texts.put("INVALID_APP_ID", "Invalid APPID");
		texts.put("INVALID_ORDER_ID", "Invalid orderID");
		texts.put("ORDER_EXISTS", "Order exists");
		texts.put("UNSUPPORT_AMOUNT", "Jumlah tidak mendukung");
		texts.put("INVALID_AMOUNT_MAX", "Jumlahnya tidak boleh lebih tinggi dari");
		// As in English, the MIN value ends with a space and the MAX value does not.
		texts.put("INVALID_AMOUNT_MIN", "Jumlahnya tidak boleh lebih rendah dari ");
		texts.put("INVALID_ATTACH_INFO", "Invalid attach info");
		texts.put("INVALID_NOTIFY_URL", "Invalid notify URL");
		texts.put("INVALID_USER_ID", "Invalid user id");
		// The value begins with a space.
		texts.put("INVALID_PAY_TYPE", " Invalid pay type");
		texts.put("ORDER_NOT_EXISTS", "Pemesanan tidak ada");
		texts.put("INVALID_CHANNEL_ID", "Channel id salah");
		texts.put("INVALID_VERSION", "Salah Versi");
		texts.put("INVALID_MERCHANT", "Salah merchant");
		texts.put("INVALID_COUNTRY_ID", "Id Negara salah");
		texts.put("INVALID_CURRENCY_ID", "Kesalahan ID mata uang");

	}

}
