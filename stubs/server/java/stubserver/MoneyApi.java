package stubserver;

/** The server's paths for top-up, withdrawal and bank cards. */
final class MoneyApi {

	private MoneyApi() {
	}

	static void register() {
	}
}
