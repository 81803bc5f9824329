package stubserver;

/** The server's paths for logging in, registration, SMS codes and opening the payment account. */
final class LoginApi {

	private LoginApi() {
	}

	static void register() {
	}
}
