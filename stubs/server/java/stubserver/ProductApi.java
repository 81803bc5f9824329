package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The server's product paths. Products (data/products.json) hold: id, borrowNo, title, borrowType
 * (12 普惠金融, 13 保理, 14 车贷), status (2 on sale, 4 sold out, 5 repaying, 6 ended), annualRate
 * (yearRate of it is the added rate), timeLimit (days), borrowMoney, tenderSum (still to be invested),
 * minAmount, maxAmount, singlelimit, repaymentStyle, isRecommendation, publishTime.
 */
final class ProductApi {

	static final int PAGE_SIZE = 10;

	private ProductApi() {
	}

	static void register() {
		StubServer.route("/borrow/getList.mp", ProductApi::list);
		StubServer.route("/borrow/fineRecommendation.mp", req -> recommendation());
		StubServer.route("/borrow/getBorrowInfo.mp", ProductApi::detail);
		StubServer.route("/getInvestRecord.mp", ProductApi::records);
		StubServer.route("/accountFY/userAvailableBalance.mp", ProductApi::balance);
		StubServer.route("/microFuiouBorrowInvest/ByUserBonus.mp", ProductApi::bonusCheck);
		StubServer.route("/microFuiouBorrowInvest/MicroBondTender.mp", ProductApi::tender);
		StubServer.route("/stub/product", req -> {
			JsonObject p = State.product(req.params.remove("id"));
			if (p == null) {
				return Reply.fail("no product");
			}
			State.merge(p, req.params);
			return Reply.ok(p);
		});
	}

	/** The share already invested, as a fraction with two decimals ("0.60"). */
	static String progress(JsonObject p) {
		double total = State.num(p, "borrowMoney");
		return String.format("%.2f", total <= 0 ? 0 : (total - State.num(p, "tenderSum")) / total);
	}

	private static Reply list(Req req) {
		int page = Math.max(1, req.getInt("pageNum", 1));
		int size = req.getInt("pageSize", PAGE_SIZE);
		String type = req.get("borrowType");
		JsonArray rows = new JsonArray();
		int total = 0;
		for (JsonElement e : State.products()) {
			JsonObject p = e.getAsJsonObject();
			if (!type.isEmpty() && !type.equals(State.str(p, "borrowType"))) {
				continue;
			}
			if (total++ >= (page - 1) * size && rows.size() < size) {
				rows.add(State.obj("borrowId", State.str(p, "id"), "borrowName", State.str(p, "title"),
						"bid_kind", p.get("borrowType"), "borrowStatus", p.get("status"),
						"strBorrowStatus", statusText(p.get("status").getAsInt()),
						"annualInterestRate", State.str(p, "annualRate"), "yearRate", State.str(p, "yearRate"),
						"borrowTimeLimit", State.str(p, "timeLimit"), "remainingAmount", State.str(p, "tenderSum"),
						"tenderProgressRate", progress(p), "publish_datetime", State.str(p, "publishTime"),
						"dateTime", String.valueOf(System.currentTimeMillis())));
			}
		}
		return Reply.ok(State.obj("totalRecord", total, "pageNum", page, "list", rows));
	}

	private static String statusText(int status) {
		switch (status) {
		case 2:
			return "招标中";
		case 4:
			return "已满标";
		case 5:
			return "还款中";
		default:
			return "已结束";
		}
	}

	/** The featured product (the first marked isRecommendation) and the home banners. */
	private static Reply recommendation() {
		JsonObject core = State.area("core");
		JsonObject p = null;
		for (JsonElement e : State.products()) {
			if (p == null && State.num(e.getAsJsonObject(), "isRecommendation") != 0) {
				p = e.getAsJsonObject();
			}
		}
		if (p == null) {
			return Reply.fail("暂无推荐产品");
		}
		return Reply.ok(State.obj("borroId", State.str(p, "id"), "annual_interest_rate", State.str(p, "annualRate"),
				"min_amount", State.str(p, "minAmount"), "Progress_borrow", progress(p), "borrowStatus", p.get("status"),
				"publishDateTime", State.str(p, "publishTime"), "repayment_style", State.str(p, "repaymentStyle"),
				"borrow_time_limit", State.str(p, "timeLimit"), "basePath", State.str(core, "basePath"),
				"date", core.get("banners")));
	}

	/*
	 * Detail, investment records and investing. data/invest.json holds: details (per product id: the
	 * HTML texts, documents and agreement of the detail page), records (investments shown on a product:
	 * borrowId, investorAccount, tender_amount, tender_addtime), bonuses (red packets: id, phone,
	 * bonusName, bonusAmount, investAmountLimited, startTime, endTime (absent: no end), used 0/1, and
	 * once used usedTime, borrowTitle), requests (pay request numbers handed out by ByUserBonus.mp).
	 * Investing writes onto the user: trades (TradeListDataBean/TradeInfoBean fields), investments
	 * (HasCastBean fields) and repayments (RepaymentPlanBean fields plus borrowId).
	 */

