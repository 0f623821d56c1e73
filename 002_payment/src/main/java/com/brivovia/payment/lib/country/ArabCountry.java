package com.brivovia.payment.lib.country;

/**
 * Countries of the region choice, named in Arabic. The constant names are the ISO codes.
 */
public enum ArabCountry {
    /**
     * Lists the same six codes as ChineseCountry and DefaultCountry.
     */
    AE("الإمارات العربية المتحدة"), SA("المملكة العربية السعودية"), EG("مصر"), IN("الهند"), ID("إندونيسيا"), US("الولايات المتحدة");

    private final String displayName;

    ArabCountry(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The country shown under the given name, or null.
     */
    public static ArabCountry fromDisplayName(String displayName) {
        // Exact, case-sensitive match on the Arabic name. A null or unknown name gives null.
        for (ArabCountry country : values()) {
            if (country.displayName.equals(displayName)) {
                return country;
            }
        }
        return null;
    }

    /**
     * The country with the given ISO code, or null.
     */
    public static ArabCountry fromCode(String code) {
        for (ArabCountry country : values()) {
            // Case is ignored, so "sa" finds SA. A null or unknown code gives null.
            if (country.name().equalsIgnoreCase(code)) {
                return country;
            }
        }
        return null;
    }
}
