/*
 * Holds one recruitment listing as plain String properties, each with a getter and setter that
 * read or write the field directly, with no checks or conversion. Every field starts as an empty
 * string, so a fresh instance returns null from a getter only after a setter has stored null.
 * Every column that exportZhaoPin selects has a field of the same name here. The class itself does
 * no database or export work.
 */
package dao;

/**
 * Fields have package access, so other classes in package dao can read and write them directly,
 * bypassing the setters.
 */
public class ZhaoPinModel {
	/**
	 * Like every other field, id starts as "" rather than null, so string comparisons on a new
	 * instance need no null check.
	 */
	String id = "";
	String companyName = "";
	String contactName = "";
	String jobexperience = ""; /* 工作经验 */
	String contactPosition = "";
	String telNumber = "";
	String mobileNumber = "";
	String faxNumber = "";
	/**
	 * emails is not among the columns exportZhaoPin selects.
	 */
	String emails = "";
	String address = "";
	String postCode = "";
	/**
	 * Only webSite1 is selected by exportZhaoPin; webSite2 is carried here but not exported by it.
	 */
	String webSite1 = "";
	String webSite2 = "";
	String minDegree = ""; /* 学历要求 */
	String manageExperience = "";
	String businessMode = ""; /* 商业模式 */
	/**
	 * Numeric-looking values such as capital, head count and turnover are kept as text, so no
	 * parsing or range check happens here.
	 */
	String registeredCapital = ""; /* 注册资金 */
	String establishedDate = ""; /* 注册时间 */
	String establishedAddress = ""; /* 注册地址 */
	String businessType = ""; /* 商业类型 */
	String representative = ""; /* 法人代表 */
	String employeesNum = ""; /* 雇员人数 */
	String annualTurnover = ""; /* 年营业额 */
	String brandName = "";
	String infoBody = "";
	/**
	 * lastUpdateTime, infoSource and status are not among the columns exportZhaoPin selects.
	 */
	String lastUpdateTime = "";
	String infoSource = "";
	String status = "";
	/**
	 * Dates are stored as text in whatever format the setter receives.
	 */
	String publishDate = ""; /* 发布时间 */
	String positionDetail = ""; /* 招聘职位详情 */
	/**
	 * None of the fields from jobMode through requirementsSex is among the columns exportZhaoPin
	 * selects.
	 */
	String jobMode = ""; /* 工作模式 */
	String positionSalary = ""; /* 职位薪资 */
	String positionCategory = ""; /* 职位分类 */
	String workLocation = ""; /* 工作地点 */
	String languageRequirements = ""; /* 语言要求 */
	String recruitmentNumber = ""; /* 招聘人数 */
	String requirementsSex = ""; /* 招聘性别要求 */
	
	/**
	 * Returns the stored reference, which is "" until setId is called.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Stores the argument as given; passing null makes getId return null.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getJobexperience() {
		return jobexperience;
	}

	public void setJobexperience(String jobexperience) {
		this.jobexperience = jobexperience;
	}

	public String getContactPosition() {
		return contactPosition;
	}

	public void setContactPosition(String contactPosition) {
		this.contactPosition = contactPosition;
	}

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public String getEmails() {
		return emails;
	}

	public void setEmails(String emails) {
		this.emails = emails;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getWebSite1() {
		return webSite1;
	}

	public void setWebSite1(String webSite1) {
		this.webSite1 = webSite1;
	}

	public String getWebSite2() {
		return webSite2;
	}

	public void setWebSite2(String webSite2) {
		this.webSite2 = webSite2;
	}

	public String getMinDegree() {
		return minDegree;
	}

	public void setMinDegree(String minDegree) {
		this.minDegree = minDegree;
	}

	public String getManageExperience() {
		return manageExperience;
	}

	public void setManageExperience(String manageExperience) {
		this.manageExperience = manageExperience;
	}

	public String getBusinessMode() {
		return businessMode;
	}

	public void setBusinessMode(String businessMode) {
		this.businessMode = businessMode;
	}

	public String getRegisteredCapital() {
		return registeredCapital;
	}

	public void setRegisteredCapital(String registeredCapital) {
		this.registeredCapital = registeredCapital;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getEstablishedAddress() {
		return establishedAddress;
	}

	public void setEstablishedAddress(String establishedAddress) {
		this.establishedAddress = establishedAddress;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getRepresentative() {
		return representative;
	}

	public void setRepresentative(String representative) {
		this.representative = representative;
	}

	public String getEmployeesNum() {
		return employeesNum;
	}

	public void setEmployeesNum(String employeesNum) {
		this.employeesNum = employeesNum;
	}

	public String getAnnualTurnover() {
		return annualTurnover;
	}

	public void setAnnualTurnover(String annualTurnover) {
		this.annualTurnover = annualTurnover;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getInfoBody() {
		return infoBody;
	}

	public void setInfoBody(String infoBody) {
		this.infoBody = infoBody;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getInfoSource() {
		return infoSource;
	}

	public void setInfoSource(String infoSource) {
		this.infoSource = infoSource;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Accepts any string, and no set of allowed status values is enforced here.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getPositionDetail() {
		return positionDetail;
	}

	public void setPositionDetail(String positionDetail) {
		this.positionDetail = positionDetail;
	}

	public String getJobMode() {
		return jobMode;
	}

	public void setJobMode(String jobMode) {
		this.jobMode = jobMode;
	}

	public String getPositionSalary() {
		return positionSalary;
	}

	public void setPositionSalary(String positionSalary) {
		this.positionSalary = positionSalary;
	}

	public String getPositionCategory() {
		return positionCategory;
	}

	public void setPositionCategory(String positionCategory) {
		this.positionCategory = positionCategory;
	}

	public String getWorkLocation() {
		return workLocation;
	}

	public void setWorkLocation(String workLocation) {
		this.workLocation = workLocation;
	}

	public String getLanguageRequirements() {
		return languageRequirements;
	}

	public void setLanguageRequirements(String languageRequirements) {
		this.languageRequirements = languageRequirements;
	}

	public String getRecruitmentNumber() {
		return recruitmentNumber;
	}

	public void setRecruitmentNumber(String recruitmentNumber) {
		this.recruitmentNumber = recruitmentNumber;
	}

	public String getRequirementsSex() {
		return requirementsSex;
	}

	public void setRequirementsSex(String requirementsSex) {
		this.requirementsSex = requirementsSex;
	}

	/**
	 * These accessors sit at the end of the class rather than beside the field, but behave like
	 * the others.
	 */
	public String getEstablishedDate() {
		return establishedDate;
	}

	public void setEstablishedDate(String establishedDate) {
		this.establishedDate = establishedDate;
	}
}
