/*
 * Stand-in, not part of the program: (to be written) the websites that the search threads scrape.
 */
package stubserver;

public class ProductSites {
	static void register() {
	}
}
