/*
 * Holds static resource paths for the UI images and a few values read from
 * config/config.properties. init reloads PropertiesReader from that file and copies the button
 * names, background image, update URL and version into static fields, which CheckUpdate and other
 * code read afterwards. Until init runs, those fields hold empty strings.
 */
package mainpanel.util;

/**
 * 配置信息：图片资源路径及配置文件中的属性
 * 
 */
public class ConfigUtil {

	// =============================================================================
	// 自定义导入的图片
	// =============================================================================
	// 背景图片
	public static String allBgImg = "welcome.jpg";

	public static String mainPanelImg = "res/welcome.jpg";

	// 标题栏图标
	public static String titleIco = "res/ActionIcon/titleLogo.png";
	// 皮肤按钮
	public static String icon_skin = "res/ActionIcon/clothes.png";
	// qq按钮
	public static String qqButton = "res/ActionIcon/qqButton.png";

	// 重制按钮
	public static String icon_reset1 = "res/ActionIcon/reset1.png";
	public static String icon_reset2 = "res/ActionIcon/reset2.png";
	public static String icon_reset3 = "res/ActionIcon/reset3.png";

	// 关闭按钮
	public static String icon_close1 = "res/ActionIcon/close1.png";
	public static String icon_close2 = "res/ActionIcon/close2.png";
	public static String icon_close3 = "res/ActionIcon/close3.png";

	// 缩小按钮
	public static String icon_small1 = "res/ActionIcon/small1.png";
	public static String icon_small2 = "res/ActionIcon/small2.png";
	public static String icon_small3 = "res/ActionIcon/small3.png";

	// 全屏按钮
	public static String icon_max1 = "res/ActionIcon/max1.png";
	public static String icon_max2 = "res/ActionIcon/max2.png";
	public static String icon_max3 = "res/ActionIcon/max3.png";

	// 窗口设置
	public static String windowSet = "res/ActionIcon/windowSet.png";

	/**
	 * Set by init from the createButtonEnName and createButtonChName keys.
	 */
	public static String str = "";// 塞入的实际值1
	public static String str2 = "";// 塞入的实际值2
	public static String bgImg = "";// 背景图片

	// =============================================================================
	// config/config.properties中的配置信息
	// =============================================================================

	// 更新url
	public static String updateUrl = "";

	// 当前版本号
	public static String currentVersion = "";

	/**
	 * 加载软件的配置文件
	 * 
	 */
	public static void init() {
		// A failure is only printed, so fields assigned before it keep their new values and the
		// rest keep what they held before.
		try {
			PropertiesReader.init("config/config.properties");

			str = PropertiesReader.getProperty("createButtonEnName");
			str2 = PropertiesReader.getProperty("createButtonChName");
			bgImg = PropertiesReader.getProperty("bgImg");

			// The keys are read as updateurl and version, which differ from the field names.
			updateUrl = PropertiesReader.getProperty("updateurl");
			currentVersion = PropertiesReader.getProperty("version");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
