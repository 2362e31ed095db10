/*
 * Part of the SDK server stand-in (SdkServer): the SDK's own accounts. It keeps the accounts that
 * register, so a wrong password is refused; this device's tourist; the SMS codes it sends, printed
 * in its log and checked once; age and real-name status from the ID number given; and orders, which
 * nobody pays here.
 */
package sdkserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class OwnAccounts {
    private static final class Account {
        String uid;
        String userName = "";
        String password = "";
        String phone = "";
        String idNumber = "";
        int age;
    }

    private final String host;
    private final Map<String, Account> byName = new ConcurrentHashMap<>();
    private final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    private final Map<String, Account> byUid = new ConcurrentHashMap<>();
    private final Map<String, Account> tourists = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, Integer> sealed = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final Map<String, Integer> online = new ConcurrentHashMap<>();
    private final AtomicLong nextUid = new AtomicLong(100001);
    private final Random random = new Random();

    OwnAccounts(String host) {
        this.host = host;
    }

    private static JSONObject json(int ret, String msg, Object... pairs) {
        JSONObject json = SdkServer.result(ret, msg);
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private Account create() {
        Account account = new Account();
        account.uid = String.valueOf(nextUid.getAndIncrement());
        byUid.put(account.uid, account);
        return account;
    }

    /** The signed-in account: msg is the credential that /API/verifySdkUser turns into a token. */
    private JSONObject signedIn(Account account) {
        String credential;
        try {
            credential = new JSONObject().put("userID", account.uid)
                    .put("token", SdkServer.sha1(account.uid + ":" + account.password + ":" + System.nanoTime())).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        boolean verified = !account.idNumber.isEmpty();
        return json(0, credential, "uid", account.uid, "userName", account.userName, "password", account.password,
                "phone", account.phone, "email", "", "qq", "", "idAuth", 1, "hasIdAuth", verified ? 1 : 0,
                "isNewIdAuth", true, "age", account.age, "isHoliday", false, "time", 0);
    }

    /** A code sent to phone is good once. */
    private boolean codeOk(String phone, String code) {
        return code != null && code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    JSONObject login(Map<String, String> form) {
        Account account = byName.get(String.valueOf(form.get("account")));
        if (account == null) {
            account = byPhone.get(String.valueOf(form.get("account")));
        }
        if (account == null || !account.password.equals(form.get("password"))) {
            return json(-1, "账号或密码错误");
        }
        Integer minutes = sealed.get(account.userName);
        if (minutes != null) {
            return json(-1802, "账号已封禁", "time", minutes);
        }
        return signedIn(account);
    }

    JSONObject autoRegister(Map<String, String> form) {
        String udid = form.get("udid");
        if (udid == null || udid.isEmpty()) {
            return json(-1, "missing udid");
        }
        return signedIn(tourists.computeIfAbsent(udid, u -> create()));
    }

    /** A name or phone not taken, and for a phone its code. */
    private String refusal(Map<String, String> form) {
        String password = form.get("password");
        if (password == null || password.length() < 4 || password.length() > 16) {
            return "密码必须在4-16之间";
        }
        if (form.containsKey("phone")) {
            if (byPhone.containsKey(form.get("phone"))) {
                return "手机号已注册";
            }
            return codeOk(form.get("phone"), form.get("code")) ? null : "验证码错误";
        }
        String name = form.get("account");
        if (name == null || name.isEmpty()) {
            return "missing account";
        }
        return byName.containsKey(name) ? "用户名已存在" : null;
    }

    private JSONObject name(Account account, Map<String, String> form) {
        account.password = form.get("password");
        if (form.containsKey("phone")) {
            account.phone = form.get("phone");
            account.userName = account.phone;
            byPhone.put(account.phone, account);
        } else {
            account.userName = form.get("account");
        }
        byName.put(account.userName, account);
        return signedIn(account);
    }

    JSONObject register(Map<String, String> form) {
        String refusal = refusal(form);
        return refusal != null ? json(-1, refusal) : name(create(), form);
    }

    /** This device's tourist gets the name and password (转正); without one, a new account does. */
    JSONObject bind(Map<String, String> form) {
        String refusal = refusal(form);
        if (refusal != null) {
            return json(-1, refusal);
        }
        Account tourist = tourists.remove(String.valueOf(form.get("udid")));
        return name(tourist != null ? tourist : create(), form);
    }

    JSONObject smsCode(Map<String, String> form) {
        String phone = form.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return json(-1, "手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("server: sms code " + code + " for " + phone + " (" + form.get("kind") + ")");
        return json(0, "验证码已发送");
    }

    JSONObject modifyPassword(Map<String, String> form) {
        Account account = byPhone.get(String.valueOf(form.get("account")));
        if (account == null) {
            account = byName.get(String.valueOf(form.get("account")));
        }
        if (account == null || account.phone.isEmpty()) {
            return json(-1, "账号未绑定手机");
        }
        if (!codeOk(account.phone, form.get("code"))) {
            return json(-1, "验证码错误");
        }
        account.password = form.get("password");
        return json(0, "密码修改成功");
    }

    /** Age from the birth date inside the ID number. */
    JSONObject bindId(Map<String, String> form) {
        Account account = byUid.get(String.valueOf(form.get("uid")));
        String id = form.get("idNumber");
        if (account == null || id == null || id.length() != 18) {
            return json(-1, "认证失败");
        }
        Calendar now = Calendar.getInstance();
        int birth = Integer.parseInt(id.substring(6, 14));
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        account.idNumber = id;
        account.age = (today - birth) / 10000;
        return json(0, "认证成功", "status", 0, "hasIdAuth", 1, "age", account.age);
    }

    JSONObject bindPhone(Map<String, String> form) {
        Account account = byUid.get(String.valueOf(form.get("uid")));
        if (account == null || !codeOk(form.get("phone"), form.get("code"))) {
            return json(-1, "验证码错误");
        }
        byPhone.remove(account.phone);
        account.phone = form.get("phone");
        byPhone.put(account.phone, account);
        return json(0, "绑定成功");
    }

    JSONObject unbindPhone(Map<String, String> form) {
        Account account = byUid.get(String.valueOf(form.get("uid")));
        if (account == null || !account.phone.equals(form.get("phone")) || !codeOk(form.get("phone"), form.get("code"))) {
            return json(-1, "验证码错误");
        }
        byPhone.remove(account.phone);
        account.phone = "";
        return json(0, "解绑成功");
    }

    JSONObject notice() {
        return json(0, "", "showNotice", 1, "noticeStr", "欢迎来到游戏！本周末双倍经验。");
    }

    /** Orders pay by Alipay or WeChat (type 96: bits 5 and 6). */
    JSONObject createOrder(Map<String, String> form) {
        String missing = SdkServer.require(form, "uid", "productId", "price");
        if (missing != null) {
            return json(-1, missing);
        }
        String oid = "SO" + System.currentTimeMillis() + random.nextInt(1000);
        Map<String, String> order = new ConcurrentHashMap<>(form);
        order.put("paid", "false");
        orders.put(oid, order);
        return json(0, "", "oid", oid, "price", Integer.parseInt(form.get("price")), "type", 96);
    }

    JSONObject cashier(Map<String, String> form, String channel) {
        String oid = form.get("oid");
        if (!orders.containsKey(String.valueOf(oid))) {
            return json(-1, "订单不存在");
        }
        return json(0, host + "/cashier/" + channel + "?oid=" + oid);
    }

    JSONObject payQuery(Map<String, String> form) {
        Map<String, String> order = orders.get(String.valueOf(form.get("oid")));
        if (order == null) {
            return json(-1, "订单不存在");
        }
        return "true".equals(order.get("paid")) ? json(0, "支付成功") : json(-1, "订单未支付");
    }

    /** The day's total for a minor: the larger of what the client says and what is kept. */
    JSONObject onlineTime(Map<String, String> form) {
        String uid = form.get("uid");
        int said = Integer.parseInt(String.valueOf(form.getOrDefault("onlineTime", "0")));
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int total = online.merge(uid + "@" + day, said, Math::max);
        return json(0, "", "online", total, "dayOfYear", day);
    }

    JSONObject clientConfig() {
        return json(0, "", "forum", host + "/forum");
    }
}
