package com.brivovia.payment.lib.model;

/**
 * A row of t_CrashLog; content is the encoded, URL-encoded crash report.
 */
public class CrashLog {
    public int id;
    public int isUpload;
    public String content;
    public String externInfo;

    /**
     * Same shape as BizLog, but without a logType.
     */
    public CrashLog(int id, int isUpload, String content, String externInfo) {
        this.id = id;
        this.isUpload = isUpload;
        this.content = content;
        this.externInfo = externInfo;
    }
}
