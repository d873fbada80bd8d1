package byx;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import support.TestEnv;

/** The contact scraper against the stand-in 1.czvv.com: its contact page and the company's own page. */
public class CzvvTest {
	@Test
	public void writesTheContactOfTheCompany() throws Exception {
		TestEnv.start();
		new czvv().doSearch();
		String written = new String(Files.readAllBytes(Paths.get("CZVV.txt")), StandardCharsets.UTF_8);
		assertTrue(written, written.startsWith("1★★公司名★常州宏宇机械有限公司联系人★钱伟电话★0519-88123456手机★13915012345"));
		assertTrue(written, written.contains("QQ★12345678地址★常州市新北区太湖东路邮编★213022"));
		assertTrue(written, written.contains("邮箱★qw@hongyu.com官方网址★www.hongyu.com"));
	}
}
