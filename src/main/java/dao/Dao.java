package dao;

import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.DateUtil;

/**
 * The program's queries, on the shared connection of DaoBase. Search tasks live in searchTask;
 * each task stores its rows in a table of its own, named by insertTaskInfo and created with the
 * columns of companyInfo_Ali, product or companyInfo_ZhaoPin.
 */
public class Dao {
	/** Row count of the last paged query, before paging. */
	public static int totalCount = 0;
	private static int taskSeq = 0;

	/** The columns of companyInfo_Ali; every data table has them, besides ID. */
	static final String[] COMPANY_COLUMNS = { "companyName", "memberId", "loginId", "memberType", "contactName",
			"contactSex", "contactPosition", "telNumber", "mobileNumber", "faxNumber", "emails", "address", "postCode",
			"webSite1", "webSite2", "mainProduct", "mainIndustry", "businessMode", "registeredCapital",
			"establishedDate", "establishedAddress", "businessType", "representative", "employeesNum",
			"annualTurnover", "brandName", "customerGroups", "infoBody", "lastUpdateTime", "infoUrl", "infoSource",
			"status", "customerType", "isCollection" };
	/** What product adds to them. */
	static final String[] PRODUCT_COLUMNS = { "productName", "productCategory", "unitPrice", "minOrderCount",
			"productTotalSupply", "faHuoQiXian", "validity", "publishDate", "productModel", "productSpecifications",
			"supplyAbility", "productDetail" };
	/** What companyInfo_ZhaoPin adds to them. */
	static final String[] ZHAOPIN_COLUMNS = { "jobexperience", "minDegree", "manageExperience", "publishDate",
			"positionDetail", "jobMode", "positionSalary", "positionCategory", "workLocation",
			"languageRequirements", "recruitmentNumber", "requirementsSex" };
	/** The fields of a customer that the customer page edits. */
	static final String[] CRM_EDIT_COLUMNS = { "status", "customerType", "companyName", "memberType", "contactName",
			"contactSex", "contactPosition", "telNumber", "mobileNumber", "faxNumber", "businessType",
			"businessMode", "address", "postCode", "webSite1", "mainProduct", "mainIndustry", "registeredCapital",
			"establishedDate", "establishedAddress", "representative", "employeesNum", "annualTurnover", "brandName",
			"customerGroups", "infoBody" };

