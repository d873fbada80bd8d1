/*
 * Scrapes company-profile pages from six business-directory sites into a CompanyModel, one static
 * method per site. Each method fetches one or more pages through SearchBaseCode.getHttpContent
 * (getHttpContent2 in one place), passes a start marker, an end marker and the text to subString
 * to cut out a region, and narrows each field inside that region with a second marker pair. It
 * then strips tags with removeTagString where needed and calls the matching setter. Most methods
 * first read an id from the page at baiduurl and build the site's profile and contact URLs from
 * it. Every method fills its own local model with no shared state, and on any exception prints the
 * stack trace and returns null instead of a partly filled model.
 */
package eldaNo;

import dao.CompanyModel;

import util.DateUtil;
import util.SearchBaseCode;

/**
 * Holds only static scraper methods and a main entry point; nothing is kept between calls, so the
 * methods can be called in any order and each one stands alone.
 */
public class WebModel_Company
{
	//获得阿里巴巴详细信息
	public static CompanyModel getDetailPageAliBaBa(String baiduurl)
	{
		// Reads the page at baiduurl as a company home page, then fetches the contact page whose
		// URL that page carries. Returns null when the contact URL marker is missing or when a
		// fetch or parse throws; otherwise returns a model whose fields are set only where their
		// markers were found.
		CompanyModel cm=new CompanyModel();
		try
		{
			String contatcUrl="";	
			String isAthena="YES";
			String content1=SearchBaseCode.getHttpContent(baiduurl);
			// Verification is decided only by whether the page contains one fixed image URL; if
			// content1 is null, contains throws and the catch returns null.
			if(!content1.contains("http://i03.c.aliimg.com/cms/upload/industrial/new4/qymcrz.png"))isAthena="NO";
			if(isAthena.equals("YES"))cm.setMemberType("已验证");else cm.setMemberType("未验证");
			// Without the contact URL marker there is no second page to fetch, so no model is
			// returned at all, not even the membership value just set.
			if(!content1.contains("companyWeb_contact_url")){return null;}
			// The URL is the attribute value after the marker, read up to the next double quote.
			contatcUrl=SearchBaseCode.subString("companyWeb_contact_url\" url=\"","\"",content1);
			
			// The name is the title text up to the first space, so a title such as "Name Other"
			// gives Name.
			String companyName=SearchBaseCode.subString("<title>", " ",content1);						
			// Every later home-page field is searched only inside this region, so a label that
			// appears only outside it is never matched.
			String companyContent=SearchBaseCode.subString("id=\"content\"", "id=\"company-infos\"",content1);
			String infoBody=SearchBaseCode.subString("<span class=\"company-content\" >", "</span>", companyContent);
		    if(infoBody!=null)cm.setInfoBody(SearchBaseCode.removeTagString(infoBody));

			// Contact, phone and mobile values end at a full-width comma or full stop rather than
			// at a tag, so each stops at the next such punctuation mark in the text.
			String contactName=SearchBaseCode.subString("联系人：", "，", companyContent);
		    if(contactName!=null)cm.setContactName(SearchBaseCode.removeTagString(contactName));

			String telNumber=SearchBaseCode.subString("联系电话：", "，", companyContent);
		    if(telNumber!=null)cm.setTelNumber(SearchBaseCode.removeTagString(telNumber));
		    
			String mobileNumber=SearchBaseCode.subString("移动电话：", "。", companyContent);
		    if(mobileNumber!=null)cm.setMobileNumber(SearchBaseCode.removeTagString(mobileNumber)); 
		    
			// The main product runs to the next closing div, while the main industry starts after
			// the closing p of its label, so each follows the markup around its own label.
			String mainProduct=SearchBaseCode.subString("主营产品或服务:", "</div>", companyContent);
		    if(mainProduct!=null)cm.setMainProduct(SearchBaseCode.removeTagString(mainProduct)); 
		    
		    
			String mainIndustry=SearchBaseCode.subString("主营行业:</p>", "</p>", companyContent);
		    if(mainIndustry!=null)cm.setMainIndustry(SearchBaseCode.removeTagString(mainIndustry)); 
		    
			// Table rows take two cuts: from the label to the end of its row, then the first
			// paragraph in that cut. Bounding the first cut at the row end keeps the paragraph
			// search from reaching the next row.
			String businessMode=SearchBaseCode.subString("经营模式:", "</tr>", companyContent);
		    if(businessMode!=null)
		    {
		    	String businessMode2=SearchBaseCode.subString("<p>", "</p>", businessMode);
			    cm.setBusinessMode(SearchBaseCode.removeTagString(businessMode2));
		    }
		    
			String registeredCapital=SearchBaseCode.subString("注册资本:", "</tr>", companyContent);
		    if(registeredCapital!=null)
		    {
		    	String registeredCapital2=SearchBaseCode.subString("<p>", "</p>", registeredCapital);
			    cm.setRegisteredCapital(SearchBaseCode.removeTagString(registeredCapital2));
		    }
		    
			String establishedDate=SearchBaseCode.subString("公司成立时间:", "</tr>", companyContent);
		    if(establishedDate!=null)
		    {
		    	String esestablishedDate2=SearchBaseCode.subString("<p>", "</p>", establishedDate);
			    cm.setEstablishedDate(SearchBaseCode.removeTagString(esestablishedDate2));
		    }

			String establishedAddress=SearchBaseCode.subString("公司注册地:", "</tr>", companyContent);
		    if(establishedAddress!=null)
		    {
		    	String residenceAddress=SearchBaseCode.subString("<p>", "</p>", establishedAddress);
			    cm.setEstablishedAddress(SearchBaseCode.removeTagString(residenceAddress)); 
		    }
		

			String businessType=SearchBaseCode.subString("企业类型:", "</tr>", companyContent);
		    if(businessType!=null)
		    {
		    	String businessType2=SearchBaseCode.subString("<p>", "</p>", businessType);
			    cm.setBusinessType(SearchBaseCode.removeTagString(businessType2)); 
		    }
		    
		    
			String representative=SearchBaseCode.subString("法定代表人:", "</tr>", companyContent);
		    if(representative!=null)
		    {
		    	String representative2=SearchBaseCode.subString("<p>", "</p>", representative);
			    cm.setRepresentative(SearchBaseCode.removeTagString(representative2)); 
		    }
		    
		    
			String employeesNum=SearchBaseCode.subString("员工人数:", "</tr>", companyContent);
		    if(employeesNum!=null)
		    {
		    	String employeesNum2=SearchBaseCode.subString("<p>", "</p>", employeesNum);
			    cm.setEmployeesNum(SearchBaseCode.removeTagString(employeesNum2)); 	
		    }

			String annualTurnover=SearchBaseCode.subString("年营业额:", "</tr>", companyContent);
		    if(annualTurnover!=null)
		    {
		    	String annualTurnover2=SearchBaseCode.subString("<p>", "</p>", annualTurnover);
			    cm.setAnnualTurnover(SearchBaseCode.removeTagString(annualTurnover2)); 
		    }
		    
		    
			String brandName=SearchBaseCode.subString("品牌名称:", "</tr>", companyContent);
		    if(brandName!=null)
		    {
		    	String brandName2=SearchBaseCode.subString("<p>", "</p>", brandName);
			    cm.setBrandName(SearchBaseCode.removeTagString(brandName2)); 
		    }
		    
		    
		    
		    
			String customerGroups=SearchBaseCode.subString("主要客户群体:", "</tr>", companyContent);
		    if(customerGroups!=null)
		    {
		    	String customerGroups2=SearchBaseCode.subString("<p>", "</p>", customerGroups);
			    cm.setCustomerGroups(SearchBaseCode.removeTagString(customerGroups2)); 
		    }
		    
			// The second fetch uses the URL taken from the first page; every field below comes
			// from this contact page rather than the home page.
			String content2=SearchBaseCode.getHttpContent(contatcUrl);
			String contactContent=SearchBaseCode.subString("class=\"head-title\"", "id=\"taobaoCount\"",content2);
	
			// Same row-then-paragraph pattern as the home-page rows, searched inside the contact
			// region only.
			String faxNumber=SearchBaseCode.subString("传真", "</tr>", contactContent);
		    if(faxNumber!=null)
		    {
		    	String faxNumber2=SearchBaseCode.subString("<p>", "</p>", faxNumber);
			    cm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber2)); 
		    }

