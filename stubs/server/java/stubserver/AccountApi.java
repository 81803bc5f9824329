package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The server's paths for the account tab, investments, trade records, red packets and messages.
 * A user's records are arrays on the user: trades, investments and repayments (investing adds to them,
 * ProductApi), messages (messageStatus 0 unread, 1 read), awards (invitation rewards) and microRecords
 * (micro-account records; tradeType bonus, in or out). A user that lacks one of these arrays gets it
 * from data/account.json (records by phone) when it is first read ({@link #records}). Red packets are
 * the invest area's bonuses (ProductApi), by phone. The user's emailStatus is "2" once the email is
 * verified; absent, the email counts as not verified ("-2").
 */
final class AccountApi {

	private static final int PAGE_SIZE = 10;

	private interface UserRoute {
		Reply handle(Req req, JsonObject user) throws Exception;
	}

	private AccountApi() {
	}

	static void register() {
		route("/accountFY/getUserAccount.mp", (req, user) -> {
			double[] due = due(user);
			String balance = State.money(State.num(user, "balance"));
			return Reply.ok(State.obj("availableMoney", balance, "fuiouMoney", balance,
					"waitRepossessedCapital", State.money(due[0]), "waitRepossessedInterest", State.money(due[1]),
					"yesterdayIncome", State.str(user, "yesterdayIncome")));
		});
		route("/registered/userInfo.mp", (req, user) -> {
			String email = State.str(user, "email");
			String status = State.str(user, "emailStatus");
			int unread = select(records(user, "messages"), m -> State.num(m, "messageStatus") == 0, null).size();
			return Reply.ok(State.obj("eamil", email.isEmpty() ? null : email,
					"emailStatus", status.isEmpty() ? "-2" : status, "countUnReadMsg", unread));
		});
		route("/borrow/getParticipate.mp", (req, user) -> Reply.ok(page(req, "totalPage",
				select(records(user, "investments"), i -> tab(i) == req.getInt("tradeCode", 5), null))));
		route("/account/repayment.mp", (req, user) -> {
			String id = req.get("borrow_id");
			double[] due = due(user);
			JsonArray rows = select(records(user, "repayments"),
					r -> id.isEmpty() || id.equals(State.str(r, "borrowId")), "prepare_datetime");
			for (JsonElement e : rows) {
				e.getAsJsonObject().addProperty("repossessed_capital", State.money(due[0]));
				e.getAsJsonObject().addProperty("repossessed_interest", State.money(due[1]));
			}
			return Reply.ok(page(req, "totalPage", rows));
		});
		route("/transactionRecord/getTransactionRecord.mp", AccountApi::trades);
		route("/transactionRecord/getTransactionRecordDetail.mp", (req, user) -> {
			JsonObject trade = State.find(records(user, "trades"), "tradeNo", req.get("tradeOrderId"));
			if (trade == null) {
				return Reply.fail("交易记录不存在");
			}
			JsonArray data = new JsonArray();
			data.add(trade);
			return Reply.ok(data);
		});
		route("/bonus/getBonus.mp", (req, user) -> {
			JsonArray rows = new JsonArray();
			for (JsonElement e : select(State.list("invest", "bonuses"), b -> State.str(b, "phone").equals(
					State.str(user, "phone")) && bonusState(b) == req.getInt("redpacketType", 0), null)) {
				JsonObject b = e.getAsJsonObject();
				String end = State.str(b, "endTime");
				rows.add(State.obj("id", State.str(b, "id"), "bonus_name", State.str(b, "bonusName"),
						"bonus_amount", State.str(b, "bonusAmount"), "invest_amount_limited", State.str(b, "investAmountLimited"),
						"start_time", State.str(b, "startTime"), "end_time", end.isEmpty() ? null : end,
						"borrow_title", State.str(b, "borrowTitle")));
			}
			return Reply.ok(page(req, "totalRecord", rows));
		});
		route("/tenderAward/getTenderAwardLog.mp", (req, user) -> Reply.ok(page(req, "totalPage",
				select(records(user, "awards"), a -> true, "-add_time"))));
		route("/basics/userReceiveMessagePage.mp", (req, user) -> Reply.json(State.obj("status", "1", "msg", "操作成功",
				"pageModel", page(req, "totalPage", select(records(user, "messages"), m -> true, "-messageSendDateTime")))));
		route("/basics/getMessageById.mp", (req, user) -> {
			JsonObject message = State.find(records(user, "messages"), "id", req.get("messageId"));
			if (message == null) {
				return Reply.fail("消息不存在");
			}
			message.addProperty("messageStatus", 1);
			return Reply.ok(message);
		});
		route("/microAccount/microAccountDetails.mp", (req, user) -> Reply.ok(page(req, "totalPage",
				select(records(user, "microRecords"), r -> req.get("tradeType").equals(State.str(r, "tradeType")), "-data1"))));
	}

	private static void route(String path, UserRoute route) {
		StubServer.route(path, req -> {
			JsonObject user = req.user();
			return user == null ? Reply.badToken() : route.handle(req, user);
		});
	}

	/**
	 * A record array of the user, first taken from data/account.json when the user lacks it: other
	 * areas that add records (investing, top-ups) go through here too, so the seeded ones stay.
	 */
	static JsonArray records(JsonObject user, String key) {
		if (!user.has(key)) {
			JsonObject seed = State.area("account").getAsJsonObject("records").getAsJsonObject(State.str(user, "phone"));
			user.add(key, seed != null && seed.has(key) ? seed.get(key).deepCopy() : new JsonArray());
		}
		return user.getAsJsonArray(key);
	}

	/**
	 * Copies of the rows that keep passes, sorted by the time field (epoch ms; "-field" for newest
	 * first) or in their order when field is null.
	 */
	private static JsonArray select(JsonArray rows, Predicate<JsonObject> keep, String field) {
		List<JsonObject> kept = new ArrayList<JsonObject>();
		for (JsonElement e : rows) {
			if (keep.test(e.getAsJsonObject())) {
				kept.add(e.getAsJsonObject().deepCopy());
			}
		}
		if (field != null) {
			int sign = field.startsWith("-") ? -1 : 1;
			kept.sort(Comparator.comparingDouble(o -> sign * State.num(o, field.substring(sign < 0 ? 1 : 0))));
		}
		JsonArray out = new JsonArray();
		kept.forEach(out::add);
		return out;
	}

	/** Page pageNum (from 1) of rows, with the page count or the row count under the name total. */
	private static JsonObject page(Req req, String total, JsonArray rows) {
		int page = Math.max(1, req.getInt("pageNum", 1));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && list.size() < PAGE_SIZE; i++) {
			list.add(rows.get(i));
		}
		int count = "totalPage".equals(total) ? (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE : rows.size();
		return State.obj(total, count, "pageNum", page, "list", list);
	}

	/** The tab an investment is listed under, by its product's status: 2 募集中 (on sale, sold out), 5 还款中, 6 已结束. */
	private static int tab(JsonObject investment) {
		JsonObject p = State.product(State.str(investment, "borrowId"));
		int status = p == null ? 6 : (int) State.num(p, "status");
		return status == 4 ? 2 : status;
	}

	/** Capital and interest still to come back from the investments not yet ended. */
	private static double[] due(JsonObject user) {
		double[] due = new double[2];
		for (JsonElement e : select(records(user, "investments"), i -> tab(i) != 6, null)) {
			due[0] += State.num(e.getAsJsonObject(), "tenderAmount");
			due[1] += State.num(e.getAsJsonObject(), "repaymentAmount") - State.num(e.getAsJsonObject(), "tenderAmount");
		}
		return due;
	}

	/** A red packet's tab: 1 used, 2 expired (its end passed), 0 usable. */
	private static int bonusState(JsonObject b) {
		String end = State.str(b, "endTime");
		return State.num(b, "used") == 1 ? 1 : !end.isEmpty() && Long.parseLong(end) < System.currentTimeMillis() ? 2 : 0;
	}

	/**
	 * The trades of one type (0 all), newest first, a page of ten, each month's trades after a header
	 * row that has no tradeNo and the month ("yyyy-MM") as its tradeTime.
	 */
	private static Reply trades(Req req, JsonObject user) {
		String type = req.get("tradeType");
		JsonObject page = page(req, "totalPage", select(records(user, "trades"),
				t -> "0".equals(type) || type.equals(State.str(t, "tradeType")), "-tradeTime"));
		JsonArray rows = new JsonArray();
		String month = null;
		for (JsonElement e : page.getAsJsonArray("list")) {
			JsonObject t = e.getAsJsonObject();
			t.addProperty("addyearmonth", new SimpleDateFormat("yyyy-MM").format(new Date((long) State.num(t, "tradeTime"))));
			if (!State.str(t, "addyearmonth").equals(month)) {
				month = State.str(t, "addyearmonth");
				rows.add(State.obj("tradeTime", month));
			}
			rows.add(t);
		}
		page.add("list", rows);
		return Reply.ok(page);
	}
}
