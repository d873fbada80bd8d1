/*
 * Stand-in, not part of the program: the JDBC-ODBC bridge (removed in Java 8) with the Microsoft
 * Access driver behind it. For jdbc:odbc:...DBQ=<file> URLs it hands on to UCanAccess on that file,
 * and it does the Access driver's Excel export, which UCanAccess lacks:
 * SELECT ... INTO [EXCEL 8.0;DATABASE=<path>].<sheet> FROM ... runs the SELECT and writes its rows,
 * headed by the column aliases, into that sheet of a new .xls at <path> (POI HSSF).
 */
package sun.jdbc.odbc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class JdbcOdbcDriver implements Driver {
	private static final Pattern DBQ = Pattern.compile("DBQ=([^;]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern EXCEL_EXPORT = Pattern.compile(
			"\\s*SELECT\\s+(.*?)\\s+INTO\\s+\\[EXCEL 8\\.0;DATABASE=(.*?)\\]\\.(\\w+)\\s+(FROM\\s.*)",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		Matcher dbq = DBQ.matcher(url);
		// A jdbc:odbc: URL that names only a data source, with no DBQ= file, gives null here even
		// though acceptsURL takes it, whereas the real bridge connects to that ODBC data source.
		if (!acceptsURL(url) || !dbq.find()) {
			return null;
		}
		// The user and password in info are ignored here, whereas the real bridge passes them on
		// to the ODBC driver.
		final Connection access = DriverManager.getConnection("jdbc:ucanaccess://" + dbq.group(1).trim());
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						Object result = call(access, method, args);
						return result instanceof Statement && method.getName().equals("createStatement")
								? exportingStatement(access, (Statement) result) : result;
					}
				});
	}

	/** A statement that runs Excel exports itself and hands everything else on. */
	private static Statement exportingStatement(final Connection access, final Statement statement) {
		return (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class<?>[] { Statement.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						Matcher export = args != null && args.length > 0 && args[0] instanceof String
								&& method.getName().startsWith("execute") ? EXCEL_EXPORT.matcher((String) args[0]) : null;
						if (export == null || !export.matches()) {
							return call(statement, method, args);
						}
						int rows = exportToExcel(access, "SELECT " + export.group(1) + " " + export.group(4),
								export.group(2), export.group(3));
						return method.getName().equals("execute") ? (Object) Boolean.FALSE : (Object) rows;
					}
				});
	}

	private static Object call(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** Writes the query's rows under a header of its column labels; returns the row count. */
	static int exportToExcel(Connection access, String select, String path, String sheetName) throws Exception {
		Statement statement = access.createStatement();
		try {
			ResultSet rs = statement.executeQuery(select);
			ResultSetMetaData meta = rs.getMetaData();
			HSSFWorkbook workbook = new HSSFWorkbook();
			HSSFSheet sheet = workbook.createSheet(sheetName);
			HSSFRow header = sheet.createRow(0);
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				header.createCell((short) (i - 1)).setCellValue(meta.getColumnLabel(i));
			}
			int rows = 0;
			while (rs.next()) {
				HSSFRow row = sheet.createRow(++rows);
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					// Every cell is written as text, numbers and dates included, unlike the Access
					// driver's Excel export, which keeps the column types.
					row.createCell((short) (i - 1)).setCellValue(rs.getString(i) == null ? "" : rs.getString(i));
				}
			}
			File file = new File(path);
			if (file.getAbsoluteFile().getParentFile() != null) {
				file.getAbsoluteFile().getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			try {
				workbook.write(out);
			} finally {
				out.close();
			}
			return rows;
		} finally {
			statement.close();
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:odbc:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 2;
	}

	public int getMinorVersion() {
		return 1;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