			String postCode=SearchBaseCode.subString("邮编", "</tr>", contactContent);
		    if(postCode!=null)
		    {
		    	String postCode2=SearchBaseCode.subString("<p>", "</p>", postCode);
			    cm.setPostCode(SearchBaseCode.removeTagString(postCode2)); 
		    }
		    
		    
			String address=SearchBaseCode.subString("地址", "</tr>", contactContent);
		    if(address!=null)
		    {
		    	String address2=SearchBaseCode.subString("<p>", "</p>", address);
			    cm.setAddress(SearchBaseCode.removeTagString(address2)); 
		    }
		    
		    
		    
		    // The company name is set only here, after all parsing, and is stored without tag
		    // stripping.
		    cm.setCompanyName(companyName);
		    // The contact URL, a full address, becomes the info URL.
		    String website=contatcUrl;
		    cm.setWebSite1(contatcUrl); 
		    // The update time is the moment parsing finishes, not the time of the first fetch.
		    cm.setLastUpdateTime(DateUtil.formatDateTime());
		    cm.setInfoUrl(website); 
		    // These values are fixed defaults for every record from this method, independent of
		    // the page contents.
		    cm.setInfoSource("阿里巴巴");
		    cm.setStatus("未联系");
		    cm.setCustomerType("普通客户");

		}
		catch(Exception e){e.printStackTrace();return null;}
		// Reached only when nothing threw; fields whose markers were missing stay unset.
		return cm;
	}
	
	
//获得搜企详细信息
	public static CompanyModel getDetailPageSouQi(String baiduurl)
	{
		// Parses a single page: all fields come from the page at baiduurl, with no further fetch.
		// Unlike the other scrapers it sets neither the update time nor the customer type, and
		// every record is marked unverified.
		CompanyModel cm=new CompanyModel();
		try
		{
			String companyUrlContent=SearchBaseCode.getHttpContent(baiduurl);
			// Most fields are searched in this region, while the name and the numeric id are read
			// from the whole page.
			String content=SearchBaseCode.subString("class=\"dtl_main_box","id=\"fg_div\"",companyUrlContent);
			
			cm.setMemberType("未验证");  
			String companyName=SearchBaseCode.subString("companyName = \"","\"",companyUrlContent);
			// The id is the value attribute after the nid2 marker; it is used only to build the
			// info URL at the end.
			String Nid=SearchBaseCode.subString("nid2\" value=\"","\"",companyUrlContent);
    	
			cm.setCompanyName(SearchBaseCode.removeTagString(companyName)); 
    	
			// Contact fields take two cuts: from the label to the next line break, then the text
			// inside the first span. A value is set only when both cuts give a non-null result.
			String contactName=SearchBaseCode.subString("联系人", "<br>",content);
			if(contactName!=null)
			{
				contactName=SearchBaseCode.subString("<span>", "</span>",contactName);
				if(contactName!=null)  cm.setContactName(contactName); 
			}

			String contactPosition=SearchBaseCode.subString("职位", "<br>",content);
			if(contactPosition!=null)
			{
				contactPosition=SearchBaseCode.subString("<span>", "</span>",contactPosition);
				if(contactPosition!=null)  cm.setContactPosition(contactPosition); 
			}
			
			
			String telNumber=SearchBaseCode.subString("座机", "<br>",content);
			if(telNumber!=null)
			{
				telNumber=SearchBaseCode.subString("<span>", "</span>",telNumber);
				if(telNumber!=null)  cm.setTelNumber(telNumber);
			}
			

			String mobileNumber=SearchBaseCode.subString("手机", "<br>", content);
			if(mobileNumber!=null)
			{
				mobileNumber=SearchBaseCode.subString("<span>", "</span>",mobileNumber);
				if(mobileNumber!=null)  cm.setMobileNumber(mobileNumber);
			}
			
			
			
			// This cut ends at a </br> tag instead of the <br> used by the other contact fields.
			String faxNumber=SearchBaseCode.subString("传真", "</br>",content);
			if(faxNumber!=null)
			{
				faxNumber=SearchBaseCode.subString("<span>", "</span>",faxNumber);
				if(faxNumber!=null)  cm.setFaxNumber(faxNumber); 
			}

			
			String address=SearchBaseCode.subString("经营地址：</th>", "</tr>",content);
			if(address!=null)
			{
				// The address ends at the first link tag in its cell, so any link after the text
				// is left out.
				address=SearchBaseCode.subString("<td>", "<a",address);
				if(address!=null)  cm.setAddress(SearchBaseCode.removeTagString(address)); 
			}


			String mainProduct=SearchBaseCode.subString("产品服务：</span>", "</div>",content);
		    // trim only removes leading and trailing whitespace; tags inside the value are kept,
		    // unlike the address.
		    if(mainProduct!=null)cm.setMainProduct(mainProduct.trim());
		    
		    
			String infoBody=SearchBaseCode.subString("class=\"pro_service mar_t20\"><br>", "</div>", content);
		    if(infoBody!=null) cm.setInfoBody(SearchBaseCode.removeTagString(infoBody)); 
		    
		    
			// The marker uses a single quote, so the website is read only from a single-quoted
			// href after the label.
			String webSite1=SearchBaseCode.subString("相关链接：</p>", "</a>", content);
			if(webSite1!=null){
				webSite1=SearchBaseCode.subString("href='", "'",webSite1);
				if(webSite1!=null)  cm.setWebSite1(webSite1); 
			}
			

			
			// Registration rows cut from the label to the end of its row, then take the first
			// cell; these values are stored without tag stripping.
			String representative=SearchBaseCode.subString("法人代表：</th>", "</tr>",content);
			if(representative!=null)
			{
				representative=SearchBaseCode.subString("<td>", "</td>",representative);
				if(representative!=null) cm.setRepresentative(representative);
			}

			
			String registeredCapital=SearchBaseCode.subString("注册资本：</th>", "</tr>",content);
            if(registeredCapital!=null){
            	registeredCapital=SearchBaseCode.subString("<td>", "</td>",registeredCapital);
        	   if(registeredCapital!=null)  cm.setRegisteredCapital(registeredCapital); 
        	}
			
			

			String establishedDate=SearchBaseCode.subString("公司成立日期：</th>", "</tr>",content);
            if(establishedDate!=null){
            	establishedDate=SearchBaseCode.subString("<td>", "</td>",establishedDate);
        	   if(establishedDate!=null)  cm.setEstablishedDate(establishedDate);
        	}
			
			String establishedAddress=SearchBaseCode.subString("公司注册地址：</th>", "</tr>",content);
            if(establishedAddress!=null){
            	establishedAddress=SearchBaseCode.subString("<td>", "</td>",establishedAddress);
        	   if(establishedAddress!=null)  cm.setEstablishedAddress(establishedAddress);  
        	}			
			
            
		    // The info URL is built from the id rather than baiduurl and has no scheme; if Nid is
		    // null, string concatenation writes the text null into it.
		    cm.setInfoUrl("www.soqi.cn/detail/id_"+Nid+".html");
            cm.setInfoSource("搜企");
            cm.setStatus("未联系");
			
		}
		catch(Exception e){e.printStackTrace();return null;}
		return cm;
	}
	
	
	
