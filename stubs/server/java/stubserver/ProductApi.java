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
}
