package com.brivovia.payment.lib.country;

/**
 * The player's country as the server knows it, an ISO code such as "IN"; empty when unknown.
 */
public class CountryCode {
    private final String countryId;

    private CountryCode(String countryId) {
        this.countryId = countryId;
    }

    public static CountryCode of(String code) {
        // Null becomes "", and any other code is trimmed and upper-cased, so " in " gives "IN".
        return new CountryCode(code == null ? "" : code.trim().toUpperCase());
    }

    /** the code kept in the "Init" preferences */
    public static CountryCode fromStored(String code) {
        // Only delegates to of.
        return of(code);
    }

    /** the code the country dialog returns */
    public static CountryCode parse(String code) {
        // Only delegates to of.
        return of(code);
    }

    public String getCountryId() {
        return countryId;
    }

    @Override
    public String toString() {
        return countryId;
    }
}