	private static final long DAY = 24L * 3600 * 1000;

	private static Reply detail(Req req) {
		JsonObject p = State.product(req.get("borrow_id"));
		if (p == null) {
			return Reply.fail("该产品不存在");
		}
		JsonObject d = State.area("invest").getAsJsonObject("details").getAsJsonObject(State.str(p, "id"));
		JsonObject o = State.obj("borrowNo", State.str(p, "borrowNo"), "borrowTitle", State.str(p, "title"),
				"borrowStatus", p.get("status"), "annualInterestRate", State.str(p, "annualRate"),
				"yearRate", State.str(p, "yearRate"), "borrowMoney", State.str(p, "borrowMoney"),
				"tenderSum", State.str(p, "tenderSum"), "tenderProgressRate", progress(p),
				"minAmount", State.str(p, "minAmount"), "maxAmount", State.str(p, "maxAmount"),
				"singlelimit", State.str(p, "singlelimit"), "borrowTimeLimit", State.str(p, "timeLimit"),
				"repaymentStyle", p.get("repaymentStyle"), "isRecommendation", p.get("isRecommendation"),
				"investCount", String.valueOf(productRecords(State.str(p, "id")).size()),
				"dateTimePublish", State.str(p, "publishTime"), "dateTime", String.valueOf(System.currentTimeMillis()),
				"timePublish", dateTime(State.str(p, "publishTime")), "dateBorrowFullTime", dateTime(State.str(p, "fullTime")),
				"basePath", State.str(State.area("core"), "basePath"));
		for (String key : new String[] { "borrowContent", "guaranteeWay", "interestWay", "borrowProLntro",
				"borrowWorkingFunds", "borrowMeasures", "relatedDocuments", "collateralMemo", "collaterImg",
				"agreementContent" }) {
			o.addProperty(key, d == null ? "" : State.str(d, key));
		}
		o.addProperty("detailBanner", State.str(o, "relatedDocuments"));
		return Reply.ok(o);
	}

