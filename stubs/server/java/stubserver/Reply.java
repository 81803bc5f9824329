package stubserver;

import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** An answer of the stand-in: the app's JSON envelope, another JSON shape, HTML, or a picture. */
public final class Reply {

	final int code;
	final String type;
	final byte[] body;

	private Reply(int code, String type, byte[] body) {
		this.code = code;
		this.type = type;
		this.body = body;
	}

	/** {"status":status,"msg":msg,"data":data}; data is left out when null. */
	public static Reply envelope(String status, String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		if (data != null) {
			o.add("data", data);
		}
		return json(o);
	}

	public static Reply ok(JsonElement data) {
		return envelope("1", "操作成功", data);
	}

	public static Reply ok(String msg, JsonElement data) {
		return envelope("1", msg, data);
	}

	/** A refusal the app shows as a message (status "0"). */
	public static Reply fail(String msg) {
		return envelope("0", msg, null);
	}

	/** The token is unknown or stale: status "-1". */
	public static Reply badToken() {
		return envelope("-1", "登录已失效，请重新登录", null);
	}

	/** Any other JSON shape, as it is. */
	public static Reply json(JsonElement json) {
		return text(200, "application/json; charset=UTF-8", json.toString());
	}

	public static Reply html(String html) {
		return text(200, "text/html; charset=UTF-8", html);
	}

	public static Reply text(int code, String type, String text) {
		return new Reply(code, type.contains("charset") ? type : type + "; charset=UTF-8",
				text.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply png(byte[] png) {
		return new Reply(200, "image/png", png);
	}

	static Reply notFound() {
		return text(404, "text/plain", "not found");
	}
}
