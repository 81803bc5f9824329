package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * The server's version check, pictures and pages (data/core.json), and the controls for tests:
 * /stub/reset (back to the data files), /stub/version (sets fields of the version answer),
 * /stub/user (sets fields of a user; answers the user), /stub/state?area=NAME (answers an area),
 * /stub/outage?path=PATH (the next request to that path is answered 503, as by a server that is down),
 * /stub/add?area=NAME&amp;list=KEY&amp;field=value... (adds a row of those fields to an area's list; answers it).
 */
final class CoreApi {

	private CoreApi() {
	}

	static void register() {
		StubServer.route("/version/getVersion.mp", req -> Reply.ok(State.area("core").get("version")));
		StubServer.route("/pic/", req -> {
			String name = req.path.substring(req.path.lastIndexOf('/') + 1).replaceFirst("\\.\\w+$", "");
			return Reply.png(Pictures.png(640, 300, name));
		});
		StubServer.route("/page/", req -> {
			String page = State.str(State.area("core").getAsJsonObject("pages"), req.path.substring(6));
			return page.isEmpty() ? Reply.notFound() : Reply.html(page);
		});

		StubServer.route("/stub/reset", req -> {
			State.reset();
			Sms.reset();
			StubServer.DOWN.clear();
			return Reply.ok(null);
		});
		StubServer.route("/stub/outage", req -> {
			StubServer.DOWN.add(req.get("path"));
			return Reply.ok(null);
		});
		StubServer.route("/stub/add", req -> {
			Map<String, String> values = new LinkedHashMap<String, String>(req.params);
			JsonObject row = new JsonObject();
			State.list(values.remove("area"), values.remove("list")).add(row);
			State.merge(row, values);
			return Reply.ok(row);
		});
		StubServer.route("/stub/version", req -> {
			JsonObject version = State.area("core").getAsJsonObject("version");
			State.merge(version, req.params);
			return Reply.ok(version);
		});
		StubServer.route("/stub/user", req -> {
			Map<String, String> values = new LinkedHashMap<String, String>(req.params);
			String phone = values.remove("phone");
			JsonObject user = State.userByPhone(phone == null ? "13800138000" : phone);
			if (user == null) {
				return Reply.fail("no user " + phone);
			}
			State.merge(user, values);
			return Reply.ok(user);
		});
		StubServer.route("/stub/state", req -> Reply.ok(State.area(req.get("area"))));
	}
}
