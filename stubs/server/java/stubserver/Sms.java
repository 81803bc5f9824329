package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone network: a code "sent" by SMS is appended to &lt;stub.dir&gt;/sms-outbox.txt
 * as a line "phone TAB type TAB code", where tests and tries read it.
 */
public final class Sms {

	private static final Map<String, String> CODES = new HashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();

	private Sms() {
	}

	public static Path outbox() {
		return Paths.get(StubServer.dir(), "sms-outbox.txt");
	}

	/** Makes a new random 6-digit code for (phone, type), writes it to the outbox and returns it. */
	public static synchronized String send(String phone, String type) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(phone + "\t" + type, code);
		try {
			Files.write(outbox(), (phone + "\t" + type + "\t" + code + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return code;
	}

	/** Whether code is the last one sent for (phone, type). */
	public static synchronized boolean check(String phone, String type, String code) {
		return code != null && !code.isEmpty() && code.equals(CODES.get(phone + "\t" + type));
	}

	/** Forgets all codes and empties the outbox. */
	static synchronized void reset() throws java.io.IOException {
		CODES.clear();
		Files.deleteIfExists(outbox());
	}
}
