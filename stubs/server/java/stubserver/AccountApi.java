package stubserver;

/** The server's paths for the account tab, investments, trade records, red packets and messages. */
final class AccountApi {

	private AccountApi() {
	}

	static void register() {
	}
}
