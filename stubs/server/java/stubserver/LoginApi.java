package stubserver;

import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The server's paths for logging in, registration, password recovery, SMS codes and opening the payment
 * account (banks in data/login.json). User fields of this area (absent = default): password, token, email,
 * realName, idCard, realNameStatus ("2" real-named), payAccountOpened (1 open), payAgreed (1 once the
 * agreement is accepted), bankCard {bankCode, bankName, bankNumber, cityId, mobile}, resetStep (how far a
 * password recovery has come: "sms", then "card" for a real-named user).
 */
final class LoginApi {

	private static final String PASSWORD_RULE = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,18}$";

	private LoginApi() {
	}

	static void register() {
		StubServer.route("/PhoneCode/sendAppSms.mp", LoginApi::sendSms);
		StubServer.route("/microUserLogin.mp", LoginApi::login);
		StubServer.route("/registered/appRegistered.mp", LoginApi::register);
		StubServer.route("/registered/bindingEmail.mp", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Reply.badToken();
			}
			if (!req.get("userEmail").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return Reply.fail("邮箱格式错误");
			}
			user.addProperty("email", req.get("userEmail"));
			return Reply.ok("邮箱绑定成功", null);
		});
		StubServer.route("/registered/agreeOpenFuiou.mp", req -> {
			JsonObject user = req.user();
			if (user == null) {
				return Reply.badToken();
			}
			user.addProperty("payAgreed", 1);
			return Reply.ok(null);
		});
		StubServer.route("/registered/registeredFuiou.mp", req -> openAccount(req, false));
		StubServer.route("/registered/openFuiou.mp", req -> openAccount(req, true));
		StubServer.route("/checkPhoneCode.mp", LoginApi::checkPhoneCode);
		StubServer.route("/checkCardNumber.mp", req -> {
			JsonObject user = State.userByPhone(req.get("userPhone"));
			if (user == null || !"sms".equals(State.str(user, "resetStep"))) {
				return Reply.fail("请先验证手机号");
			}
			if (!State.str(user, "idCard").equalsIgnoreCase(req.get("cardNumber").trim())) {
				return Reply.fail("身份证号码不正确");
			}
			user.addProperty("resetStep", "card");
			return Reply.ok("身份验证成功", null);
		});
		StubServer.route("/microResetPassword.mp", LoginApi::resetPassword);
		StubServer.route("/Bank/getAllBank.mp", req -> req.user() == null ? Reply.badToken()
				: Reply.ok(State.list("login", "banks")));
	}

	/** Sends a code of any type; answers the SMScode shape: code "200" when sent. */
	private static Reply sendSms(Req req) {
		String phone = req.get("tel");
		String type = req.get("type");
		JsonObject user = State.userByPhone(phone);
		String refusal = !phone.matches("1\\d{10}") ? "手机号码格式错误"
				: "register".equals(type) && user != null ? "该手机号已注册"
				: "findLoginPswd".equals(type) && user == null ? "该手机号未注册" : null;
		if (refusal != null) {
			return Reply.json(State.obj("code", "400", "msg", refusal));
		}
		Sms.send(phone, type);
		return Reply.json(State.obj("code", "200", "msg", "验证码已发送，请注意查收"));
	}

	/** Checks the password, issues a new token kept on the user, answers the user as the app stores it. */
	private static Reply login(Req req) {
		JsonObject user = State.userByPhone(req.get("userAccount"));
		if (user == null) {
			return Reply.fail("该用户不存在");
		}
		if (!State.str(user, "password").equals(req.get("userPassword"))) {
			return Reply.fail("密码输入有误");
		}
		user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		return Reply.ok("登录成功", personInfo(user));
	}

	/** The user in the app's PersonInfo fields; uid 1 = account open but its agreement not yet accepted. */
	static JsonObject personInfo(JsonObject user) {
		int opened = (int) State.num(user, "payAccountOpened");
		return State.obj("uid", opened == 1 && State.num(user, "payAgreed") == 0 ? 1 : 0,
				"userRealname", State.str(user, "realName"), "cardId", State.str(user, "idCard"),
				"fiouIdentifierUid", opened, "userPhone", State.str(user, "phone"),
				"userType", (int) State.num(user, "userType"), "userAccount", State.str(user, "phone"),
				"balance", State.str(user, "balance"), "yesterdayIncome", State.str(user, "yesterdayIncome"),
				"realnamestatus", State.str(user, "realNameStatus"), "token", State.str(user, "token"));
	}

	private static Reply register(Req req) {
		String phone = req.get("userPhone");
		if (State.userByPhone(phone) != null) {
			return Reply.fail("该手机号已注册");
		}
		if (!Sms.check(phone, "register", req.get("phoneCode"))) {
			return Reply.fail("短信验证码错误");
		}
		if (!req.get("password").matches(PASSWORD_RULE)) {
			return Reply.fail("登录密码为8-18位字母加数字");
		}
		String invitation = req.get("invitationCode").trim();
		if (!invitation.isEmpty() && State.find(State.users(), "invitationCode", invitation) == null) {
			return Reply.fail("邀请码不存在");
		}
		int uid = 0;
		for (JsonElement e : State.users()) {
			uid = Math.max(uid, (int) State.num(e.getAsJsonObject(), "uid"));
		}
		State.users().add(State.obj("uid", uid + 1, "phone", phone, "password", req.get("password"), "token", "",
				"email", "", "userType", 0, "realName", "", "idCard", "", "realNameStatus", "0",
				"payAccountOpened", 0, "payPassword", "", "balance", "0.00", "frozen", "0.00",
				"yesterdayIncome", "0.00", "totalIncome", "0.00", "invitedBy", invitation,
				"invitationCode", UUID.randomUUID().toString().substring(0, 6).toUpperCase(),
				"registered", String.valueOf(System.currentTimeMillis())));
		return Reply.ok("注册成功", null);
	}

	/** Step 1 of recovery: the SMS code of type findLoginPswd; answers whether the ID-card step follows. */
	private static Reply checkPhoneCode(Req req) {
		JsonObject user = State.userByPhone(req.get("userPhone"));
		if (user == null) {
			return Reply.fail("该手机号未注册");
		}
		if (!Sms.check(req.get("userPhone"), "findLoginPswd", req.get("phoneCode"))) {
			return Reply.fail("验证码错误");
		}
		user.addProperty("resetStep", "sms");
		return Reply.ok(State.obj("realnameStatus", (int) State.num(user, "realNameStatus")));
	}

	private static Reply resetPassword(Req req) {
		JsonObject user = State.userByPhone(req.get("userPhone"));
		String needed = user != null && "2".equals(State.str(user, "realNameStatus")) ? "card" : "sms";
		if (user == null || !needed.equals(State.str(user, "resetStep"))) {
			return Reply.fail("请先完成身份验证");
		}
		String password = req.get("userPassword");
		if (!password.equals(req.get("userPasswordConfirm"))) {
			return Reply.fail("两次输入的密码不一致");
		}
		if (!password.matches(PASSWORD_RULE)) {
			return Reply.fail("登录密码为8-18位字母加数字");
		}
		user.addProperty("password", password);
		user.remove("resetStep");
		return Reply.ok("修改成功", null);
	}

	/**
	 * Opens the payment account and binds the card. registeredFuiou also makes the user real-named with the
	 * name and ID sent; openFuiou is for a real-named user, whose name and ID must be the ones on record.
	 */
	private static Reply openAccount(Req req, boolean realNamed) {
		JsonObject user = req.user();
		if (user == null) {
			return Reply.badToken();
		}
		if (State.num(user, "payAccountOpened") == 1) {
			return Reply.fail("您已开通富友账户");
		}
		String name = req.get("userName");
		String idCard = req.get("IDCard");
		if (!idCard.matches("\\d{17}[\\dX]")) {
			return Reply.fail("身份证号码格式错误");
		}
		if (realNamed && !(name.equals(State.str(user, "realName")) && idCard.equals(State.str(user, "idCard")))) {
			return Reply.fail("姓名或身份证号与实名信息不符");
		}
		JsonObject bank = State.find(State.list("login", "banks"), "bankCode", req.get("parentBankId"));
		if (bank == null || req.get("cityId").isEmpty() || !req.get("bankNumber").matches("\\d{12,19}")) {
			return Reply.fail("银行卡信息有误");
		}
		if (!Sms.check(req.get("mobile"), "registerFuiou", req.get("phoneCode"))) {
			return Reply.fail("短信验证码错误");
		}
		user.addProperty("realName", name);
		user.addProperty("idCard", idCard);
		user.addProperty("realNameStatus", "2");
		user.addProperty("payAccountOpened", 1);
		user.addProperty("payAgreed", 1);
		user.add("bankCard", State.obj("bankCode", State.str(bank, "bankCode"), "bankName", State.str(bank, "bankName"),
				"bankNumber", req.get("bankNumber"), "cityId", req.get("cityId"), "mobile", req.get("mobile")));
		return Reply.ok("开户成功", null);
	}
}