	/** Epoch milliseconds as "yyyy-MM-dd HH:mm:ss" ("" stays ""). */
	private static String dateTime(String millis) {
		return millis.isEmpty() ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(Long.parseLong(millis)));
	}

	private static JsonArray productRecords(String borrowId) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : State.list("invest", "records")) {
			if (borrowId.equals(State.str(e.getAsJsonObject(), "borrowId"))) {
				rows.add(e);
			}
		}
		return rows;
	}

	/** A product's investments, newest first, in pages of ten. */
	private static Reply records(Req req) {
		JsonArray all = productRecords(req.get("borrowId"));
		int page = Math.max(1, req.getInt("pageNum", 1));
		JsonArray rows = new JsonArray();
		for (int i = all.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && rows.size() < PAGE_SIZE; i--) {
			JsonObject r = all.get(i).getAsJsonObject();
			rows.add(State.obj("investorAccount", State.str(r, "investorAccount"),
					"tender_amount", State.str(r, "tender_amount"), "tender_addtime", State.str(r, "tender_addtime")));
		}
		return Reply.ok(State.obj("totalRecord", all.size(), "pageNum", page, "list", rows));
	}

	/** The payment account's available balance (AssetInfoBean fields). */
	private static Reply balance(Req req) {
		JsonObject user = req.user();
		if (user == null) {
			return Reply.badToken();
		}
		String balance = State.money(State.num(user, "balance"));
		return Reply.ok(State.obj("fuiouBalanceValue", balance, "availableMoney", balance, "fuiouMoney", balance));
	}

	/** A number sent by the app (0 when it is none). */
	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The user's unused packets valid now for an investment of this amount. */
	private static JsonArray usablePackets(JsonObject user, double amount) {
		long now = System.currentTimeMillis();
		JsonArray rows = new JsonArray();
		for (JsonElement e : State.list("invest", "bonuses")) {
			JsonObject b = e.getAsJsonObject();
			String end = State.str(b, "endTime");
			if (State.str(b, "phone").equals(State.str(user, "phone")) && State.num(b, "used") == 0
					&& Long.parseLong(State.str(b, "startTime")) <= now && (end.isEmpty() || Long.parseLong(end) > now)
					&& State.num(b, "investAmountLimited") <= amount) {
				rows.add(b);
			}
		}
		return rows;
	}

	/** Before investing: hands out a pay request number and the packets usable for the amount (packType 1). */
	private static Reply bonusCheck(Req req) {
		JsonObject user = req.user();
		if (user == null) {
			return Reply.badToken();
		}
		if (State.product(req.get("borrowId")) == null) {
			return Reply.fail("该产品不存在");
		}
		JsonArray packets = usablePackets(user, number(req.get("investAmount")));
		String number = "AP" + System.nanoTime();
		State.list("invest", "requests").add(State.obj("number", number, "phone", State.str(user, "phone"),
				"borrowId", req.get("borrowId")));
		JsonObject o = State.obj("status", "1", "msg", "操作成功", "packType", packets.size() > 0 ? 1 : 0,
				"APPRequestNumber", number, "data", packets);
		return Reply.json(o);
	}

	private static Reply tenderResult(int success, String code) {
		return Reply.json(State.obj("success", success, "code", code));
	}

	/**
	 * Invests: takes the amount (less the chosen packet) from the balance and the amount from the
	 * product's remaining sum, marks the packet used, and writes the records. Answers {success, code}.
	 */
	private static Reply tender(Req req) {
		JsonObject user = req.user();
		if (user == null) {
			return tenderResult(0, "登录已失效，请重新登录");
		}
		String phone = State.str(user, "phone");
		JsonArray requests = State.list("invest", "requests");
		JsonObject request = State.find(requests, "number", req.get("APPRequestNumber"));
		JsonObject p = State.find(State.products(), "borrowNo", req.get("borrowNo"));
		if (request == null || !phone.equals(State.str(request, "phone")) || p == null
				|| !State.str(p, "id").equals(State.str(request, "borrowId"))) {
			return tenderResult(0, "支付请求单号无效");
		}
		double amount = number(req.get("amount"));
		double remaining = State.num(p, "tenderSum");
		if (State.num(p, "status") != 2 || Long.parseLong(State.str(p, "publishTime")) > System.currentTimeMillis()) {
			return tenderResult(0, "该产品当前不可投资");
		}
		if (amount <= 0 || amount > remaining) {
			return tenderResult(0, "投资金额超过剩余可投金额");
		}
		JsonObject bonus = null;
		if (!req.get("bonusId").isEmpty()) {
			bonus = State.find(usablePackets(user, amount), "id", req.get("bonusId"));
			if (bonus == null) {
				return tenderResult(0, "红包不可用");
			}
		}
		double bonusAmount = bonus == null ? 0 : State.num(bonus, "bonusAmount");
		double pay = Math.max(0, amount - bonusAmount);
		if (State.num(user, "balance") < pay) {
			return tenderResult(0, "账户余额不足");
		}
		long now = System.currentTimeMillis();
		String id = State.str(p, "id");
		String title = State.str(p, "title");
		requests.remove(request);
		user.addProperty("balance", State.money(State.num(user, "balance") - pay));
		p.addProperty("tenderSum", State.money(remaining - amount));
		if (remaining - amount <= 0) {
			p.addProperty("status", 4);
			p.addProperty("fullTime", String.valueOf(now));
		}
		if (bonus != null) {
			bonus.addProperty("used", 1);
			bonus.addProperty("usedTime", String.valueOf(now));
			bonus.addProperty("borrowTitle", title);
		}
		State.list("invest", "records").add(State.obj("borrowId", id, "investorAccount", phone,
				"tender_amount", State.money(amount), "tender_addtime", String.valueOf(now)));
		int days = (int) State.num(p, "timeLimit");
		double interest = Math.round(State.num(p, "annualRate") * days * amount / 360) / 100.0;
		String tradeNo = "T" + now;
		AccountApi.records(user, "trades").add(State.obj("tradeNo", tradeNo, "tradeTime", String.valueOf(now),
				"addyearmonth", new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(now)),
				"payType", bonus == null ? "金账户" : "金账户+红包", "productMoney", State.money(amount),
				"bonusAmount", State.money(bonusAmount), "tradeType", "1001", "tradeState", "1", "memo", "投资" + title));
		JsonObject d = State.area("invest").getAsJsonObject("details").getAsJsonObject(id);
		AccountApi.records(user, "investments").add(State.obj("borrowId", id, "borrowTitle", title,
				"tenderAmount", State.money(amount), "interestAmount", State.money(interest), "paidAmount", "0.00",
				"repaymentAmount", State.money(amount + interest), "endDateTime", String.valueOf(now + days * DAY),
				"agreementContent", d == null ? "" : State.str(d, "agreementContent")));
		// 1 one repayment at the end; 2 equal monthly parts; other: interest monthly, capital at the end.
		int style = (int) State.num(p, "repaymentStyle");
		int parts = style == 1 ? 1 : Math.max(1, days / 30);
		for (int i = 1; i <= parts; i++) {
			double capital = style == 2 ? amount / parts : i == parts ? amount : 0;
			AccountApi.records(user, "repayments").add(State.obj("borrowId", id, "borrow_title", title,
					"prepare_amount", State.money(capital + interest / parts),
					"prepare_datetime", String.valueOf(now + days * DAY * i / parts),
					"repossessed_capital", "0.00", "repossessed_interest", "0.00", "repayment_status", "1"));
		}
		return tenderResult(1, "投资成功");
	}

	/** An array field of a user, made empty if absent. */
}
