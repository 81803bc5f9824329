package stubserver;

import java.util.Map;

import com.google.gson.JsonObject;

/** One request to the stand-in: method, path, and the query and form parameters merged. */
public final class Req {

	public final String method;
	public final String path;
	public final Map<String, String> params;

	Req(String method, String path, Map<String, String> params) {
		this.method = method;
		this.path = path;
		this.params = params;
	}

	/** The parameter, or "" when it was not sent. */
	public String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	public int getInt(String name, int fallback) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The user whose token was sent, or null (then answer {@link Reply#badToken()}). */
	public JsonObject user() {
		return State.userByToken(get("token"));
	}
}
