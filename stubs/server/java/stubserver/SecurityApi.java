package stubserver;

/** The server's paths for phone, email, passwords, log-out and feedback. */
final class SecurityApi {

	private SecurityApi() {
	}

	static void register() {
	}
}