	/**
	 * Runs any statement; a failure is thrown on as a RuntimeException, so the caller does not go
	 * on as if it had worked.
	 */
	public static void execute(String sql) {
		try {
			Statement stmt = DaoBase.conn.createStatement();
			stmt.execute(sql);
			stmt.close();
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage() + ":" + sql, e);
		}
	}

	/** Returns the affected row count, or 0 when the statement fails. */
	public static int update(String sql) {
		return DaoBase.update(sql);
	}

	public static int delete(String sql) {
		return DaoBase.update(sql);
	}

	/**
	 * Adds a task for the search text and returns the name of the table its rows will go to;
	 * finishedNum and currentLocate stay empty until the search stores a row.
	 */
	public static synchronized String insertTaskInfo(String searchText, String searchType, String productType) {
		String tableName = "task" + System.currentTimeMillis() + "_" + (++taskSeq);
		DaoBase.insertPrepare("insert into searchTask (taskName,searchType,productType,tableName,createTime) values (?,?,?,?,?)",
				Arrays.asList(searchText, searchType, productType, tableName, DateUtil.formatDateTime()));
		return tableName;
	}

	public static void createTempTable(String tableName) {
		createTable(tableName, COMPANY_COLUMNS);
	}

	public static void createTempTable_Product(String tableName) {
		createTable(tableName, concat(COMPANY_COLUMNS, PRODUCT_COLUMNS));
	}

	public static void createTempTable_ZhaoPin(String tableName) {
		createTable(tableName, concat(COMPANY_COLUMNS, ZHAOPIN_COLUMNS));
	}

	private static void createTable(String tableName, String[] columns) {
		StringBuilder sql = new StringBuilder("create table " + tableName + " (ID COUNTER PRIMARY KEY");
		for (String column : columns) {
			sql.append(", ").append(column).append(" MEMO");
		}
		execute(sql.append(")").toString());
	}

	/** The tasks of one search type, newest first. */
	public static List<TaskModel> queryTask(String searchType) {
		return query(TaskModel.class, "select * from searchTask where searchType=? order by ID desc", searchType);
	}

	public static List<TaskModel> queryTaskByProduct(String searchType) {
		return queryTask(searchType);
	}

	public static TaskModel queryTaskByTableName(String tableName) {
		List<TaskModel> tasks = query(TaskModel.class, "select * from searchTask where tableName=?", tableName);
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	/** Rows beginCount (inclusive) to endCount (exclusive) of a company table. */
	public static List<CompanyModel> getCompanyInfo(String tableName, int beginCount, int endCount) {
		return page(query(CompanyModel.class, "select * from " + tableName + " order by ID"), beginCount, endCount);
	}

	public static List<ZhaoPinModel> getCompanyInfo_ZhaoPin(String tableName, int beginCount, int endCount) {
		return page(query(ZhaoPinModel.class, "select * from " + tableName + " order by ID"), beginCount, endCount);
	}

	/** A page of a product table; an empty status gives every row. */
	public static List<ProductModel> getProduct(String tableName, String status, int beginCount, int endCount) {
		if (status == null || status.equals("")) {
			return page(query(ProductModel.class, "select * from " + tableName + " order by ID"), beginCount, endCount);
		}
		return page(query(ProductModel.class, "select * from " + tableName + " where status=? order by ID", status),
				beginCount, endCount);
	}

	/** A page of the customers; an empty customer type or status does not filter. */
	public static List<CompanyModel> getCompanyInfo_Crm(String tableName, String customerType, String status,
			int beginCount, int endCount) {
		String sql = "select * from " + tableName + " where 1=1";
		List<String> values = new ArrayList<String>();
		if (customerType != null && !customerType.equals("")) {
			sql += " and customerType=?";
			values.add(customerType);
		}
		if (status != null && !status.equals("")) {
			sql += " and status=?";
			values.add(status);
		}
		return page(query(CompanyModel.class, sql + " order by ID", values.toArray(new String[0])), beginCount, endCount);
	}

	/** A page of the customers whose name contains the text. */
	public static List<CompanyModel> getCompanyInfo_CrmByName(String tableName, String companyName, int beginCount,
			int endCount) {
		return page(query(CompanyModel.class, "select * from " + tableName + " where companyName like ? order by ID",
				"%" + companyName + "%"), beginCount, endCount);
	}

	public static void insertCompanyInfo(CompanyModel cm, String tableName) {
		insert(cm, tableName, COMPANY_COLUMNS);
	}

	public static void insertCompanyInfo_ZhaoPin(ZhaoPinModel zm, String tableName) {
		insert(zm, tableName, concat(COMPANY_COLUMNS, ZHAOPIN_COLUMNS));
	}

	public static void insertProduct(ProductModel pm, String tableName) {
		insert(pm, tableName, concat(COMPANY_COLUMNS, PRODUCT_COLUMNS));
	}

	public static void insertCompanyInfo_Crm(CompanyModel cm, String tableName) {
		insert(cm, tableName, concat(COMPANY_COLUMNS, new String[] { "companyId" }));
	}

	/** Saves the fields the customer page edits into the customer with that ID. */
	public static void updateCompanyInfo_Crm(CompanyModel cm, String tableName, int id) {
		updateById(cm, tableName, CRM_EDIT_COLUMNS, id);
	}

	public static void updateCompanyInfo(CompanyModel cm, String tableName, int id) {
		updateById(cm, tableName, COMPANY_COLUMNS, id);
	}

	/** The recruitment companies already stored under this name. */
	public static List queryCompanyByName(String companyName) {
		return query(ZhaoPinModel.class, "select * from companyInfo_ZhaoPin where companyName=?", companyName);
	}

	public static List<CompanyModel> queryCompany_AliByName(String companyName) {
		return query(CompanyModel.class, "select * from companyInfo_Ali where companyName=?", companyName);
	}

	/** The ID of the stored company with this name, or "0" when there is none. */
	public static String queryCompanyById(String companyName) {
		List<CompanyModel> companies = queryCompany_AliByName(companyName);
		return companies.isEmpty() ? "0" : companies.get(0).getId();
	}

	/** The products already stored under this name. */
	public static List<ProductModel> queryProductByName(String productName) {
		return query(ProductModel.class, "select * from product where productName=?", productName);
	}

	/**
	 * Deletes every row that repeats the values of an earlier row in the given columns
	 * ("companyName" or a list such as "companyName,telNumber,"), keeping the one with the lowest ID.
	 * A row with all of those columns blank repeats nothing and stays.
	 */
	public static void removeRepeat(String tableName, String columns) {
		columns = columns.replaceAll(",+$", "");
		if (columns.equals("")) {
			return;
		}
		update("delete from " + tableName + " where ID not in (select min(ID) from " + tableName + " group by "
				+ columns + ") and (" + columns.replace(",", "<>'' or ") + "<>'')");
	}

	public static void insertMemorandum(String companyId, String companyName, String memorandum) {
		DaoBase.insertPrepare("insert into memorandum (companyId,companyName,memorandum,createTime) values (?,?,?,?)",
				Arrays.asList(companyId, companyName, memorandum, DateUtil.formatDateTime()));
	}

	/** The memos of a company, oldest first, each with ID, companyId, companyName, memorandum, createTime. */
	public static List<Map<String, String>> getMemorandum(String companyId, String companyName) {
		List<Map<String, String>> memos = new ArrayList<Map<String, String>>();
		try {
			PreparedStatement ps = DaoBase.conn
					.prepareStatement("select * from memorandum where companyId=? and companyName=? order by ID");
			ps.setString(1, companyId);
			ps.setString(2, companyName);
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map<String, String> memo = new LinkedHashMap<String, String>();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					memo.put(meta.getColumnLabel(i), rs.getString(i) == null ? "" : rs.getString(i));
				}
				memos.add(memo);
			}
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return memos;
	}

	private static String[] concat(String[] first, String[] second) {
		String[] all = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	/** Keeps the rows of the page and records how many there were. */
	private static <T> List<T> page(List<T> rows, int beginCount, int endCount) {
		totalCount = rows.size();
		int from = Math.min(Math.max(beginCount, 0), rows.size());
		int to = Math.min(Math.max(endCount, from), rows.size());
		return new ArrayList<T>(rows.subList(from, to));
	}

	/**
	 * Runs the query and fills one bean a row through the setter of each column; empty columns
	 * become "" except in TaskModel, whose null finishedNum marks a task not yet started.
	 */
	private static <T> List<T> query(Class<T> type, String sql, String... values) {
		List<T> rows = new ArrayList<T>();
		Map<String, Method> setters = new HashMap<String, Method>();
		for (Method method : type.getMethods()) {
			if (method.getName().startsWith("set") && method.getParameterTypes().length == 1) {
				setters.put(method.getName().substring(3).toLowerCase(), method);
			}
		}
		try {
			PreparedStatement ps = DaoBase.conn.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				ps.setString(i + 1, values[i]);
			}
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				T row = type.newInstance();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					Method setter = setters.get(meta.getColumnLabel(i).toLowerCase());
					String value = rs.getString(i);
					if (setter != null && (value != null || type != TaskModel.class)) {
						setter.invoke(row, value == null ? "" : value);
					}
				}
				rows.add(row);
			}
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

	/** The bean's values of the given columns, by their getters; a missing getter gives "". */
	private static Map<String, String> values(Object bean, String[] columns) {
		Map<String, String> values = new HashMap<String, String>();
		for (String column : columns) {
			try {
				Method getter = bean.getClass().getMethod("get" + Character.toUpperCase(column.charAt(0)) + column.substring(1));
				values.put(column, (String) getter.invoke(bean));
			} catch (NoSuchMethodException e) {
				values.put(column, "");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return values;
	}

	private static void insert(Object bean, String tableName, String[] columns) {
		DaoBase.insetData(columns, values(bean, columns), tableName);
	}

	private static void updateById(Object bean, String tableName, String[] columns, int id) {
		Map<String, String> values = values(bean, columns);
		List<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder("update " + tableName + " set ");
		for (String column : columns) {
			sql.append(params.isEmpty() ? "" : ",").append(column).append("=?");
			params.add(values.get(column) == null ? "" : values.get(column));
		}
		DaoBase.insertPrepare(sql + " where ID=" + id, params);
	}
}
