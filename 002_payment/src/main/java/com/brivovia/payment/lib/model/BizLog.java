package com.brivovia.payment.lib.model;

/**
 * A row of t_BizAndSysLog; content is the encrypted, URL-encoded record.
 */
public class BizLog {
    public int id;
    /**
     * A flag stored as an int, as in the table, not a boolean.
     */
    public int isUpload;
    public String content;
    public String logType;
    public String externInfo;

    public BizLog(int id, int isUpload, String content, String logType, String externInfo) {
        this.id = id;
        this.isUpload = isUpload;
        this.content = content;
        this.logType = logType;
        this.externInfo = externInfo;
    }
}
