/*
 * Holds the string keys naming each payment-method menu label, from credit and debit cards to
 * PayTM, net banking, OneCard and CashU.
 */
package com.brivovia.payment.lib.arabic;

public class MenuText {
    public static final String CREDIT_CARD_TEXT = "menuCreditCardPayTxt";
    public static final String NINE_GAME_TEST_TEXT = "menuBrivoViaTestPayTxt";
    public static final String PAYTM_TEXT = "menuPayTMTxt";
    public static final String DEBIT_CARD_TEXT = "menuDebitCardTxt";
    public static final String NET_BANKING_TEXT = "menuNetBankTxt";
    public static final String ONE_CARD_TEXT = "menuOneCardTxt";
    public static final String CASH_U_TEXT = "menuCashUTxt";
}
