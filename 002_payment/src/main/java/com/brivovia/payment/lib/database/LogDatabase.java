/*
 * Defines the log database with two table definitions, one for business and system logs and one
 * for crash logs, each row carrying an isUpload flag that starts at 0.
 */
package com.brivovia.payment.lib.database;

import com.brivovia.payment.lib.context.GlobalVars;
import com.brivovia.payment.lib.db.BaseDatabase;
import com.brivovia.payment.lib.db.TableDef;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class LogDatabase extends BaseDatabase {
	public static final String NAME = "LogDB";
	private static final int VERSION = 1;
	private static final ArrayList<TableDef> TABLES = new ArrayList<TableDef>();
	private static final String PASSWORD = "";
	private static final boolean AUTO_CREATE = true;
	private static final String DATA_DIR_PREFIX = "/android/data/";

	public static byte[] KEY = new byte[0];
	static {
		// sbs log
		TABLES.add(new TableDef("t_BizAndSysLog",
				"CREATE TABLE IF NOT EXISTS t_BizAndSysLog (bsLogId integer primary key autoincrement, logDetail TEXT ,isUpload integer default 0,logType varchar(5),externInfo varchar(100));"));
		// crash log
		TABLES.add(new TableDef(
				"t_CrashLog",
				"CREATE TABLE IF NOT EXISTS t_CrashLog (crashLogId integer primary key autoincrement, logDetail TEXT ,isUpload integer default 0,externInfo varchar(100));"));
	}

	/**
	 * Requires GlobalVars.init to have run, since appContext supplies the package name for the
	 * directory; for package com.example.app the directory is /android/data/com.example.app/.
	 */
	public LogDatabase() {
		super(NAME, TABLES, VERSION, PASSWORD,
				DATA_DIR_PREFIX + GlobalVars.appContext.getPackageName() + File.separator, KEY);
	}

}
