/*
 * Stand-in, not part of the program: (to be written) the websites that the search threads scrape.
 */
package stubserver;

public class CompanySites {
	static void register() {
	}
}
