/*
 * Part of the business-server stand-in (see BusiServer): the calls of one area of the app.
 */
package welvitor.stub;

final class CoreRoutes {

	private CoreRoutes() {
	}

	static void register(BusiServer server) {
	}
}
