/*
 * Part of the business-server stand-in (see BusiServer): the calls of one area of the app.
 */
package welvitor.stub;

final class OrderRoutes {

	private OrderRoutes() {
	}

	static void register(BusiServer server) {
	}
}
