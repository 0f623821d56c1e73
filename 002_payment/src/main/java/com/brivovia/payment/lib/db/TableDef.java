package com.brivovia.payment.lib.db;

/**
 * One table of a database: its name, its create statement and, for an upgrade, the columns to add
 * with the statement that adds each.
 */
public class TableDef {
    private final String tableName;
    private final String createSql;
    /**
     * The two arrays pair by index: each statement adds the column at the same position. Either
     * may be null.
     */
    private String[] updateSqls;
    private String[] updateColumns;

    public TableDef(String tableName, String createSql) {
        this.tableName = tableName;
        this.createSql = createSql;
    }

    public String getTableName() {
        return tableName;
    }

    public String getCreateSql() {
        return createSql;
    }

    public String[] getUpdateSqls() {
        return updateSqls;
    }

    public String[] getUpdateColumns() {
        return updateColumns;
    }
}
