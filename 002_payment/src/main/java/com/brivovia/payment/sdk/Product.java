/*
 * A serializable holder for one product's fields, filled through setters and read through getters;
 * price and rate are kept as strings, and no setter checks its value.
 */
package com.brivovia.payment.sdk;

import java.io.Serializable;

/**
 * A product from the auth reply. Type 1 is an item, type 2 is game coins.
 */
public class Product implements Serializable {
    /**
     * A fixed version id, so a serialized product reads back only while field changes stay
     * compatible with it.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String currencyId;
    private String price;
    private String rate;
    /**
     * Holds the numbers named in the class comment; a product whose type was never set has type 0.
     */
    private int type;
    private String extInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
