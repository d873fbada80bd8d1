/*
 * Checks a remote update server for versions newer than the running one. doCheckUpdate runs four
 * steps in a fixed order and returns the code of the first step that fails. The steps load the
 * update URL from configuration into urlStr, which the later steps need, then probe update.ini on
 * the server and download it into the temp folder under the working directory. The last step scans
 * that local copy for entries after the current version. Entries found are kept in versionList,
 * and the result is "suc".
 */
package mainpanel.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * 检查软件是否更新
 * 
 */
public class CheckUpdate {
	// 远程更新地址
	private String urlStr ="";
	
	String sep = System.getProperty("file.separator");

	// 软件版本信息文件名
	String updateInfoName = "update.ini";

	// 暂存目录，用于存放下载的文件
	String save_temp_dir = System.getProperty("user.dir")
			+ System.getProperty("file.separator") + "temp";

	// 当前版本之后的版本条目
	protected List<String> versionList = new LinkedList<String>();

	/**
	 * 执行检查更新
	 * 
	 * @return 返回码：U0001 : 网络错误 U0002 : 网络连接错误 U0003
	 *         : 获取版本信息错误 U0004 : 无需更新 suc : 需要更新
	 */
	public String doCheckUpdate() {

		// 第一步：检查网络
		if (!checkNetwork()) {
			return "U0001";
		}

		// 第二步：连接服务器
		if (!connectServer()) {
			return "U0002";
		}

		// 第三步：获取服务程序最新版本信息
		if (!getVersionInfo()) {
			return "U0003";
		}

		// 第四步 判断是否需要更新
		if (!isNeedUpdate()) {
			return "U0004";
		}

		// 到此，说明需要对软件进行升级
		return "suc";
	}

	/**
	 * 加载配置并读取更新地址
	 * 
	 * @return 始终返回 true
	 */
	public boolean checkNetwork() {
		// 加载软件的配置文件
		ConfigUtil.init();
		// Every later step builds its URL from this value, so doCheckUpdate must call this method
		// first.
		urlStr =ConfigUtil.updateUrl;
		return true;
	}

	/**
	 * 连接服务器，判断是否请求的文件存在
	 * 
	 * @return true : 文件存在 false : 文件不存在
	 */
	private boolean connectServer() {
		// 服务程序版本信息文件
		String server_url = urlStr + "/update.ini";

		// 获取URL的连接
		HttpURLConnection httpConn = getUrlConnection(server_url, 1000, 5);

		if (httpConn == null) {
			return false;
		}

		try {
			// openConnection does not contact the server; reading the content length makes the
			// request, and an unknown length (-1) counts as failure.
			int len = httpConn.getContentLength();
			// 判断网址是否存在或者网址的内容长度是否大于0
			if (len < 0) {
				return false;
			}
			httpConn.getResponseCode();

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 获取服务程序更新信息
	 * 
	 * @return true : 成功 false : 失败
	 */
	private boolean getVersionInfo() {
		// 远程版本信息文件
		String version_ini = urlStr + "/" + updateInfoName;

		// 本地版本信息文件
		String version_info = save_temp_dir + sep
				+ updateInfoName;

		// 判断暂存版本文件目录是否存在
		checkFileDir(save_temp_dir);

		// 将版本信息下载到本地
		DataOutputStream output = null;
		try {
			// 获取URL的连接
			HttpURLConnection httpConn = getUrlConnection(version_ini, 1000, 2);

			if (httpConn == null) {
				return false;
			}

			// 得到实体的长度
			int file_len = httpConn.getContentLength();

			// 获得实体的输入数据流
			InputStream fileIn = httpConn.getInputStream();

			output = new DataOutputStream(new FileOutputStream(version_info));

			// Copies exactly the advertised content length, one byte at a time, into
			// temp/update.ini, which isNeedUpdate then reads.
			for (int i = 0; i < file_len; i++) {
				output.write(fileIn.read());
				output.flush();
			}
			output.close();
			httpConn.disconnect();
		} catch (Exception ex) {
			try {
				output.close();
				output = null;
			} catch (Exception e) {
			}
			return false;
		} finally {
			try {
				output.close();
				output = null;
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * 判断软件是否需要更新
	 * 
	 * @return true : 需要更新 false : 不需要更新
	 */
	private boolean isNeedUpdate() {

		// 获取当前软件的版本号
		String cur_version = getCurVersion();

		boolean add_flag = false;
		String update_info = save_temp_dir + sep + updateInfoName;

		// 读取服务程序版本信息文件
		try {
			File file = new File(update_info);
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);

			while (br.ready()) {
				String version_entry = br.readLine();

				// 获取更新信息entry
				if (add_flag && !version_entry.equals(""))
					versionList.add(version_entry);

				if (version_entry.equals(cur_version))
					add_flag = true;
			}

			if (versionList.isEmpty())
				return false;

		} catch (IOException ex) {
			ex.printStackTrace();
			return true;
		}
		return true;
	}

	/**
	 * 获取URL连接
	 * 
	 * @param url_ URL地址
	 * @param sleep_time 未使用
	 * @param retry_times 未使用
	 * @return HttpURLConnection 获取的连接，失败时为 null
	 */
	private HttpURLConnection getUrlConnection(String url_, long sleep_time,
			int retry_times) {
		HttpURLConnection httpConn = null;
		URL url = null;
		boolean retry = true;

		// The loop body ends the loop after one pass, so the sleep and retry arguments have no
		// effect; a malformed URL or a failure to open yields null.
		while (retry) {
			try {
				url = new URL(url_);
				httpConn = (HttpURLConnection) url.openConnection();
				httpConn.setRequestProperty("Updater", "JDSUpdate");
				retry = false;
			} catch (Exception ex) {
				retry = false;
				return null;
			}
		}
		return httpConn;
	}

	/**
	 * 获取当前软件的版本号
	 * 
	 * @return String 版本号
	 */
	private String getCurVersion() {
		String version = "";
		try {
			version = ConfigUtil.currentVersion;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return version;
	}

	/**
	 * 检查文件目录是否存在，如果不存在，则新建
	 * 
	 * @param dir_name 目录名称
	 */
	public void checkFileDir(String dir_name) {
		File f = new File(dir_name);
		// A plain file at the directory path is deleted and replaced by a directory.
		if (f.exists()) {
			if (!f.isDirectory()) {
				f.delete();
				f.mkdir();
			}
		} else {
			f.mkdir();
		}
	}

}
