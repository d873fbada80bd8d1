/*
 * Dao.query fills it from searchTask rows but, unlike the other holders, skips NULL columns. Any
 * field left empty in the table keeps its start value: "" for most, null for the two progress
 * fields.
 */
package dao;

/**
 * Holder for one search task, a row of searchTask. finishedNum and currentLocate stay null until
 * the search has stored a record; currentLocate is "engIndex-pageNo".
 */
public class TaskModel {
	String id = "";
	String taskName = "";
	String searchType = "";
	String productType = "";
	/**
	 * Names the task's own data table: "task", the current milliseconds, "_" and a counter, e.g.
	 * task<millis>_3 for the third task added in this run. queryTaskByTableName finds the task by
	 * this value.
	 */
	String tableName = "";
	/**
	 * insertTaskInfo does not write totalNum, so a freshly added task reads back "" here.
	 */
	String totalNum = "";
	String finishedNum = null;
	String currentLocate = null;
	String createTime = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getFinishedNum() {
		return finishedNum;
	}

	public void setFinishedNum(String finishedNum) {
		this.finishedNum = finishedNum;
	}

	public String getCurrentLocate() {
		return currentLocate;
	}

	public void setCurrentLocate(String currentLocate) {
		this.currentLocate = currentLocate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
