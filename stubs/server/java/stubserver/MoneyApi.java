package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The server's paths for top-up, withdrawal and bank cards. The payment provider's pages (accountFY/*)
 * answer plain HTML whose &lt;pre&gt; holds the JSON result; the legacy top-up/withdrawal (microAccount/*)
 * answers a provider page whose link leads to its return path, which books the order (area "money",
 * "orders"). User fields of this area (absent = default): balance, fastRecharge (1 once signed up at a
 * POS), trades (top-ups and withdrawals: tradeNo, tradeTime, addyearmonth, tradeType 1 top-up / 2
 * withdrawal, productMoney, payType, tradeState 1 done / 0 in process, memo); the bound card is
 * LoginApi's bankCard.
 */
final class MoneyApi {

	private MoneyApi() {
	}

	static void register() {
		StubServer.route("/accountFY/recharge.mp", req -> providerPage(req, "recharge"));
		StubServer.route("/accountFY/fastRecharge.mp", req -> providerPage(req, "fast"));
		StubServer.route("/accountFY/cash.mp", req -> providerPage(req, "cash"));
		StubServer.route("/accountFY/getFastRechargeStatus.mp", req -> req.user() == null ? Reply.badToken()
				: Reply.ok(new JsonPrimitive(String.valueOf((int) State.num(req.user(), "fastRecharge")))));
		StubServer.route("/microAccount/microRecharge.mp", req -> legacyOrder(req, false));
		StubServer.route("/microAccount/microCash.mp", req -> legacyOrder(req, true));
		StubServer.route("/microAccount/rechargeReturn.mp", MoneyApi::legacyReturn);
		StubServer.route("/microAccount/cashReturn.mp", MoneyApi::legacyReturn);
		StubServer.route("/PersonalSettingInfo/getUBInfo.mp", req -> {
			JsonObject user = req.user();
			JsonObject card = user == null ? null : card(user);
			return user == null ? Reply.badToken() : card == null ? Reply.fail("您还没有绑定银行卡")
					: Reply.ok(State.obj("bankNm", State.str(card, "bankName"), "capAcntNo", State.str(card, "bankNumber"),
							"bankLogo", State.str(card, "bankCode") + ".png"));
		});
		StubServer.route("/microPersonalSetting/isUNBindingCard.mp", req -> {
			JsonObject user = req.user();
			return user == null ? Reply.badToken() : card(user) == null ? Reply.fail("您还没有绑定银行卡")
					: State.num(user, "balance") > 0 ? Reply.fail("账户尚有余额，暂不能解绑银行卡")
					: Reply.ok("请验证身份后解绑", null);
		});
		StubServer.route("/microPersonalSetting/microUNBindCard.mp", MoneyApi::unbind);
		StubServer.route("/User/appBandBankCard.do", MoneyApi::bindCard);
	}

	private static JsonObject card(JsonObject user) {
		return user.has("bankCard") && user.get("bankCard").isJsonObject() ? user.getAsJsonObject("bankCard") : null;
	}

	/** An amount of at most two decimals above 0, or -1. */
	private static double amount(String text) {
		return text.trim().matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(text.trim()) > 0
				? Double.parseDouble(text.trim()) : -1;
	}

	/** Why a top-up (cash false) or withdrawal of amount can't be made, or null. */
	private static String refusal(JsonObject user, double amount, boolean cash) {
		return amount <= 0 ? "请输入正确的金额"
				: cash && card(user) == null ? "您还没有绑定银行卡"
				: cash && amount > State.num(user, "balance") + 0.001 ? "可用余额不足" : null;
	}

	/** Moves amount into (top-up) or out of (withdrawal) the balance and records the trade. */
	private static void book(JsonObject user, double amount, boolean cash, String payType) {
		user.addProperty("balance", State.money(State.num(user, "balance") + (cash ? -amount : amount)));
		JsonArray trades = AccountApi.records(user, "trades");
		long now = System.currentTimeMillis();
		trades.add(State.obj("tradeNo", (cash ? "TX" : "CZ") + now + trades.size(), "tradeTime", String.valueOf(now),
				"addyearmonth", new SimpleDateFormat("yyyy-MM").format(new Date(now)), "tradeType", cash ? "2" : "1",
				"productMoney", State.money(amount), "payType", payType, "tradeState", cash ? "0" : "1",
				"memo", cash ? "提现" : "充值"));
	}

	/** The provider's page for a quick or fast top-up or a withdrawal: books it at once. */
	private static Reply providerPage(Req req, String kind) {
		JsonObject user = req.user();
		boolean cash = "cash".equals(kind);
		double amount = amount(req.get("amout"));
		String refusal = user == null ? null
				: State.num(user, "payAccountOpened") != 1 ? "您还未开通富友账户"
				: "fast".equals(kind) && State.num(user, "fastRecharge") != 1 ? "您还未开通快速充值"
				: refusal(user, amount, cash);
		JsonObject result = user == null ? State.obj("status", "-1", "msg", "登录已失效，请重新登录")
				: refusal != null ? State.obj("status", "0", "msg", refusal)
				: State.obj("status", "1", "msg", cash ? "提现处理中" : "充值成功");
		if (user != null && refusal == null) {
			book(user, amount, cash, cash ? "富友提现" : "fast".equals(kind) ? "快速充值" : "快捷充值");
		}
		return Reply.html("<html><head><meta charset=\"utf-8\"><title>支付结果</title></head><body><pre>"
				+ result.toString().replace("&", "&amp;").replace("<", "&lt;") + "</pre></body></html>");
	}

	/** A legacy top-up or withdrawal: an order and the provider's page that leads to its return path. */
	private static Reply legacyOrder(Req req, boolean cash) {
		JsonObject user = req.user();
		double amount = amount(req.get("dealMoney"));
		String refusal = user == null ? null : refusal(user, amount, cash);
		if (user == null || refusal != null) {
			return user == null ? Reply.badToken() : Reply.fail(refusal);
		}
		JsonArray orders = State.list("money", "orders");
		String orderNo = "L" + System.currentTimeMillis() + orders.size();
		orders.add(State.obj("orderNo", orderNo, "phone", State.str(user, "phone"), "cash", cash, "amount", amount));
		String back = "https://app.example:8448/microAccount/" + (cash ? "cashReturn" : "rechargeReturn") + ".mp?orderNo=" + orderNo;
		return Reply.ok(new JsonPrimitive("<html><head><meta charset=\"utf-8\"></head><body><p>交易金额：" + State.money(amount)
				+ "元</p><p>账户可用余额：" + State.str(user, "balance") + "元</p><a href=\"" + back + "\">确认"
				+ (cash ? "提现" : "支付") + "</a></body></html>"));
	}

	/** The provider's return: books the order once; asked again, answers the same. */
	private static Reply legacyReturn(Req req) {
		JsonObject order = State.find(State.list("money", "orders"), "orderNo", req.get("orderNo"));
		if (order == null) {
			return Reply.fail("订单不存在");
		}
		boolean cash = order.get("cash").getAsBoolean();
		if (!order.has("result")) {
			JsonObject user = State.userByPhone(State.str(order, "phone"));
			String refusal = refusal(user, State.num(order, "amount"), cash);
			if (refusal == null) {
				book(user, State.num(order, "amount"), cash, cash ? "提现" : "网银充值");
			}
			order.addProperty("status", refusal == null ? "1" : "0");
			order.addProperty("result", refusal == null ? (cash ? "提现申请已提交" : "充值成功") : refusal);
		}
		return Reply.envelope(State.str(order, "status"), State.str(order, "result"), null);
	}

	private static Reply unbind(Req req) {
		JsonObject user = req.user();
		if (user == null) {
			return Reply.badToken();
		}
		JsonObject card = card(user);
		String refusal = card == null || !State.str(card, "bankNumber").equals(req.get("cardId")) ? "银行卡信息有误"
				: !State.str(user, "idCard").equalsIgnoreCase(req.get("userCard")) ? "身份证号码不正确"
				: !Sms.check(State.str(user, "phone"), "unbindingCard", req.get("phoneCode")) ? "短信验证码错误" : null;
		if (refusal != null) {
			return Reply.fail(refusal);
		}
		user.remove("bankCard");
		return Reply.ok("解绑成功", null);
	}

	/** The old card binding: "0" is success here, any other status a refusal. */
	private static Reply bindCard(Req req) {
		JsonObject user = State.userByPhone(req.get("userId"));
		JsonObject bank = State.find(State.list("login", "banks"), "bankCode", req.get("bankId"));
		String number = req.get("bankAccount");
		String refusal = user == null ? "用户不存在"
				: card(user) != null ? "您已绑定银行卡，请先解绑"
				: bank == null ? "请选择银行"
				: !number.matches("\\d{12,19}") ? "银行卡号格式错误"
				: !number.equals(req.get("bankAccountR")) ? "两次输入的银行卡号不一致"
				: req.get("bankProvinceName").trim().isEmpty() ? "请填写开户省份" : null;
		if (refusal != null) {
			return Reply.envelope("1", refusal, null);
		}
		user.add("bankCard", State.obj("bankCode", State.str(bank, "bankCode"), "bankName", State.str(bank, "bankName"),
				"bankNumber", number, "bankBranch", req.get("bankBranch"), "bankProvinceName", req.get("bankProvinceName"),
				"bankCityName", req.get("bankCityName")));
		JsonArray data = new JsonArray();
		data.add(State.obj("bank_account", number));
		return Reply.envelope("0", "绑定成功", data);
	}
}
