package stubserver;

import com.google.gson.JsonObject;

/**
 * The server's paths for phone, real name, passwords, log-out and feedback, and the payment
 * provider's pages for the phone number and the pay passwords: plain HTML forms (/fuiouPage/KIND/form.mp)
 * whose answer (/fuiouPage/KIND/submit.mp) holds its JSON result in a &lt;pre&gt;; a pay-password
 * answer then goes on to the app's return address (payPasswordReturnUrl). Beside the fields of
 * users.json a user may get: phoneChecked (the code to the old phone was right) and cashPassword
 * (the provider's pay password, until set the last 6 digits of the phone). Feedback texts go to
 * data/security.json's "advices". The /User/*.do paths answer "0" for success.
 */
final class SecurityApi {

	private static final String PAGES = "https://app-server.example:8448/fuiouPage/";

	private SecurityApi() {
	}

	static void register() {
		StubServer.route("/microUpdrInfoAndExit/changePhoneNumber.mp", SecurityApi::checkOldPhone);
		StubServer.route("/microUpdrInfoAndExit/updatePhoneNumber.mp", SecurityApi::updatePhone);
		StubServer.route("/microUpdrInfoAndExit/microUpdatePassword.mp", SecurityApi::updatePassword);
		StubServer.route("/microUpdrInfoAndExit/loginout.mp", SecurityApi::logout);
		StubServer.route("/microPersonalSetting/microRealName.mp", SecurityApi::realName);
		StubServer.route("/microPersonalSetting/setMicroPayPassword.mp", req -> payPasswordPage(req, "set"));
		StubServer.route("/microPersonalSetting/modifyMicroPayPassword.mp", req -> payPasswordPage(req, "modify"));
		StubServer.route("/microUpdrInfoFuiou/FuiouchangePhoneNumber.mp", req -> form(req, "phone"));
		StubServer.route("/microUpdrInfoFuiou/FuiouChangeCashPsd.mp", req -> form(req, "cash"));
		StubServer.route("/fuiouPage/", SecurityApi::providerPage);
		StubServer.route("/User/sendPay.do", SecurityApi::sendPayCode);
		StubServer.route("/User/forgetUserPaypassword.do", SecurityApi::resetPayPassword);
		StubServer.route("/User/updatePaypassword.do", SecurityApi::changePayPassword);
		StubServer.route("/adviseMobile/microAccountDetails.mp", SecurityApi::feedback);
	}

	private static Reply checkOldPhone(Req req) {
		JsonObject user = req.user();
		if (user == null) {
			return Reply.badToken();
		}
		if (!Sms.check(State.str(user, "phone"), "replaceCellPhoneOne", req.get("phoneCode"))) {
			return Reply.fail("验证码错误");
		}
		user.addProperty("phoneChecked", true);
		return Reply.ok("验证成功", null);
	}

	private static Reply updatePhone(Req req) {
		JsonObject user = req.user();
		if (user == null) {
			return Reply.badToken();
		}
		if (!user.has("phoneChecked")) {
			return Reply.fail("请先验证原手机号码");
		}
		String phone = req.get("userPhone").trim();
		String refusal = newPhoneRefusal(phone);
		if (refusal == null && !Sms.check(phone, "validateNewPhoneNum", req.get("phoneCode"))) {
			refusal = "验证码错误";
		}
		if (refusal != null) {
			return Reply.fail(refusal);
		}
		user.remove("phoneChecked");
		user.addProperty("phone", phone);
		return Reply.ok("手机号码修改成功", null);
	}

	private static String newPhoneRefusal(String phone) {
		if (!phone.matches("1\\d{10}")) {
			return "手机号码格式错误";
		}
		return State.userByPhone(phone) != null ? "该手机号码已注册" : null;
	}