//获得慧聪网详细信息
	public static CompanyModel getDetailPageHuiCong(String baiduurl)
	{
		// Reads a member id from the page at baiduurl, then fetches a shop profile page built from
		// that id and parses every field from it. Returns null when the profile fetch gives null
		// or when anything throws.
		CompanyModel cm=new CompanyModel();
		try
		{
			String homeContent="",infoBodyContent="";
			// Only the body from the last of these fetches stays in homeContent.
			homeContent=SearchBaseCode.getHttpContent(baiduurl);
			homeContent=SearchBaseCode.getHttpContent(baiduurl);
			homeContent=SearchBaseCode.getHttpContent(baiduurl);
			
			// The search runs on a lower-cased copy of the page, so the id comes back lower-cased.
			String memberId=SearchBaseCode.subString("username\":",",",homeContent.toLowerCase());
			
			// Drops the first and last characters: a raw value written as "abc" with its quotes
			// becomes abc. A value shorter than two characters makes substring throw, and the
			// catch returns null.
			if(memberId!=null) memberId=memberId.substring(1,memberId.length()-1);

			// With a null memberId, concatenation puts the text null into the host name.
			String companyShow="http://"+memberId+".b2b.hc360.com/shop/show.html";
			String content=SearchBaseCode.getHttpContent(companyShow);
			
            // The only explicit early exit in this method; fields missing later are left unset or,
            // where no check is made, set to null.
            if(content==null) return null;

	
            cm.setMemberType("未验证");
            // Phone-style values run from a label ending in a full-width colon to the next double
            // quote; the login-only placeholder text is removed, leaving an empty string when that
            // was the whole value.
            String mobileNumber=SearchBaseCode.subString("机：","\"",content);
            if(mobileNumber!=null) cm.setMobileNumber(mobileNumber.replace("登录后可见", ""));
            
            String contactName=SearchBaseCode.subString("id=\"nextContact\"><li title=\"","\"",content);
    	    if(contactName!=null) cm.setContactName(contactName);
    	    
    	    
            String contactPosition=SearchBaseCode.subString("bluezz font14\" title=\"","\"",content);
    	    if(contactPosition!=null) cm.setContactPosition(contactPosition);
    	    
    	    // Sex is not read from the page; it is fixed to the unknown value.
    	    cm.setContactSex("未知");
            String faxNumber=SearchBaseCode.subString("真：","\"",content);
    	    if(faxNumber!=null) cm.setFaxNumber(faxNumber);
    	    
    	    
    	    // Set without a null check, so a missing address stores null in the model.
    	    String address=SearchBaseCode.subString("<h6>地址：","</h6>",content);
    	    cm.setAddress(address);
    	    
    	    
    	    
            // The postcode is read only when its label appears somewhere in the page.
            if(content.contains("邮政编码")){
            	 String postCode=SearchBaseCode.subString("邮政编码：","</li>",content);
        	     if(postCode!=null) cm.setPostCode(SearchBaseCode.removeTagString(postCode));
        	}
    	    
    	   
            String telNumber=SearchBaseCode.subString("话：","\"",content);
    	   if(telNumber!=null) cm.setTelNumber(telNumber);
    	   

    	   
    	   String webSite1=SearchBaseCode.subString("class=\"cLink\"><a href=\"","\"",content);
    	    if(webSite1!=null) cm.setWebSite1(webSite1);
    	    
    	
    	    // The start and end markers are each three literals joined into one string; they
    	    // differ only in their last word.
    	    String infoBody=SearchBaseCode.subString("公司介绍column" +
		    		"box " +
		    		"Begin", "公司介绍column" +
		    				"box " +
		    				"End",content);
		    // Three nested cuts narrow the introduction; a null at any level is passed into the
		    // next call, and the body is set only when the last cut is non-null.
		    infoBodyContent=SearchBaseCode.subString("txtb Begin", "txtb End",infoBody);

		    infoBodyContent=SearchBaseCode.subString("id=\"companyIntroduce","<div id=\"creditRecord\"",infoBodyContent);
			if(infoBodyContent!=null) cm.setInfoBody(SearchBaseCode.removeTagString(infoBodyContent)); 
            
		    
		    
            // Profile rows are bounded by their own label and the next row's label, then the cell
            // text is taken from the first matching cell marker; the bound keeps the cell search
            // inside this row. Rows use different cell markers, so each pair must match that row's
            // markup.
            String mainProduct=SearchBaseCode.subString("主营产品或服务","主营行业",content);
            mainProduct=SearchBaseCode.subString("width=\"25%\">","</td>",mainProduct);
 			if(mainProduct!=null) cm.setMainProduct(SearchBaseCode.removeTagString(mainProduct));
            
            
            String mainIndustry=SearchBaseCode.subString("主营行业","企业类型",content);
            mainIndustry=SearchBaseCode.subString("<td width=\"32%\">","</td>",mainIndustry);
 			if(mainIndustry!=null) cm.setMainIndustry(mainIndustry);

 			
            String businessType=SearchBaseCode.subString("企业类型","经营模式",content);
            businessType=SearchBaseCode.subString("<td align=\"left\">","</td>",businessType);
 			if(businessType!=null) cm.setBusinessType(businessType);

 			
 			
            String businessMode=SearchBaseCode.subString("经营模式","注册地址",content);
            businessMode=SearchBaseCode.subString("<td align=\"left\">","</td>",businessMode);
 			if(businessMode!=null) cm.setBusinessMode(businessMode);
 			
 			
 			
            String representative=SearchBaseCode.subString("法定代表人/负责人","员工人数",content);
            representative=SearchBaseCode.subString("<td align=\"left\">","</td>",representative);
 			if(representative!=null) cm.setRepresentative(representative);
 			
 			
            String registeredCapital=SearchBaseCode.subString("注册资本","主要客户群",content);
            registeredCapital=SearchBaseCode.subString("<td>","</td>",registeredCapital);
 			if(registeredCapital!=null) cm.setRegisteredCapital(registeredCapital);
    	
 			
 			
            String employeesNum=SearchBaseCode.subString("员工人数","年营业额",content);
            employeesNum=SearchBaseCode.subString("<td>","</td>",employeesNum);
 			if(employeesNum!=null) cm.setEmployeesNum(employeesNum);
 			
 			
            String annualTurnover=SearchBaseCode.subString("年营业额","经营品牌",content);
            annualTurnover=SearchBaseCode.subString("<td>","</td>",annualTurnover);
 			if(annualTurnover!=null) cm.setAnnualTurnover(annualTurnover);
 			
            String customerGroups=SearchBaseCode.subString("主要客户群","主要市场",content);
            customerGroups=SearchBaseCode.subString("<td align=\"left\">","</td>",customerGroups);
 			if(customerGroups!=null) cm.setCustomerGroups(customerGroups);

 			
 			
            String establishedAddress=SearchBaseCode.subString("注册地址","经营地址",content);
            establishedAddress=SearchBaseCode.subString("<td align=\"left\">","</td>",establishedAddress);
 			if(establishedAddress!=null) cm.setEstablishedAddress(establishedAddress);

 			
            String establishedDate=SearchBaseCode.subString("公司成立时间","负责人",content);
            establishedDate=SearchBaseCode.subString("<td align=\"left\">","</td>",establishedDate);
 			if(establishedDate!=null) cm.setEstablishedDate(establishedDate);
 			
 			
            String brandName=SearchBaseCode.subString("经营品牌","注册资本",content);
            brandName=SearchBaseCode.subString("<td>","</td>",brandName);
 			if(brandName!=null) cm.setBrandName(brandName);
 			
 			
 			
 			// The name is the text between the marker and the next hyphen; any > left from markup
 			// is removed before tag stripping.
 			String companyName=SearchBaseCode.subString("公司简介-", "-", content);
 			if(companyName!=null)cm.setCompanyName(SearchBaseCode.removeTagString(companyName.replace(">", "")));
	   	    cm.setLastUpdateTime(DateUtil.formatDateTime());
	   	    // The lower-cased id read from the home page is stored as the member id.
	   	    cm.setMemberId(memberId);
	   	    cm.setInfoSource("慧聪360");
		    cm.setStatus("未联系");
	   	    cm.setCustomerType("普通客户");
 			
			} catch(Exception e){e.printStackTrace();return null;}
			return cm;
			
	}
	
