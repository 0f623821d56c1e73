package com.brivovia.payment.lib.country;

/**
 * Countries of the region choice, named in Chinese. The constant names are the ISO codes.
 */
public enum ChineseCountry {
    /**
     * Lists the same six codes as the Arabic and English enums.
     */
    AE("阿联酋"), SA("沙特阿拉伯"), EG("埃及"), IN("印度"), ID("印度尼西亚"), US("美国");

    private final String displayName;

    ChineseCountry(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The country shown under the given name, or null.
     */
    public static ChineseCountry fromDisplayName(String displayName) {
        // Exact match on the Chinese name. A null or unknown name gives null. This enum has no
        // lookup by code.
        for (ChineseCountry country : values()) {
            if (country.displayName.equals(displayName)) {
                return country;
            }
        }
        return null;
    }
}