	private static Reply updatePassword(Req req) {
		JsonObject user = req.user();
		if (user == null) {
			return Reply.badToken();
		}
		String password = req.get("newPassword");
		if (!Sms.check(State.str(user, "phone"), "modifyLoginPswd", req.get("phoneCode"))) {
			return Reply.fail("验证码错误");
		}
		if (!req.get("originalPassword").equals(State.str(user, "password"))) {
			return Reply.fail("原密码错误");
		}
		if (password.isEmpty() || !password.equals(req.get("newPasswordConfirm"))) {
			return Reply.fail("两次输入的新密码不一致");
		}
		user.addProperty("password", password);
		user.addProperty("token", "");
		return Reply.ok("密码修改成功", null);
	}

	private static Reply logout(Req req) {
		JsonObject user = req.user();
		if (user == null) {
			return Reply.badToken();
		}
		user.addProperty("token", "");
		return Reply.ok("退出成功", null);
	}

	private static Reply realName(Req req) {
		JsonObject user = req.user();
		if (user == null) {
			return Reply.badToken();
		}
		String name = req.get("userName").trim();
		String card = req.get("userCard").trim().toUpperCase();
		if ("2".equals(State.str(user, "realNameStatus"))) {
			return Reply.fail("您已完成实名认证");
		}
		if (!"register".equals(req.get("type"))
				&& !Sms.check(State.str(user, "phone"), "realname", req.get("phoneCode"))) {
			return Reply.fail("验证码错误");
		}
		if (name.isEmpty() || !card.matches("\\d{17}[\\dX]")) {
			return Reply.fail("姓名或身份证号码有误");
		}
		if (State.find(State.users(), "idCard", card) != null) {
			return Reply.fail("该身份证号码已认证");
		}
		user.addProperty("realName", name);
		user.addProperty("idCard", card);
		user.addProperty("realNameStatus", "2");
		return Reply.ok("实名认证成功", null);
	}

	/** The set/modify answer: where the provider's pay-password page is, or why not (response_message). */
	private static Reply payPasswordPage(Req req, String kind) {
		JsonObject user = req.user();
		if (user == null) {
			return Reply.badToken();
		}
		boolean isSet = !State.str(user, "payPassword").isEmpty();
		String refusal = null;
		if (!"2".equals(State.str(user, "realNameStatus"))) {
			refusal = "请先完成实名认证";
		} else if ("set".equals(kind) && isSet) {
			refusal = "您已设置过交易密码";
		} else if ("modify".equals(kind) && !isSet) {
			refusal = "您还未设置交易密码";
		}
		JsonObject o = State.obj("status", refusal == null ? "1" : "0", "msg", refusal == null ? "操作成功" : refusal);
		if (refusal == null) {
			o.addProperty("redirect_url", PAGES + kind + "/form.mp?token=" + State.str(user, "token"));
		} else {
			o.addProperty("response_message", refusal);
		}
		return Reply.json(o);
	}

	/** /fuiouPage/KIND/form.mp and /fuiouPage/KIND/submit.mp, KIND one of set, modify, cash, phone. */
	private static Reply providerPage(Req req) {
		String[] parts = req.path.split("/");
		String kind = parts.length == 4 ? parts[2] : "";
		if (!kind.matches("set|modify|cash|phone")) {
			return Reply.notFound();
		}
		return "form.mp".equals(parts[3]) ? form(req, kind) : submit(req, kind);
	}

