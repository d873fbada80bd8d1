package company;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The older company scrapers (nothing starts them; plain calls, no network). */
public class OldCompanyScrapersTest {
	/** A failed fetch (null page) or a missing field gives null from the cuts and the tag cleaning. */
	@Test
	public void missingPageOrFieldGivesNull() {
		assertNull(new Alibaba().subString("<em>", "</em>", null));
		assertNull(new Alibaba_Company().subString("<em>", "</em>", null));
		BaFangZiYuan baFang = new BaFangZiYuan();
		assertNull(baFang.subString("<em>", "</em>", null));
		assertNull(baFang.removeTagString(null));
		HuiCong huiCong = new HuiCong();
		assertNull(huiCong.subString("<em>", "</em>", null));
		assertNull(huiCong.removeTagString(null));
	}
}