//获得中国供应商详细信息
	public static CompanyModel getDetailPageZhongGuoGongYingShang(String baiduurl)
	{
		// Reads a subdomain id from the page at baiduurl, then fetches the company information
		// page and the contact page built from it. Contact fields come from the contact page,
		// profile fields from the information page, and the name from whichever has it. Returns
		// null when anything throws.
		CompanyModel cm=new CompanyModel();
		try
		{
			String homeContent="",infoBodyContent="",companyShow="",content="";
            homeContent=SearchBaseCode.getHttpContent(baiduurl);
            // The id is the single-quoted value after the subdomain key.
            String memberId=SearchBaseCode.subString("subdomain: '","'",homeContent);
       
            
            companyShow="http://"+memberId+".cn.china.cn/company-information.html";
            String contentShow=SearchBaseCode.getHttpContent2(companyShow);

            String contactUsUrl="http://"+memberId+".cn.china.cn/contact-information/";
            String contactUs=SearchBaseCode.getHttpContent2(contactUsUrl);
            // Two region layouts are tried in order; the second marker pair is used only when the
            // first cut gives null.
            content=SearchBaseCode.subString("id='rpart'", "class=\"mianze\"",contactUs);
            
            if(content==null)
                {
                	content=SearchBaseCode.subString("gyxx end", "footer begin",contactUs);
                }
            
            cm.setMemberType("未验证");

            
            // A phone label after the first character of content selects the table layout, with
            // values in <td> cells; otherwise the list layout with <dd> cells is used. If content
            // is still null, indexOf throws and the method returns null.
            if(content.indexOf("电话")>0)
            {   
            	
            	 // Each table field is bounded by the label of the field that follows it, so these
            	 // bounds depend on the order of labels in the page.
            	 String mobileNumber=SearchBaseCode.subString("手机", "地址",content);
         	     if(mobileNumber!=null)
         	     {
         	    	mobileNumber=SearchBaseCode.subString("<td>", "</td>",mobileNumber);
         	    	if(mobileNumber!=null)  cm.setMobileNumber(SearchBaseCode.removeTagString(mobileNumber));
         	     }
         	    
         	    
         	     String contactName=SearchBaseCode.subString("联系人", "职位",content);
         	     if(contactName!=null)
               	{
         	    	contactName=SearchBaseCode.subString("<td>", "</td>",contactName);
         	    	if(contactName!=null)  cm.setContactName(SearchBaseCode.removeTagString(contactName));
               	}
         
         	   
         	     String contactPosition=SearchBaseCode.subString("职位", "电话",content);
            	 if(contactPosition!=null)
           	     {
            		 contactPosition=SearchBaseCode.subString("<td>", "</td>",contactPosition);
         	    	if(contactPosition!=null)  cm.setContactPosition(SearchBaseCode.removeTagString(contactPosition));
           		 }
         
            	 // Sex is fixed to the unknown value in the table layout only; the list layout
            	 // leaves it unset.
            	 cm.setContactSex("未知");
         	   
            	 String faxNumber=SearchBaseCode.subString("传真", "手机",content);
            	 if(faxNumber!=null)
                 {
            		faxNumber=SearchBaseCode.subString("<td>", "</td>",faxNumber); 
            		if(faxNumber!=null)  cm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber)); 
                 }
            
            
            	 String address=SearchBaseCode.subString("地址", "邮编",content);
            	 if(address!=null)
                 {
            		address=SearchBaseCode.subString("<td>", "</td>",address);
            		if(address!=null)  cm.setAddress(SearchBaseCode.removeTagString(address)); 
                 }
            
            
            	 String postCode=SearchBaseCode.subString("邮编", "公司主页",content);
            	 if(postCode!=null)
                 {
            		postCode=SearchBaseCode.subString("<td>", "</td>",postCode);
            		if(postCode!=null)  cm.setPostCode(SearchBaseCode.removeTagString(postCode)); 
                 }
            
            	 String telNumber=SearchBaseCode.subString("电话", "传真",content);
            	 if(telNumber!=null)
                 {
            		telNumber=SearchBaseCode.subString("<td>", "</td>",telNumber);
            		if(telNumber!=null)  cm.setTelNumber(telNumber);
                 }  

            
            	 String webSite1=SearchBaseCode.subString("公司主页", "</table>",content);
            	 if(webSite1!=null)
                 {
            		webSite1=SearchBaseCode.subString("<td>", "</td>",webSite1);
            		// The address is the quoted href value of the link in the cell.
            		if(webSite1!=null) cm.setWebSite1(SearchBaseCode.subString("href=\"","\"",webSite1)); 
                 }
            }
            else
            {
            	 // List-layout labels are mostly single characters, each cut running to the next
            	 // </li>; the first place that character occurs in content decides where the cut
            	 // starts.
            	 String mobileNumber=SearchBaseCode.subString("机", "</li>",content);
          	     if(mobileNumber!=null)
          	     {
          	    	mobileNumber=SearchBaseCode.subString("<dd>", "</dd>",mobileNumber);
          	    	if(mobileNumber!=null)  cm.setMobileNumber(SearchBaseCode.removeTagString(mobileNumber));
          	     }
          	    
          	    
          	     String contactName=SearchBaseCode.subString("联系人", "</li>",content);
          	     if(contactName!=null)
                	{
          	    	contactName=SearchBaseCode.subString("<dd>", "</dd>",contactName);
          	    	if(contactName!=null)  cm.setContactName(SearchBaseCode.removeTagString(contactName));
                	}
          
          	   
          	     String contactPosition=SearchBaseCode.subString("位", "</li>",content);
             	 if(contactPosition!=null)
            	 {
              		contactPosition=SearchBaseCode.subString("<dd>", "</dd>",contactPosition);
          	    	if(contactPosition!=null)  cm.setContactPosition(SearchBaseCode.removeTagString(contactPosition));
            	 }
          	   
             	 String faxNumber=SearchBaseCode.subString("真", "</li>",content);
            	 if(faxNumber!=null)
                 {
            		faxNumber=SearchBaseCode.subString("<dd>", "</dd>",faxNumber);
            		if(faxNumber!=null)  cm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber));
                 }
            
            
            	 String address=SearchBaseCode.subString("址", "</li>",content);
            	 if(address!=null)
                 {
            		address=SearchBaseCode.subString("<dd>", "</dd>",address);
            		if(address!=null)  cm.setAddress(SearchBaseCode.removeTagString(address));
                 }
            
            
            	 String telNumber=SearchBaseCode.subString("话", "</li>",content);
            	 if(telNumber!=null)
                 {
            		telNumber=SearchBaseCode.subString("<dd>", "</dd>",telNumber);
            		if(telNumber!=null)  cm.setTelNumber(SearchBaseCode.removeTagString(telNumber));
                 }  
            }
                 
            
            
    	    // The introduction region uses the same two-layout fallback as the contact page, tried
    	    // in the same order.
    	    String infoBody=SearchBaseCode.subString("id='rpart'", "class=\"mianze\"",contentShow);
            if(infoBody==null)
            {
            	infoBody=SearchBaseCode.subString("公司简介", "content-right end",contentShow);
            }
            
    	    // Only the first paragraph of the introduction is kept.
    	    infoBodyContent=SearchBaseCode.subString("<p>", "</p>",infoBody);
    	    if(infoBodyContent!=null) cm.setInfoBody(SearchBaseCode.removeTagString(infoBodyContent));   
            
            
            
    	    // As on the contact page, each profile row is bounded by its own label and the next
    	    // one, then the first matching cell is taken.
    	    String mainProduct=SearchBaseCode.subString("主营产品或服务","主营行业",contentShow);
            mainProduct=SearchBaseCode.subString("<td width=\"224\">","</td>",mainProduct);
            if(mainProduct!=null)  cm.setMainProduct(SearchBaseCode.removeTagString(mainProduct));
            
            
    	    String mainIndustry=SearchBaseCode.subString("主营行业","品牌名称",contentShow);
            mainIndustry=SearchBaseCode.subString("<td valign=\"top\">","</td>",mainIndustry);
            if(mainIndustry!=null)  cm.setMainIndustry(SearchBaseCode.removeTagString(mainIndustry));
            
            
            String businessType=SearchBaseCode.subString("企业类型","注册资本",contentShow);
            businessType=SearchBaseCode.subString("<td width=\"224\">","</td>",businessType);
            if(businessType!=null)  cm.setBusinessType(businessType);

    	    String businessMode=SearchBaseCode.subString("经营模式","主要客户群",contentShow);
            businessMode=SearchBaseCode.subString("<td>","</td>",businessMode);
 			if(businessMode!=null) cm.setBusinessMode(SearchBaseCode.removeTagString(businessMode));
 			
    	    String representative=SearchBaseCode.subString("负责人","公司成立时间",contentShow);
            representative=SearchBaseCode.subString("<td>","</td>",representative);
 			if(representative!=null) cm.setRepresentative(SearchBaseCode.removeTagString(representative));
 			
    	    String registeredCapital=SearchBaseCode.subString("注册资本","公司注册地",contentShow);
            registeredCapital=SearchBaseCode.subString("<td width=\"224\">","</td>",registeredCapital);
 			if(registeredCapital!=null) cm.setRegisteredCapital(SearchBaseCode.removeTagString(registeredCapital));
 			
    	    String employeesNum=SearchBaseCode.subString("员工人数","厂房面积",contentShow);
            employeesNum=SearchBaseCode.subString("<td>","</td>",employeesNum);
 			if(employeesNum!=null) cm.setEmployeesNum(SearchBaseCode.removeTagString(employeesNum));
 			
            String annualTurnover=SearchBaseCode.subString("年营业额","年出口额",contentShow);
            annualTurnover=SearchBaseCode.subString("<td>","</td>",annualTurnover);
 			if(annualTurnover!=null) cm.setAnnualTurnover(SearchBaseCode.removeTagString(annualTurnover));
 			
    	    String customerGroups=SearchBaseCode.subString("主要客户群","主要市场",contentShow);
            customerGroups=SearchBaseCode.subString("<td>","</td>",customerGroups);
 			if(customerGroups!=null) cm.setCustomerGroups(customerGroups);
 			
    	    String establishedAddress=SearchBaseCode.subString("公司注册地","公司注册号",contentShow);
            establishedAddress=SearchBaseCode.subString("<td>","</td>",establishedAddress);
 			if(establishedAddress!=null) cm.setEstablishedAddress(SearchBaseCode.removeTagString(establishedAddress));
 			
    	    String establishedDate=SearchBaseCode.subString("公司成立时间","主营产品或服务",contentShow);
            establishedDate=SearchBaseCode.subString("<td>","</td>",establishedDate);
 			if(establishedDate!=null) cm.setEstablishedDate(SearchBaseCode.removeTagString(establishedDate));
 			
    	    String brandName=SearchBaseCode.subString("品牌名称","经营模式",contentShow);
            brandName=SearchBaseCode.subString("<td>","</td>",brandName);
 			if(brandName!=null) cm.setBrandName(SearchBaseCode.removeTagString(brandName));
 			
            // The name comes from the contact region when a name row exists there; otherwise the
            // contact page title is used.
            String companyName=SearchBaseCode.subString("公司名称", "联系人", content);
 			if(companyName!=null)
 			{
	 	 	    String companyName2=SearchBaseCode.subString("<td>","</td>",companyName);
	 	 	    if(companyName2!=null)cm.setCompanyName(SearchBaseCode.removeTagString(companyName2));
 			}
 			else
 			{
 				companyName=SearchBaseCode.subString("<title>", "</title>",contactUs);
 				// Keeps the title text after the first hyphen: a title "A-B" gives B. With no
 				// hyphen, indexOf gives -1, the start index becomes 0 and the whole title is kept.
 				cm.setCompanyName(SearchBaseCode.removeTagString(companyName.substring(companyName.indexOf("-")+1)));

 			}
 			
	   	    cm.setLastUpdateTime(DateUtil.formatDateTime());
	   	    cm.setMemberId(memberId);
	   	    cm.setInfoSource("中国供应商");
            cm.setStatus("未联系");
	   	    cm.setCustomerType("普通客户");
	   	    
 			
			} catch(Exception e){e.printStackTrace();return null;}
			return cm;
			
	}
	
	