	/** The provider's form; it names no "status" (the app takes such an answer for a stale login). */
	private static Reply form(Req req, String kind) {
		JsonObject user = req.user();
		if (user == null) {
			return Reply.badToken();
		}
		String title = "phone".equals(kind) ? "修改手机号码" : "set".equals(kind) ? "设置交易密码" : "修改支付密码";
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><form method=\"post\" action=\"" + PAGES + kind + "/submit.mp?token="
				+ State.str(user, "token") + "\">");
		if ("phone".equals(kind)) {
			html.append("<p>新手机号码 <input name=\"newPhone\"/></p>");
		} else {
			if (!"set".equals(kind)) {
				html.append("<p>原密码 <input type=\"password\" name=\"oldPassword\"/></p>");
			}
			html.append("<p>新密码 <input type=\"password\" name=\"password\"/></p>");
		}
		return Reply.html(html.append("<input type=\"submit\" value=\"确定\"/></form></body></html>").toString());
	}

	private static Reply submit(Req req, String kind) {
		JsonObject user = req.user();
		if (user == null) {
			return resultPage(kind, State.obj("status", "-1", "msg", "登录已失效，请重新登录"));
		}
		JsonObject result = State.obj("status", "0");
		String field = "cash".equals(kind) ? "cashPassword" : "payPassword";
		String phone = State.str(user, "phone");
		String old = "cash".equals(kind) && !user.has(field) ? phone.substring(phone.length() - 6) : State.str(user, field);
		String password = req.get("password");
		if (("cash".equals(kind) || "phone".equals(kind)) && State.num(user, "payAccountOpened") != 1) {
			result.addProperty("msg", "您还未开通存管账户");
		} else if ("phone".equals(kind)) {
			String newPhone = req.get("newPhone").trim();
			String refusal = newPhoneRefusal(newPhone);
			if (refusal == null) {
				user.addProperty("phone", newPhone);
				result = State.obj("status", "1", "msg", "手机号码修改成功", "newPhone", newPhone);
			} else {
				result.addProperty("msg", refusal);
			}
		} else if (!"set".equals(kind) && !req.get("oldPassword").equals(old)) {
			result.addProperty("msg", "原密码错误");
		} else if (!password.matches("[\\da-zA-Z]{6,18}")) {
			result.addProperty("msg", "密码须为6~18位数字或字母");
		} else {
			user.addProperty(field, password);
			result = State.obj("status", "1", "msg", "密码设置成功");
		}
		return resultPage(kind, result);
	}

	private static Reply resultPage(String kind, JsonObject result) {
		String html = "<html><head><meta charset=\"utf-8\"><title>结果</title></head><body><pre>" + result + "</pre>";
		if (!"phone".equals(kind) && "1".equals(State.str(result, "status"))) {
			String back = "https://mobile2.payapp.example:8448/fuiouPage/payPasswordReturnUrl.mp?kind=" + kind;
			html += "<a href=\"" + back + "\">返回</a><script>location.href='" + back + "';</script>";
		}
		return Reply.html(html + "</body></html>");
	}

	private static Reply sendPayCode(Req req) {
		String tel = req.get("tel");
		if (State.userByPhone(tel) == null) {
			return Reply.envelope("1", "该手机号码未注册", null);
		}
		Sms.send(tel, "sendPay");
		return Reply.envelope("0", "验证码已发送", null);
	}

	private static Reply resetPayPassword(Req req) {
		JsonObject user = State.userByPhone(req.get("tel"));
		String password = req.get("userPaypassword");
		if (user == null || !Sms.check(req.get("tel"), "sendPay", req.get("code"))) {
			return Reply.envelope("1", "验证码错误", null);
		}
		if (password.isEmpty()) {
			return Reply.envelope("1", "请输入新的支付密码", null);
		}
		user.addProperty("payPassword", password);
		return Reply.envelope("0", "支付密码重置成功", null);
	}

	private static Reply changePayPassword(Req req) {
		JsonObject user = State.userByPhone(req.get("userAccount"));
		String old = req.get("userPaypassword");
		String password = req.get("newUserPaypassword");
		if (user == null) {
			return Reply.envelope("1", "用户不存在", null);
		}
		if (old.isEmpty() || !old.equals(State.str(user, "payPassword"))) {
			return Reply.envelope("1", "原支付密码错误", null);
		}
		if (password.isEmpty()) {
			return Reply.envelope("1", "请输入新的支付密码", null);
		}
		user.addProperty("payPassword", password);
		return Reply.envelope("0", "支付密码修改成功", null);
	}

	private static Reply feedback(Req req) {
		JsonObject user = req.user();
		String text = req.get("adviseContent");
		if (user == null) {
			return Reply.badToken();
		}
		if (text.trim().isEmpty()) {
			return Reply.fail("请输入反馈内容");
		}
		State.list("security", "advices").add(State.obj("phone", State.str(user, "phone"), "content", text,
				"time", String.valueOf(System.currentTimeMillis())));
		return Reply.ok("提交成功", null);
	}
}
