/*
 * Exports a database table to an Excel 8.0 workbook and then offers that workbook to the user
 * through a Swing save dialog. Each export method builds a SELECT ... INTO [EXCEL
 * 8.0;DATABASE=path].SHEET1 statement, and the statement's Chinese aliases become the sheet's
 * column headings. The method adds a WHERE clause for any non-empty filter, runs the statement
 * through Dao.execute and then calls saveFile. saveFile copies srcFilePath to the place the user
 * picks and calls deleteFile on the source whether the user approves or cancels. Export failures
 * are printed, not rethrown, so callers get no signal of failure.
 */
package dao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import mainpanel.frame.MainFrame;

public class BaseExportExcel {
	
	/**
	 * saveFile copies srcFilePath, so srcFilePath should name the same file as path. If the
	 * statement throws, saveFile is skipped and the file at srcFilePath is left in place.
	 */
	public static void exportCompany(String tableName,String path,String srcFilePath,String srcFileName){
		try{
			String sql="SELECT "
				         +"companyName as 公司名称, "
						 + "status as 联系状态,"
						 +"customerType as 客户类型,"
						 +"contactName as 联系人,"
						 +"contactPosition as 联系人职位,"
						 +"telNumber as 电话号码,"
						 +"mobileNumber as 手机号码,"
						 +"faxNumber as 传真号码,"
						 +"address as 地址,"
						 +"postCode as 邮编,"
						 +"mainProduct as 主营产品,"
						 +"mainIndustry as 主营行业,"
						 +"businessMode as 商业模式,"
						 +"registeredCapital as 注册资金,"
						 +"establishedDate as 成立时间,"
						 +"establishedAddress as 注册地,"
						 +"businessType as 商业类型,"
						 +"employeesNum as 员工人数,"
						 +"brandName as 品牌名称,"
						 +"customerGroups as 用户群  "
						 +"INTO [EXCEL 8.0;DATABASE="+path+"].SHEET1 FROM "+tableName;
			// Only this export echoes its statement to standard output.
			System.out.println(sql);
			Dao.execute(sql);
			saveFile(srcFilePath,srcFileName);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * No filter is applied, so every row of tableName is exported. Each selected column has a
	 * field of the same name in ZhaoPinModel.
	 */
	public static void exportZhaoPin(String tableName,String path,String srcFilePath,String srcFileName){
		try{
			String sql="SELECT "
				        +"companyName as 公司名称,"
						+"contactName as 联系人,"
						+"jobexperience as 工作经验,"
						+"contactPosition as 联系人职位,"
						+"telNumber as 电话号码,"
						+"mobileNumber as 手机号码,"
						+"faxNumber as 传真号码,"
						+"address as 地址,"
						+"postCode as 邮编,"
						+"webSite1 as 网站地址,"
						+"minDegree as 学历要求,"
						+"manageExperience as 管理经验,"
						+"businessMode as 商业模式,"
						+"registeredCapital as 注册资金,"
					    +"publishDate as 发布时间,"
					    +"establishedDate as 注册时间,"
					    +"establishedAddress as 注册地址,"
					    +"businessType as 商业类型,"
					    +"representative as 法人代表,"
					    +"employeesNum as 雇员人数,"
					    +"annualTurnover as 年营业额,"
					    +"brandName as 品牌名称,"
					    +"positionDetail as 职位描述,"
					    +"infoBody as 公司简介  "
						+"INTO [EXCEL 8.0;DATABASE="+path+"].SHEET1 FROM "+tableName;
			Dao.execute(sql);
			saveFile(srcFilePath,srcFileName);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * An empty status exports every row, and any other value keeps only rows whose status equals
	 * it. status must not be null, since equals is called on it.
	 */
	public static void exportProduct(String tableName,String path,String srcFilePath,String srcFileName,String status){
		try{
			String sql="SELECT "
					+"status as 状态, "
					+"companyName as 公司名,"
					+"contactName as 联系人,"
					+"telNumber as 电话号码,"
					+"mobileNumber as 手机号码,"
					+"faxNumber as 传真,"
					+"postCode as 邮编,"
					+"emails as 邮箱,"
					+"webSite1 as 网站地址,"
					+"address as 地址,"
					+"businessMode as 商业模式,"
					+"businessType as 商业类型,"
					+"mainProduct as 主营产品,"
					+"mainIndustry as 主营行业,"
					+"brandName as 品牌名称,"
					+"productName as 产品名称,"
					+"productCategory as 产品类别,"
					+"unitPrice as 单价,"
					+"minOrderCount as 最小起订量,"
					+"productTotalSupply as 产品数量,"
					+"faHuoQiXian as 发货期限,"
					+"validity as 有效期,"
					+"publishDate as 发布时间,"
					+"productModel as 产品型号,"
					+"productSpecifications as 产品规格,"
					+"supplyAbility as 供货能力,"
					+"productDetail as 产品详细说明  "
					+"INTO [EXCEL 8.0;DATABASE="+path+"].SHEET1 FROM "+tableName;
			if(!status.equals("")){
				// Single quotes are doubled so the value stays inside the SQL literal: for
				// example, O'K becomes status='O''K'.
				sql+=" where status='"+status.replace("'","''")+"'";
			}
			Dao.execute(sql);
			saveFile(srcFilePath,srcFileName);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Uses the same columns as exportCompany and adds up to two equality filters. An empty
	 * argument skips its filter, and neither argument may be null.
	 */
	public static void exportCompanyCrm(String tableName,String path,String srcFilePath,String srcFileName,String customerType,String status){
		try{
			String sql="SELECT "
					+"companyName as 公司名称, "
					+"status as 联系状态,"
					+"customerType as 客户类型,"
					+"contactName as 联系人,"
					+"contactPosition as 联系人职位,"
					+"telNumber as 电话号码,"
					+"mobileNumber as 手机号码,"
					+"faxNumber as 传真号码,"
					+"address as 地址,"
					+"postCode as 邮编,"
					+"mainProduct as 主营产品,"
					+"mainIndustry as 主营行业,"
					+"businessMode as 商业模式,"
					+"registeredCapital as 注册资金,"
					+"establishedDate as 成立时间,"
					+"establishedAddress as 注册地,"
					+"businessType as 商业类型,"
					+"employeesNum as 员工人数,"
					+"brandName as 品牌名称,"
					+"customerGroups as 用户群  "
					+"INTO [EXCEL 8.0;DATABASE="+path+"].SHEET1 FROM "+tableName;
			// Both empty gives no WHERE. One empty filters on the other. Both set filters on
			// status and customerType together.
			if(!customerType.equals("") || !status.equals("")){
				if(customerType.equals("")){
					sql+=" where status='"+status.replace("'","''")+"'";
				}else if(status.equals("")){
					sql+=" where customerType='"+customerType.replace("'","''")+"'";
				}else{
					sql+=" where status='"+status.replace("'","''")+"'and customerType='"+customerType.replace("'","''")+"'";
				}
			}
			Dao.execute(sql);
			saveFile(srcFilePath,srcFileName);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * srcFileName must contain ".xls", because the text before its last ".xls" becomes the
	 * suggested name: for example, "list.xls" gives "list". Without ".xls", substring(0,-1) throws
	 * StringIndexOutOfBoundsException.
	 */
	public static void saveFile(String srcFilePath,String srcFileName) throws IOException{
		// For this fixed name getExtName returns ".xls", which is used as both the filter's
		// description and its extension.
		String extName=getExtName("第一名录.xls",'.');
		FileNameExtensionFilter filter= new FileNameExtensionFilter(extName, extName);
		final JFileChooser jFileChooser=new JFileChooser();
		jFileChooser.setFileFilter(filter);
		jFileChooser.setDialogTitle("保存文件");
		jFileChooser.setSelectedFile(new File(srcFileName.substring(0,srcFileName.lastIndexOf(".xls"))));
		MainFrame.jwb.executeJavascript("canclemsg()");
		int result=jFileChooser.showSaveDialog(jFileChooser);
		if(result==JFileChooser.APPROVE_OPTION){
			File file=jFileChooser.getSelectedFile();
			InputStream is=null;
			OutputStream os=null;
			byte[] buff=new byte[1024];
			try{ 
				is=new FileInputStream(srcFilePath);
				// ".xls" is always appended to the chosen path, which is why the suggested name
				// above leaves it out.
				os=new FileOutputStream(file.getPath()+".xls");
				int len=0;
				// len holds the count actually read, so a short final chunk is written exactly.
				while((len=is.read(buff))!=-1){
					os.write(buff,0,len);
				}
			}finally{
				is.close();
				os.close();
			}
			// The source is deleted only if the copy did not throw. The else branch deletes it on
			// cancel as well.
			try{
				deleteFile(srcFilePath);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			try{
			deleteFile(srcFilePath);
			}catch(Exception e){
			e.printStackTrace();
		  }	
		}
	}
	
	
	/**
	 * Any exception is printed rather than rethrown, and the boolean returned by delete is
	 * ignored.
	 */
	public static void deleteFile(String path)throws Exception{
		try{
	       File file=new File(path);
	       if(file.exists()){
	    	   System.gc();
	           file.delete();
	       }
		}catch(Exception e){
		e.printStackTrace();
		}
	}
	
	/**
	 * Returns the text from the first split character to the end: for example, ("第一名录.xls",'.')
	 * finds index 4 and returns ".xls". A single space comes back when split is missing, is the
	 * first character or is the last character.
	 */
	public static String getExtName(String name,char split){
		int i=name.indexOf(split);
		int _length=name.length();
		return i>0?((i+1)==_length?" ":name.substring(i,name.length())):" ";
	}
}
