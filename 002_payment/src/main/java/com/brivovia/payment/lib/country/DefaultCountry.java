package com.brivovia.payment.lib.country;

/**
 * Countries of the region choice, named in English. The constant names are the ISO codes.
 */
public enum DefaultCountry {
    AE("United Arab Emirates"), SA("Saudi Arabia"), EG("Egypt"), IN("India"), ID("Indonesia"), US("United States");

    private final String displayName;

    DefaultCountry(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The country shown under the given name, or null.
     */
    public static DefaultCountry fromDisplayName(String displayName) {
        // Exact, case-sensitive match, so "india" finds nothing. Null also gives null.
        for (DefaultCountry country : values()) {
            if (country.displayName.equals(displayName)) {
                return country;
            }
        }
        return null;
    }
}
