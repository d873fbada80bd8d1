package product;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The older category-site scrapers, where a fetch that failed hands their subString a null page. */
public class ZhongGuoScrapersTest {
	@Test
	public void aPageThatWasNotFetchedHoldsNoSection() {
		assertNull(new ZhongGuoFangZhi_FuZhuang().subString("共 <b>", "</b> 页", null));
		assertNull(new ZhongGuoHuaGong_HuaXueHuaGong().subString("id=\"form1\"", "</form>", null));
		assertNull(new ZhongGuoJiChuang_JiXie().subString("class=\"table\">", "</style>", null));
		assertNull(new ZhongGuoJianCai_JianZhu().subString("show_ads.js", "相关搜索", null));
		assertNull(new ZhongGuoLaoBao_ShengHuoJiaJu().subString("<font color=FF6C00>", "</font>", null));
		assertNull(new ZhongGuoNongYe_NongLinXuMu().subString("共<strong>", "</strong>条", null));
		assertNull(new ZhongGuoSheBei_JiXie().subString("class=\"xiax\">", "条信息符合此类目", null));
	}
}