//获得商虎中国详细信息
	public static CompanyModel getDetailPageShangHu(String baiduurl)
	{
		// Reads a company id from the page at baiduurl, then fetches the profile and contact pages
		// built from it. Contact fields are read only when the contact region shows the phone
		// label, while profile fields are always read; any exception returns null.
		CompanyModel cm=new CompanyModel();
		try
		{
			String homeContent="",infoBodyContent="",companyShow="",content="";
            homeContent=SearchBaseCode.getHttpContent(baiduurl);
            String memberId=SearchBaseCode.subString("gsid=","\"",homeContent);
       
            
            companyShow="http://cn.sonhoo.com/company_web/corporation-"+memberId+".html";
            String contentShow=SearchBaseCode.getHttpContent(companyShow);
            // The profile page is replaced by its cut region, so every profile label below is
            // matched only inside it.
            contentShow=SearchBaseCode.subString("id=\"right\"", "id=\"main0\"",contentShow);

            String contactUsUrl="http://cn.sonhoo.com/company_web/link-"+memberId+".html";
            String contactUs=SearchBaseCode.getHttpContent(contactUsUrl);
            content=SearchBaseCode.subString("class=\"right_title\"", "id=\"main0\"",contactUs);
            
           
            
            cm.setMemberType("未验证");

      
    	    String companyName=SearchBaseCode.subString("href=\"http://"+memberId+".co.sonhoo.com\" title=\"","\"",contactUs);
 			companyName=SearchBaseCode.subString("<title>", "</title>",contactUs);
 			// Keeps the title text before the last hyphen: a title "A-B-C" gives A-B. A title with
 			// no hyphen makes lastIndexOf return -1, substring throws, and the catch returns null
 			// for the whole record.
 			if(companyName!=null)cm.setCompanyName(SearchBaseCode.removeTagString(companyName.substring(0,companyName.lastIndexOf("-"))));
			
	   	    
 			
 			
 			
            // Without this label the whole contact block is skipped and the record keeps only the
            // name and profile fields. If content is null, indexOf throws and the method returns
            // null.
            if(content.indexOf("\">电话")>0)
            {   
            	 String mobileNumber=SearchBaseCode.subString("手机：","</li>",content);
         	     if(mobileNumber!=null)
         	     {
         	    	// A mobile value containing the masking text is stored as an empty string
         	    	// instead of the mask.
         	    	if(mobileNumber.contains("屏蔽手机")) mobileNumber="";
         	    	cm.setMobileNumber(mobileNumber);
         	     }
         	    
         	    
         	     // Two contact-name layouts: a labelled one inside a font tag, or, when the label
         	     // is absent, a fixed-width block ending before a script tag.
         	     if(content.indexOf("联系人")>0)
         	     {
         	    	 cm.setContactName(SearchBaseCode.removeTagString(SearchBaseCode.subString("联系人 <font color=\"black\">","</font>",content)));
         	     }
         	     else  cm.setContactName(SearchBaseCode.removeTagString(SearchBaseCode.subString("width:380px\">","<script",content)));
         
            	 cm.setContactSex("未知");
         	   
            	 // These values are set without a null check on the cut, so removeTagString
            	 // receives whatever subString returned.
            	 cm.setFaxNumber(SearchBaseCode.removeTagString(SearchBaseCode.subString("传真：","</li>",content)));
        	    
        	     cm.setAddress(SearchBaseCode.removeTagString(SearchBaseCode.subString("地址：","</li>",content)));
 
        	     // The postcode marker includes a trailing space after the colon.
        	     if(content.indexOf("邮编")>0) cm.setPostCode(SearchBaseCode.removeTagString(SearchBaseCode.subString("邮编： ","</li>",content)));
        	   
        	     cm.setTelNumber(SearchBaseCode.removeTagString(SearchBaseCode.subString("电话：","</li>",content)));
 

            	 // The website is the first double-quoted href anywhere in content, not one tied
            	 // to the label; the label only decides whether it is read.
            	 if(content.indexOf("网址")>0) cm.setWebSite1(SearchBaseCode.removeTagString(SearchBaseCode.subString("<a href=\"","\"",content)));
            }        
            
    	    String infoBody=SearchBaseCode.subString("class=\"intro01s\">", "class=\"intro02\">",contentShow);
    	    // The introduction starts after the first "/>" in its region, skipping past a
    	    // self-closing tag.
    	    infoBodyContent=SearchBaseCode.subString("/>", "</div>",infoBody);
    	    if(infoBodyContent!=null) cm.setInfoBody(SearchBaseCode.removeTagString(infoBodyContent));   
            
            
    	    // Profile values here run from a colon-terminated label to the next </li> and are
    	    // stored as cut, without tag stripping.
    	    String mainProduct=SearchBaseCode.subString("主营产品或服务：","</li>",contentShow);
            if(mainProduct!=null)  cm.setMainProduct(mainProduct);
            
            
    	    String mainIndustry=SearchBaseCode.subString("主营行业：","</li>",contentShow);
            if(mainIndustry!=null)  cm.setMainIndustry(mainIndustry);
            
            
            String businessMode=SearchBaseCode.subString("经营模式：","</li>",contentShow);
 			if(businessMode!=null) cm.setBusinessMode(businessMode);
 			
    	    String representative=SearchBaseCode.subString("负责人：","</li>",contentShow);
 			if(representative!=null) cm.setRepresentative(representative);
 			
    	    String registeredCapital=SearchBaseCode.subString("注册资金：","</li>",contentShow);
 			if(registeredCapital!=null) cm.setRegisteredCapital(registeredCapital);
 			
    	    String employeesNum=SearchBaseCode.subString("员工人数：","</li>",contentShow);
 			if(employeesNum!=null) cm.setEmployeesNum(employeesNum);
 			
    	    String establishedAddress=SearchBaseCode.subString("公司注册地址：","</li>",contentShow);
 			if(establishedAddress!=null) cm.setEstablishedAddress(establishedAddress);
 			
    	    String establishedDate=SearchBaseCode.subString("注册时间：","</li>",contentShow);
 			if(establishedDate!=null) cm.setEstablishedDate(establishedDate);
 			
 			
	   	    cm.setLastUpdateTime(DateUtil.formatDateTime());
	   	    cm.setMemberId(memberId);
	   	    cm.setInfoSource("商虎中国");
	   	    cm.setStatus("未联系");
	   	    cm.setCustomerType("普通客户");
	   	    
 			
			} catch(Exception e){e.printStackTrace();return null;}
			return cm;
			
	}
	

	
	
	//获得八方资源网详细信息
	public static CompanyModel getDetailPageBaFangZiYuan(String baiduurl)
	{
		// Reads a member id from the page at baiduurl, then fetches the contact page and the home
		// page built from it. Contact fields come from the contact region, profile fields from a
		// region of the home page; any exception returns null.
		CompanyModel cm=new CompanyModel();
		try
		{
			String homeContent="";
			homeContent=SearchBaseCode.getHttpContent(baiduurl);
			// The id is the text after the card path marker, up to the next double quote.
			String memberId=SearchBaseCode.subString("www.b2b168.org/card/","\"",homeContent);
			String companyShow="";
			String contactUsUrl="";
			String content="";
			String contactUs="";
		
               companyShow="http://"+memberId+".cn.b2b168.com/home.aspx";
               contactUsUrl="http://"+memberId+".cn.b2b168.com/contact.aspx";
               contactUs=SearchBaseCode.getHttpContent(contactUsUrl);
               content=SearchBaseCode.subString("class=\"top-container\"","<!--技术支持-->",contactUs);

         
            String contentShow=SearchBaseCode.getHttpContent(companyShow);
     
        	String contentShow2="";
            
            cm.setMemberType("未验证");

            
        	    
        	    String companyName=SearchBaseCode.subString("<title>", "</title>",contentShow);
   	     	    if(companyName!=null)
   	     	    {
   	     	    	// Removes two fixed title prefixes, each with its trailing separator, from the
   	     	    	// home page title before stripping tags.
   	     	    	cm.setCompanyName(SearchBaseCode.removeTagString(companyName.replace("联系方式 - ", "").replace("关于我们 - ", "")));
   	     	    }
  
   	     	    
   	     	    
   	     	    // Profile fields are searched only inside this region of the home page, so every
   	     	    // later cut on contentShow2 depends on these two markers.
   	     	    contentShow2=SearchBaseCode.subString("您现在的位置", "技术支持",contentShow);
            
            

    	     	   
    	     	 // Contact labels include the full-width colon and a trailing space; any colon
    	     	 // left in a value is removed again before tag stripping.
    	     	 String mobileNumber=SearchBaseCode.subString("移动电话： ", "<br />",content);
    	     	 if(mobileNumber!=null)
           	     {
    	     		 // Either spelling of the login-only placeholder blanks the mobile value.
    	     		 if(mobileNumber.contains("登陆后可见")||mobileNumber.contains("登录后可见"))   mobileNumber="";
    	     		 cm.setMobileNumber(SearchBaseCode.removeTagString(mobileNumber.replace("：", "")));
       		 	}
    	     	 
    	     	 
    	     	 String contactName=SearchBaseCode.subString("联 系 人： ", "<br />",content);
    	     	 if(contactName!=null)
           	     {
    	     		contactName=contactName.replace("：", "");
    	     		cm.setContactName(SearchBaseCode.removeTagString(contactName));
      		 	}
    
    	     	 cm.setContactSex("未知");
    	         
    	    
    	     	 // These cuts start at a single character, so the first place that character
    	     	 // occurs in content decides the value; each runs to the next <br />.
    	     	 String faxNumber=SearchBaseCode.subString("真", "<br />",content);
    	     	 if(faxNumber!=null)
           	     {
    	     		faxNumber=faxNumber.replace("：", "");
    	     		cm.setFaxNumber(SearchBaseCode.removeTagString(faxNumber));
      		 	}
    

    	     	 String address=SearchBaseCode.subString("址", "<br />",content);
    	     	 if(address!=null)
           	     {
    	     		address=address.replace("：", "");
    	     		cm.setAddress(SearchBaseCode.removeTagString(address));
      		 	}
    

    	     	 String postCode=SearchBaseCode.subString("编", "<br />",content);
    	     	 if(postCode!=null)
           	     {
    	     		postCode=postCode.replace("：", "");
    	     		cm.setPostCode(SearchBaseCode.removeTagString(postCode));
      		 	}
    
    	     			
    	     	 String telNumber=SearchBaseCode.subString("话", "<br />",content);
    	     	 if(telNumber!=null)
           	     {
    	     		telNumber=telNumber.replace("：", ""); 
    	     		cm.setTelNumber(SearchBaseCode.removeTagString(telNumber));
      		 	}
    
    	    
    	    
            String infoBody=SearchBaseCode.subString("<pre>","</pre>",contentShow2);
    	    if(infoBody!=null) cm.setInfoBody(SearchBaseCode.removeTagString(infoBody));   
    	    
            
            
            // Each profile row is bounded by its label and the next label, then the first cell
            // with class table1 is taken; the curly quote character is removed before tag
            // stripping.
            String mainProduct=SearchBaseCode.subString("主营产品或服务","</tr>",contentShow2);
            mainProduct=SearchBaseCode.subString("class=\"table1\">","</td>",mainProduct);
 			if(mainProduct!=null) cm.setMainProduct(SearchBaseCode.removeTagString(mainProduct.replace("“", "")));
            
            
            String businessType=SearchBaseCode.subString("性质","法人代表或负责人",contentShow2);
            businessType=SearchBaseCode.subString("class=\"table1\">","</td>",businessType);
 			if(businessType!=null) cm.setBusinessType(SearchBaseCode.removeTagString(businessType.replace("“", "")));

 			
 			
            String businessMode=SearchBaseCode.subString("类型","注册地",contentShow2);
            businessMode=SearchBaseCode.subString("class=\"table1\">","</td>",businessMode);
 			if(businessMode!=null) cm.setBusinessMode(SearchBaseCode.removeTagString(businessMode.replace("“", "")));
 			
 			
 			
            String representative=SearchBaseCode.subString("法人代表或负责人","类型",contentShow2);
            representative=SearchBaseCode.subString("class=\"table1\">","</td>",representative);
 			if(representative!=null) cm.setRepresentative(SearchBaseCode.removeTagString(representative.replace("“", "")));
 			
 			
            String registeredCapital=SearchBaseCode.subString("注册资金","成立时间",contentShow2);
            registeredCapital=SearchBaseCode.subString("class=\"table1\">","</td>",registeredCapital);
 			if(registeredCapital!=null) cm.setRegisteredCapital(SearchBaseCode.removeTagString(registeredCapital.replace("“", "")));
    	
 			
 			
            String employeesNum=SearchBaseCode.subString("员工人数","月产量",contentShow2);
            employeesNum=SearchBaseCode.subString("class=\"table1\">","</td>",employeesNum);
 			if(employeesNum!=null) cm.setEmployeesNum(SearchBaseCode.removeTagString(employeesNum.replace("“", "")));
 			
			
            String annualTurnover=SearchBaseCode.subString("年营业额","年出口额",contentShow2);
            annualTurnover=SearchBaseCode.subString("class=\"table1\">","</td>",annualTurnover);
 			if(annualTurnover!=null) cm.setAnnualTurnover(SearchBaseCode.removeTagString(annualTurnover.replace("“", "")));
 			
			
            String customerGroups=SearchBaseCode.subString("主要客户","厂房面积",contentShow2);
            customerGroups=SearchBaseCode.subString("class=\"table1\">","</td>",customerGroups);
 			if(customerGroups!=null) cm.setCustomerGroups(SearchBaseCode.removeTagString(customerGroups.replace("“", "")));
 			

            // Unlike the neighbouring rows, the registered address keeps any curly quote.
            String establishedAddress=SearchBaseCode.subString("注册地","注册资金",contentShow2);
            establishedAddress=SearchBaseCode.subString("class=\"table1\">","</td>",establishedAddress);
 			if(establishedAddress!=null) cm.setEstablishedAddress(SearchBaseCode.removeTagString(establishedAddress));

 			
 			
            String establishedDate=SearchBaseCode.subString("成立时间","员工人数",contentShow2);
            establishedDate=SearchBaseCode.subString("class=\"table1\">","</td>",establishedDate);
 			if(establishedDate!=null) cm.setEstablishedDate(SearchBaseCode.removeTagString(establishedDate.replace("“", "")));
 			
 			
 			
            
            // The website is built from the id alone, not read from any page.
            cm.setWebSite1("http://"+memberId+".cn.b2b168.com"); 
			
	   	    cm.setLastUpdateTime(DateUtil.formatDateTime());
	   	    cm.setMemberId(memberId);
	   	    cm.setInfoSource("八方资源网");
	   	    cm.setStatus("未联系");
	   	    cm.setCustomerType("普通客户");
			
 			
			} catch(Exception e){e.printStackTrace();return null;}
			return cm;
			
	}
		
	
	/**
	 * Runs one scrape against a fixed link and discards the result, so only printed stack traces
	 * show whether it failed.
	 */
	public static void main(String[] args)
	{
		String baiduurl="http://www.baidu.com/link?url=M9gtdsRcuwzxtzNCSKi5KOZlnjhnF3Yz86ehnCQRzCGXPdEDCEWK02hN34GOnTeq";
		getDetailPageBaFangZiYuan(baiduurl);
				
	}

	  
}
