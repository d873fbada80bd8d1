/*
 * Checks SearchBaseCode.trialCustomer for a guest user. Only the rows of the product search that
 * is running count, not those of a finished company search. At 20 the call is expected to return
 * true and clear SearchEngine_Product.isRunning. reset puts the shared static fields back after
 * each test.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

import mainpanel.frame.HeadBar;
import priretra.SearchEngine_Company;
import priretra.SearchEngine_Product;

public class SearchBaseCodeTest {
	@After
	public void reset() {
		SearchEngine_Company.startIndex = 0;
		SearchEngine_Product.startIndex = 0;
		SearchEngine_Product.isRunning = false;
	}

	@Test
	public void trialStopsAtTwentyRowsOfTheRunningSearch() {
		HeadBar.userInfo = new JButton("游客");
		SearchEngine_Company.startIndex = 20;
		SearchEngine_Product.isRunning = true;
		// 19 is one below the limit and 20 reaches it. The company index, already at 20, doesn't
		// count because that search isn't running.
		SearchEngine_Product.startIndex = 19;
		assertFalse("a finished company search does not count", SearchBaseCode.trialCustomer());
		SearchEngine_Product.startIndex = 20;
		assertTrue(SearchBaseCode.trialCustomer());
		assertFalse("the limit stops the search", SearchEngine_Product.isRunning);
	}
}
