/*
 * Defines the order database, holding order-history rows and Google order rows keyed by tradeId,
 * each with isQuery, isCPNotify and isServerSync flags that start at 0.
 */
package com.brivovia.payment.lib.database;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.db.BaseDatabase;
import com.brivovia.payment.lib.db.TableDef;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class OrderDatabase extends BaseDatabase {
    public static final String NAME = "OrderDB";
    private static final int VERSION = 1;
    private static final ArrayList<TableDef> TABLES = new ArrayList<TableDef>();
    private static final String PASSWORD = "SDKORDERDB.db";
    private static final boolean AUTO_CREATE = false;
    private static final String DATA_DIR_PREFIX = "/android/data/";
    public static byte[] KEY = new byte[0];
    static {
        //下单历史
        TABLES.add(new TableDef(
                "t_HistoryOrder", "CREATE TABLE IF NOT EXISTS t_HistoryOrder (historyOrderId integer primary key autoincrement, tradeId varchar(100) , "
                + "isQuery integer default 0,queryResult varchar(500),order_time varchar(100),ext_info varchar(500),isCPNotify integer default 0,CPResp varchar(10),isServerSync integer default 0,"
                + "isThirtyMinsOrder integer default 0"
                + ");"));
        // Google orders also keep the gateway order id and result, an isOrderCreate flag, and a
        // CPResp that defaults to '00'.
        TABLES.add(new TableDef(
                "t_GoogleOrder", "CREATE TABLE IF NOT EXISTS t_GoogleOrder (googleOrderId integer primary key autoincrement, tradeId varchar(100) ,"
                + "gw_order_id varchar(100),gw_result varchar(500),isQuery integer default 0,queryResp varchar(100),extInfo varchar(500) ,isOrderCreate integer default 0,"
                + "isCPNotify integer default 0,CPResp varchar(10) default '00',isServerSync integer default 0"
                + ");"));
    }

    /**
     * Unlike LogDatabase, this passes AUTO_CREATE, here false, as an extra argument; like it, it
     * needs GlobalVars.appContext set before construction, because the package name forms the
     * directory path.
     */
    public OrderDatabase() {
        super(NAME, TABLES, VERSION, PASSWORD, DATA_DIR_PREFIX + GlobalVars.appContext.getPackageName() + File.separator,
                KEY, AUTO_CREATE);
    }
}
