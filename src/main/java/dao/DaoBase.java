/*
 * Holds one static JDBC connection to an .mdb database, opened through the JDBC-ODBC bridge when
 * the class initialises. Every helper uses that connection. update runs raw SQL, and delAllData
 * empties a table through update. insetData builds a parameterised insert, which insertPrepare
 * binds and runs.
 */
package dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DaoBase {
	public static String fileName = "dbwuLiu.mdb";
	protected static String dbClassName = "sun.jdbc.odbc.JdbcOdbcDriver";// 加载JDBC驱动
	/**
	 * Built from fileName during static initialisation, so reassigning the public fileName later
	 * changes neither this URL nor conn.
	 */
	protected static String dbUrl = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=" + fileName; // 连接Access数据库
	protected static String second = null;
	public static Connection conn = null;
	static {
		try {
			// If loading the driver or connecting fails, the exception is printed and conn stays
			// null.
			if (conn == null) {
				Class.forName(dbClassName).newInstance();
				conn = DriverManager.getConnection(dbUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private DaoBase() {
	}
	public static void delAllData(String tableName) {
		String sql = "delete from " + tableName;
		update(sql);
	}
	/**
	 * 执行update语句
	 */
	public static int update(String sql) {
		// Returns the affected row count, or 0 if the statement raises an SQLException.
		int result = 0;
		Statement stmt;
		try {
			stmt = conn.createStatement();
			result = stmt.executeUpdate(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Columns and "?" placeholders follow the order of colus: for example, {"a","b"} on table t
	 * gives insert into t ( a,b ) values ( ?,? ). Absent or null map values are bound as "", and
	 * present values must be Strings because of the cast.
	 */
	public static void insetData(String[] colus, Map datas, String tableName) {
		String sqlColu = "";
		String sqlVals = "";
		String val = "";
		List<String> vals = new ArrayList<String>();
		for (String colu : colus) {
			sqlColu += colu + ",";
			sqlVals += "?,";
			val = (String) datas.get(colu);
			if (val == null)
				val = "";
			vals.add(val);
		}
		if (sqlColu.length() > 2) {
			sqlColu = sqlColu.substring(0, sqlColu.length() - 1);
			sqlVals = sqlVals.substring(0, sqlVals.length() - 1);
		}
		String sql = "insert into " + tableName + " ( " + sqlColu + " ) values ( " + sqlVals + " )";
		insertPrepare(sql, vals);
	}
	public static boolean insertPrepare(String sql, List<String> vals) {
		PreparedStatement ps;
		boolean result = false;
		try {
			ps = conn.prepareStatement(sql);
			// Parameters are bound 1-based in list order, so vals must line up with the
			// placeholders in sql.
			for (int i = 0; i < vals.size(); i++) {
				ps.setString(i + 1, vals.get(i));
			}
			ps.executeUpdate();
		} catch (SQLException e) {
			System.out.println(e.getMessage() + ":" + sql);
			e.printStackTrace();
		}
		return result;
	}
}
