package com.brivovia.payment.lib.language;

/**
 * Names a language resource set, e.g. "en"; empty for the default one.
 */
public class LanguageResource {
    private final String name;

    private LanguageResource(String name) {
        this.name = name;
    }

    public static LanguageResource of(String name) {
        // A null name becomes "", which is the default set.
        return new LanguageResource(name == null ? "" : name);
    }
}
