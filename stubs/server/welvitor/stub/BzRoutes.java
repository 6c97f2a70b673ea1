/*
 * Part of the business-server stand-in (see BusiServer): the calls of one area of the app.
 */
package welvitor.stub;

final class BzRoutes {

	private BzRoutes() {
	}

	static void register(BusiServer server) {
	}
}
