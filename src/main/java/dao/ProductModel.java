/*
 * Dao reads product rows into it by matching each one-argument setter, ignoring case, to a column
 * label, with NULL turned into "". It writes rows by calling the getter for each name in the
 * company and product column lists. The class has no memberId, loginId, webSite2 or isCollection
 * members, so insertProduct stores "" in those four columns of a product table and reads skip
 * them. All twelve product columns have a matching getter and setter.
 */
package dao;

/**
 * Holder for one product record, a row of product or a product task table. Every field starts
 * as an empty string; JSON-lib turns lists of it into the pages' JSON under the property names.
 */
public class ProductModel {
	/**
	 * Set from the product table's counter ID. insertProduct never writes it because ID is in
	 * neither column list, so a value set before inserting has no effect.
	 */
	String id = "";
	String companyName = "";
	String memberType = "";
	String contactName = "";
	String contactSex = "";
	String contactPosition = "";
	String telNumber = "";
	String mobileNumber = "";
	String faxNumber = "";
	String emails = "";
	String address = "";
	String postCode = "";
	/**
	 * The getter getWebSite1 is found by upper-casing only the first letter of the column name.
	 * The setter matches because both setWebSite1 minus set and the column label lower-case to
	 * website1.
	 */
	String webSite1 = "";
	String mainProduct = "";
	String mainIndustry = "";
	String businessMode = "";
	String registeredCapital = "";
	String establishedDate = "";
	String establishedAddress = "";
	String businessType = "";
	String representative = "";
	String employeesNum = "";
	String annualTurnover = "";
	String brandName = "";
	String customerGroups = "";
	String infoBody = "";
	String lastUpdateTime = "";
	String infoUrl = "";
	String infoSource = "";
	/**
	 * getProduct filters on this column by exact match when its status argument is non-empty. With
	 * null or "" it returns every row, and either way totalCount holds the row count before the
	 * page is cut.
	 */
	String status = "";
	String customerType = "";
	/**
	 * queryProductByName compares this with the product table's value for equality, not as a
	 * substring.
	 */
	String productName = "";
	String productCategory = "";
	String unitPrice = "";
	String minOrderCount = "";
	String productTotalSupply = "";
	String faHuoQiXian = "";
	String validity = "";
	String publishDate = "";
	String productModel = "";
	String productSpecifications = "";
	String supplyAbility = "";
	String productDetail = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactSex() {
		return contactSex;
	}

	public void setContactSex(String contactSex) {
		this.contactSex = contactSex;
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

	public String getMainProduct() {
		return mainProduct;
	}

	public void setMainProduct(String mainProduct) {
		this.mainProduct = mainProduct;
	}

	public String getMainIndustry() {
		return mainIndustry;
	}

	public void setMainIndustry(String mainIndustry) {
		this.mainIndustry = mainIndustry;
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

	public String getEstablishedDate() {
		return establishedDate;
	}

	public void setEstablishedDate(String establishedDate) {
		this.establishedDate = establishedDate;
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

	public String getCustomerGroups() {
		return customerGroups;
	}

	public void setCustomerGroups(String customerGroups) {
		this.customerGroups = customerGroups;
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

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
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

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(String productCategory) {
		this.productCategory = productCategory;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getMinOrderCount() {
		return minOrderCount;
	}

	public void setMinOrderCount(String minOrderCount) {
		this.minOrderCount = minOrderCount;
	}

	public String getProductTotalSupply() {
		return productTotalSupply;
	}

	public void setProductTotalSupply(String productTotalSupply) {
		this.productTotalSupply = productTotalSupply;
	}

	/**
	 * The capitalization must stay exactly as written. Dao builds the getter name by upper-casing
	 * only the first letter of faHuoQiXian, and any other spelling makes it write "" for that
	 * column.
	 */
	public String getFaHuoQiXian() {
		return faHuoQiXian;
	}

	public void setFaHuoQiXian(String faHuoQiXian) {
		this.faHuoQiXian = faHuoQiXian;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getProductModel() {
		return productModel;
	}

	public void setProductModel(String productModel) {
		this.productModel = productModel;
	}

	public String getProductSpecifications() {
		return productSpecifications;
	}

	public void setProductSpecifications(String productSpecifications) {
		this.productSpecifications = productSpecifications;
	}

	public String getSupplyAbility() {
		return supplyAbility;
	}

	public void setSupplyAbility(String supplyAbility) {
		this.supplyAbility = supplyAbility;
	}

	/**
	 * createTempTable_Product makes ID plus 34 company and 12 product MEMO columns, 47 in all,
	 * with this one last. Reads map columns by name, not position, so column order does not matter
	 * to them.
	 */
	public String getProductDetail() {
		return productDetail;
	}

	public void setProductDetail(String productDetail) {
		this.productDetail = productDetail;
	}
}
