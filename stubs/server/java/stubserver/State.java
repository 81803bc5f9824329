package stubserver;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * The stand-in's state, in memory. Each area is seeded from its data file on the class path
 * (stubs/server/data/NAME.json) the first time it is asked for, and kept as gson objects that the
 * routes read and change. A field "xOffsetMinutes": n anywhere in a data file becomes "x": the time
 * n minutes from loading, in epoch milliseconds as text (the app's form), so that seeded dates stay
 * relative to now.
 */
public final class State {

	private static final Map<String, JsonObject> AREAS = new HashMap<String, JsonObject>();

	private State() {
	}

	/** Forgets all changes: every area is read again from its data file. */
	public static synchronized void reset() {
		AREAS.clear();
	}

	/** The area seeded from data/NAME.json (an empty object if there is no such file). */
	public static synchronized JsonObject area(String name) {
		JsonObject area = AREAS.get(name);
		if (area == null) {
			try (InputStream in = State.class.getResourceAsStream("/" + name + ".json")) {
				area = in == null ? new JsonObject()
						: JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			resolveTimes(area, System.currentTimeMillis());
			AREAS.put(name, area);
		}
		return area;
	}

	private static void resolveTimes(JsonElement e, long now) {
		if (e.isJsonArray()) {
			for (JsonElement item : e.getAsJsonArray()) {
				resolveTimes(item, now);
			}
		} else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (String key : new ArrayList<String>(o.keySet())) {
				if (key.endsWith("OffsetMinutes")) {
					long at = now + o.remove(key).getAsLong() * 60000L;
					o.addProperty(key.substring(0, key.length() - "OffsetMinutes".length()), String.valueOf(at));
				} else {
					resolveTimes(o.get(key), now);
				}
			}
		}
	}

	/** An array of an area, made empty if the data file has none. */
	public static JsonArray list(String area, String key) {
		JsonObject o = area(area);
		if (!o.has(key)) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	public static JsonArray users() {
		return list("users", "users");
	}

	public static JsonObject userByToken(String token) {
		return token == null || token.isEmpty() ? null : find(users(), "token", token);
	}

	public static JsonObject userByPhone(String phone) {
		return find(users(), "phone", phone);
	}

	public static JsonArray products() {
		return list("products", "products");
	}

	public static JsonObject product(String id) {
		return find(products(), "id", id);
	}

	/** The first object of the array whose field, as text, equals value. */
	public static JsonObject find(JsonArray array, String field, String value) {
		for (JsonElement e : array) {
			if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A field as text ("" when absent or null). */
	public static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	public static double num(JsonObject o, String field) {
		String s = str(o, field);
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	/** An amount as the app shows it: two decimals. */
	public static String money(double amount) {
		return String.format("%.2f", amount);
	}

	/** Builds an object from name, value pairs (String, Number, Boolean or JsonElement values). */
	public static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v
					: v instanceof Number ? new JsonPrimitive((Number) v)
					: v instanceof Boolean ? new JsonPrimitive((Boolean) v)
					: v == null ? null : new JsonPrimitive(v.toString()));
		}
		return o;
	}

	/** Sets fields of o from request parameters, keeping a number field a number. */
	public static void merge(JsonObject o, Map<String, String> values) {
		for (Map.Entry<String, String> e : values.entrySet()) {
			JsonElement old = o.get(e.getKey());
			if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) {
				o.addProperty(e.getKey(), new java.math.BigDecimal(e.getValue()));
			} else if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isBoolean()) {
				o.addProperty(e.getKey(), Boolean.valueOf(e.getValue()));
			} else {
				o.addProperty(e.getKey(), e.getValue());
			}
		}
	}
}
