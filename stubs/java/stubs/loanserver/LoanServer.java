// Stand-in for the app's own loan server (HomeActivity.testUrl), which can't be had: every HttpInterface call, from memory.
package stubs.loanserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Answers POST /<HttpInterface method> with form fields, in the envelope HttpInterface reads
 * (status 1 ok, -1 unknown token, 2 balance too small, 0 failure with message), and serves the
 * Zhima authorisation page that openZhimaPage hands out.
 */
public class LoanServer implements HttpHandler {
    static final String SEED = "stubs/java/stubs/loanserver/seed.json";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Type MAP = new TypeToken<Map<String, Object>>() {}.getType();
    static final Type LIST = new TypeToken<List<Map<String, Object>>>() {}.getType();
    static final List<String> PUBLIC = Arrays.asList("login", "phoneQuickLogin", "getRegistCode", "getCode", "regist",
            "resetPwd", "insertDownload", "getIndexProject", "getProjectList", "projectDetailed", "getInterest",
            "withdrawRadio", "getPayTipPic", "getHelpCenterL", "getRaidersL", "getAboutMsg");

    /** One account and all it holds. */
    public static class Member {
        public String oid, phone, password, payPassword = "", key, zhima = "0", zhimaPic = "";
        public double balance;
        public Map<String, Object> basic, occupation, urgent;
        public List<Map<String, Object>> contacts = new ArrayList<>(), cards = new ArrayList<>(),
                records = new ArrayList<>(), details = new ArrayList<>(), loans = new ArrayList<>(),
                coupons = new ArrayList<>(), messages = new ArrayList<>();
        public List<String> accesses = new ArrayList<>();
    }

    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).disableHtmlEscaping().create();
    private final Map<String, Object> seed;
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, Member> tokens = new HashMap<>();
    private final Map<String, Member> tickets = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), sent = new HashMap<>();
    private final List<String> downloads = new ArrayList<>();
    private final Random random = new Random();
    private HttpServer server;
    private String url;
    private int seq;

    public LoanServer() {
        try {
            seed = gson.fromJson(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8), MAP);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("loanserver.port", 8080);
        System.out.println("[loanserver] listening on " + new LoanServer().start(port));
    }

    /** Listens on 127.0.0.1 at port (0 = a free one); returns the base URL for HttpInterface. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to phone. */
    public synchronized String smsCode(String phone) {
        return sent.get(phone);
    }

    /** What the server holds for phone's account, or null. */
    public synchronized Member member(String phone) {
        return members.get(phone);
    }

    /** The operator's review of phone's oldest application: passed = lent into the wallet. Returns the loan's oid. */
    public synchronized String review(String phone, boolean pass) {
        Member m = members.get(phone);
        for (int i = m.loans.size() - 1; i >= 0; i--) {
            Map<String, Object> l = m.loans.get(i);
            if (!"1".equals(l.get("examineState"))) continue;
            l.put("adoptTime", now());
            if (pass) {
                l.put("examineState", "2");
                l.put("loantime", now());
                l.put("expireTime", LocalDateTime.now().plusDays(Long.parseLong(str(l, "loanDays"))).format(TIME));
                m.balance = round(m.balance + num(l, "loanAmount"));
                detail(m, l.get("oid"), num(l, "loanAmount"), "借款到账");
                message(m, 2, "借款已放款", "您的借款" + l.get("borrowingNumber") + "已放款" + money(num(l, "loanAmount")) + "元至钱包。");
            } else {
                l.put("examineState", "4");
                message(m, 2, "借款申请未通过", "很抱歉，您的借款" + l.get("borrowingNumber") + "未通过审核。");
            }
            return str(l, "oid");
        }
        return null;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1), body, type = "application/json; charset=utf-8";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        String raw = new String(out.toByteArray(), StandardCharsets.UTF_8);
        if (path.equals("zhima") || path.startsWith("zhima/")) {
            body = zhima(path, form("GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery() : raw));
            type = "text/html; charset=utf-8";
        } else {
            Map<String, Object> r = call(path, form(raw));
            body = r == null ? null : gson.toJson(r);
        }
        if ("".equals(body)) {
            ex.getResponseHeaders().set("Location", url + "/zhima/ok");
            ex.sendResponseHeaders(303, -1);
        } else if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        }
        ex.close();
    }

    /** The Zhima authorisation page: agreeing posts to /zhima/done, which answers 303 to /zhima/ok. */
    private synchronized String zhima(String path, Map<String, String> p) {
        String t = s(p, "t");
        Member m = tickets.get(t);
        if ("zhima/ok".equals(path)) return html("授权成功", "<p>芝麻信用授权成功，请返回应用。</p>");
        if (m == null) return null;
        if ("zhima/done".equals(path)) {
            m.zhima = "1";
            tickets.remove(t);
            return "";
        }
        return "zhima".equals(path) ? html("芝麻信用授权", "<form method=\"post\" action=\"/zhima/done\"><p>授权好来查询您的芝麻信用分。</p>"
                + "<input type=\"hidden\" name=\"t\" value=\"" + t + "\"><button>同意授权</button></form>") : null;
    }

    synchronized Map<String, Object> call(String path, Map<String, String> p) {
        Member m = tokens.get(s(p, "token"));
        if (m == null && !PUBLIC.contains(path)) return r(-1, "登录已失效，请重新登录");
        try {
            switch (path) {
                // 账号
                case "login": {
                    Member u = members.get(s(p, "phone"));
                    if (u == null) return fail("该手机号尚未注册");
                    if (!u.password.equals(s(p, "password"))) return fail("密码错误");
                    return login(u);
                }
                case "phoneQuickLogin": {
                    Member u = members.get(s(p, "phone"));
                    if (u == null) return fail("该手机号尚未注册");
                    if (!useCode(u.phone, s(p, "code"))) return fail("验证码错误");
                    return login(u);
                }
                case "getRegistCode":
                case "getCode": {
                    String ph = s(p, "phone");
                    boolean known = members.containsKey(ph);
                    if (!ph.matches("1\\d{10}")) return fail("请输入正确的手机号");
                    if (path.equals("getRegistCode") == known) return fail(known ? "该手机号已注册" : "该手机号尚未注册");
                    String c = String.format("%06d", random.nextInt(1000000));
                    codes.put(ph, c);
                    sent.put(ph, c);
                    System.out.println("[loanserver] 短信验证码 " + ph + ": " + c);
                    return ok("message", "验证码已发送");
                }
                case "regist": {
                    String ph = s(p, "phone"), pw = s(p, "password");
                    if (!ph.matches("1\\d{10}")) return fail("请输入正确的手机号");
                    if (members.containsKey(ph)) return fail("该手机号已注册");
                    if (pw.isEmpty() || !pw.equals(s(p, "password2"))) return fail("两次输入的密码不一致");
                    if (!useCode(ph, s(p, "code"))) return fail("验证码错误");
                    newMember(ph, pw);
                    return ok("message", "注册成功");
                }
                case "resetPwd": {
                    Member u = members.get(s(p, "phone"));
                    String pw = s(p, "password");
                    if (u == null) return fail("该手机号尚未注册");
                    if (pw.isEmpty() || !pw.equals(s(p, "password2"))) return fail("两次输入的密码不一致");
                    if (!useCode(u.phone, s(p, "code"))) return fail("验证码错误");
                    u.password = pw;
                    return ok("message", "密码已重置");
                }
                case "setPayPwd":
                    if (!s(p, "payPassword").matches("\\d{6}")) return fail("支付密码须为六位数字");
                    if (!useCode(m.phone, s(p, "code"))) return fail("验证码错误");
                    m.payPassword = s(p, "payPassword");
                    return ok("message", "设置成功");
                case "modifyPayPwd":
                    if (m.payPassword.isEmpty()) return fail("请先设置支付密码");
                    if (!s(p, "payPassword").matches("\\d{6}")) return fail("支付密码须为六位数字");
                    if (!s(p, "payPassword").equals(s(p, "payPassword2"))) return fail("两次输入密码不一致");
                    m.payPassword = s(p, "payPassword");
                    return ok("message", "修改成功");
                case "checkPayPwd":
                    if (m.payPassword.isEmpty()) return fail("请先设置支付密码");
                    if (!m.payPassword.equals(s(p, "payPassword"))) return fail("支付密码错误");
                    return ok();
                case "getUserInfo": {
                    double coupons = 0;
                    for (Map<String, Object> c : coupons(m)) if ("1".equals(c.get("state"))) coupons += num(c, "money");
                    return ok("moneynum", coupons, "model", o("head", "", "realName", m.basic == null ? "" : m.basic.get("realName"),
                            "nickName", "", "phone", m.phone, "state", "1"));
                }
                case "getUserid":
                    return ok("oid", m.oid);
                case "getUKey":
                    return ok("Pub_key", m.key);
                case "insertDownload":
                    downloads.add(now());
                    return ok();
                case "addAccessRecored":
                    m.accesses.add(now());
                    return ok();

                // 认证资料：参数全空时返回已保存的内容
                case "getAuthenticationState":
                    return ok("model", auth(m));
                case "addMemberBasic":
                    if (blank(p)) return ok("model", m.basic == null ? o() : m.basic);
                    m.basic = saved(p);
                    return ok("message", "提交成功");
                case "addMemberOccupation":
                    if (blank(p)) return ok("model", m.occupation == null ? o() : m.occupation);
                    m.occupation = saved(p);
                    return ok("message", "提交成功");
                case "addMemberUrgent":
                    if (blank(p)) return ok("model", m.urgent == null ? o() : m.urgent);
                    m.urgent = saved(p);
                    return ok("message", "提交成功");
                case "linkman": {
                    if (blank(p)) return ok("model", m.contacts);
                    List<Map<String, Object>> list = gson.fromJson(s(p, "linkman"), LIST);
                    for (Map<String, Object> c : list) {
                        if (str(c, "relation").isEmpty() || str(c, "name").isEmpty() || str(c, "phone").isEmpty()) {
                            return fail("联系人信息不完整");
                        }
                        if (str(c, "oid").isEmpty()) c.put("oid", id("u"));
                    }
                    m.contacts = list;
                    return ok("message", "认证成功");
                }
                case "zhimaUpload":
                    if (blank(p)) return ok("model", o("gingiliPic", m.zhimaPic));
                    m.zhimaPic = "zhima/" + m.oid + "." + s(p, "suffix");
                    if (!"1".equals(m.zhima)) m.zhima = "2";
                    return ok("message", "上传成功，等待审核");
                case "openZhimaPage": {
                    if (s(p, "name").isEmpty() || s(p, "cerno").isEmpty() || s(p, "mobileNo").isEmpty()) {
                        return fail("请填写完整的认证信息");
                    }
                    String t = UUID.randomUUID().toString().replace("-", "");
                    tickets.put(t, m);
                    return ok("page", url + "/zhima?t=" + t);
                }

                // 银行卡
                case "addBankCard": {
                    String no = s(p, "bankNumber");
                    if (s(p, "bankName").isEmpty()) return fail("请选择开户行");
                    if (!luhn(no)) return fail("银行卡号不正确");
                    if (card(m, no) != null) return fail("该银行卡已绑定");
                    if (s(p, "username").isEmpty() || s(p, "idCard").isEmpty()) return fail("请填写开户人信息");
                    m.cards.add(o("oid", id("c"), "bankName", s(p, "bankName"), "bankAddress", "储蓄卡", "bankNumber", no,
                            "bankPhone", s(p, "bankPhone"), "bankStatus", m.cards.isEmpty() ? "1" : "2",
                            "username", s(p, "username"), "idCard", s(p, "idCard")));
                    return ok("message", "绑定成功");
                }
                case "bankCardList":
                    return ok("model", page(m.cards, p));
                case "deleteBankCard": {
                    Map<String, Object> c = byOid(m.cards, s(p, "oid"));
                    if (c == null) return fail("银行卡不存在");
                    m.cards.remove(c);
                    if ("1".equals(c.get("bankStatus")) && !m.cards.isEmpty()) m.cards.get(0).put("bankStatus", "1");
                    return ok("message", "删除成功");
                }
                case "updateBankCardState": {
                    Map<String, Object> c = byOid(m.cards, s(p, "oid"));
                    boolean def = "1".equals(s(p, "state"));
                    if (c == null) return fail("银行卡不存在");
                    if (def) for (Map<String, Object> x : m.cards) x.put("bankStatus", "2");
                    c.put("bankStatus", def ? "1" : "2");
                    return ok("message", def ? "已设为默认" : "已取消默认");
                }
                case "getDefaultCard":
                    for (Map<String, Object> c : m.cards) if ("1".equals(c.get("bankStatus"))) return ok("backcard", c);
                    return fail("暂无默认银行卡");

                // 钱包
                case "getWalletMoney":
                    return ok("balance", m.balance);
                case "charge": {
                    double v = Double.parseDouble(s(p, "money"));
                    if (card(m, s(p, "cardNo")) == null) return fail("请选择银行卡");
                    if (v <= 0) return fail("请输入正确的金额");
                    m.balance = round(m.balance + v);
                    detail(m, record(m, 0, v, "充值"), v, "充值");
                    return ok("balance", m.balance, "message", "充值成功");
                }
                case "withdraw": {
                    double v = Double.parseDouble(s(p, "amount")), fee = round(v * num(seed, "withdrawRate"));
                    if (card(m, s(p, "cardNo")) == null) return fail("请选择银行卡");
                    if (v <= 0) return fail("请输入正确的金额");
                    if (v + fee > m.balance) return r(2, "余额不足");
                    m.balance = round(m.balance - v - fee);
                    String w = record(m, 1, v, "提现");
                    detail(m, w, -v, "提现");
                    detail(m, w, -fee, "提现手续费");
                    return ok("balance", m.balance, "message", "提现申请已提交");
                }
                case "withdrawRadio":
                    return ok("model", o("tion", String.valueOf(num(seed, "withdrawRate"))));
                case "getWealthHistory": {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (Map<String, Object> x : m.records) if (s(p, "type").equals(str(x, "type"))) list.add(x);
                    return ok("model", list);
                }
                case "getMingxi": {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (Map<String, Object> x : m.details) if (s(p, "oid").equals(m.oid) || s(p, "oid").equals(x.get("of"))) list.add(x);
                    return ok("model", list);
                }

                // 借款
                case "getIndexProject": {
                    List<Object> model = new ArrayList<>(), model1 = new ArrayList<>();
                    long max = 0, usable = 0;
                    for (Map<String, Object> pr : list(seed, "products")) {
                        model.add(project(pr));
                        model1.add(o("money1", maxAmount(pr), "num1", usable(m, pr).size(), "project1", o("oid", pr.get("oid"),
                                "projectName", pr.get("projectName"), "briefIntroduction", pr.get("briefIntroduction"),
                                "pjstate", pr.get("pjstate"))));
                        max = Math.max(max, maxAmount(pr));
                    }
                    for (Map<String, Object> c : coupons(m)) if ("1".equals(c.get("state"))) usable++;
                    return ok("model", model, "model1", model1, "money", max, "num", String.valueOf(usable),
                            "projectNum", String.valueOf(model.size()));
                }
                case "getProjectList": {
                    List<Object> model = new ArrayList<>();
                    for (Map<String, Object> pr : list(seed, "products")) {
                        model.add(o("project", project(pr), "num", usable(m, pr).size(), "money", (double) maxAmount(pr)));
                    }
                    return ok("model", model);
                }
                case "projectDetailed": {
                    Map<String, Object> pr = byOid(list(seed, "products"), s(p, "oid"));
                    if (pr == null) return fail("产品不存在");
                    return ok("model", o("project", project(pr), "term", pr.get("terms"), "loanAmount", pr.get("amounts")));
                }
                case "getInterest":
                    for (Map<String, Object> pr : list(seed, "products")) {
                        Map<String, Object> t = byOid(list(pr, "terms"), s(p, "termOid"));
                        if (t != null) return ok("model", t.get("interest"));
                    }
                    return fail("借款期限不存在");
                case "addBasicBorrowing":
                    return borrow(m, p);
                case "getBorrowingList": {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (Map<String, Object> l : m.loans) list.add(view(l));
                    return ok("model", page(list, p));
                }
                case "newLoanHisList": {
                    String st = s(p, "state");
                    List<Map<String, Object>> list = new ArrayList<>();
                    double sum = 0, over = 0;
                    for (Map<String, Object> l : m.loans) {
                        Map<String, Object> v = view(l);
                        if (!st.equals(v.get("examineState"))) continue;
                        list.add(v);
                        sum += num(v, "6".equals(st) ? "amountDue" : "amount");
                        over += num(v, "overdueInterest");
                    }
                    return ok("model", o("sum", round(sum), "oversum", round(over), "list", page(list, p)));
                }
                case "newLoanSummery": {
                    int[] n = new int[7];
                    for (Map<String, Object> l : m.loans) n[Integer.parseInt(state(l))]++;
                    return ok("model", o("bor1", n[1], "bor2", n[2], "bor3", n[3], "bor4", n[4], "bor5", n[5], "bor6", n[6]));
                }
                case "getLoanDetail": {
                    Map<String, Object> l = byOid(m.loans, s(p, "oid"));
                    if (l == null) return fail("借款不存在");
                    Map<String, Object> model = view(l);
                    model.put("borrowing", view(l));
                    return ok("model", model);
                }
                case "newRepay":
                    return repay(m, byOid(m.loans, s(p, "oid")));
                case "getXuQiL": {
                    Map<String, Object> l = byOid(m.loans, s(p, "borrowingOid"));
                    return l == null ? fail("借款不存在") : ok("page", renewals(l));
                }
                case "newSetXuqi":
                    return renew(m, byOid(m.loans, s(p, "oid")), s(p, "day"));
                case "getPayTipPic":
                    return ok("model", seed.get("payTip"));

                // 优惠券
                case "getCouponList":
                    return ok("model", page(coupons(m), p));
                case "getProCouponList": {
                    Map<String, Object> pr = byOid(list(seed, "products"), s(p, "projectOid"));
                    return pr == null ? fail("产品不存在") : ok("model", page(usable(m, pr), p));
                }

                // 消息与帮助
                case "hasUnredMsg": {
                    int[] n = new int[4];
                    for (Map<String, Object> x : m.messages) if ("0".equals(x.get("status"))) n[(int) num(x, "type")]++;
                    return ok("model", o("sysNews", n[1], "loanNews", n[2], "cNews", n[3]));
                }
                case "newsList": {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (Map<String, Object> x : m.messages) if (s(p, "type").equals(str(x, "type"))) list.add(x);
                    return ok("model", page(list, p));
                }
                case "updateMsgStatus":
                    for (Map<String, Object> x : m.messages) if (s(p, "type").equals(str(x, "type"))) x.put("status", "1");
                    return ok();
                case "getHelpCenterL":
                    return ok("model", page(list(seed, "help"), p));
                case "getRaidersL":
                    return ok("model", page(list(seed, "raiders"), p));
                case "getAboutMsg":
                    return ok("model", seed.get("about"));
                default:
                    return null;
            }
        } catch (RuntimeException e) {
            return fail("参数错误");
        }
    }

    private Map<String, Object> login(Member u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u);
        return ok("token", t, "payPassword", u.payPassword.isEmpty() ? "" : "1", "head", "", "message", "登录成功");
    }

    private boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    private void newMember(String phone, String password) {
        Member u = new Member();
        u.oid = String.valueOf(10001 + members.size());
        u.phone = phone;
        u.password = password;
        u.key = UUID.randomUUID().toString().replace("-", "");
        for (Map<String, Object> c : list(seed, "coupons")) {
            String until = LocalDateTime.now().plusDays((long) num(c, "days")).format(TIME);
            u.coupons.add(o("oid", id("q"), "money", c.get("money"), "state", "1", "coupon", o("cpName", c.get("cpName"),
                    "cpDescribe", c.get("cpDescribe"), "money", c.get("money"), "fullCutMoney", c.get("fullCutMoney"),
                    "state", 1, "effectiveTime", until)));
        }
        Map<String, Object> w = map(seed, "welcome");
        message(u, 1, str(w, "title"), str(w, "text"));
        members.put(phone, u);
    }

    private Map<String, Object> auth(Member m) {
        String contacts = m.contacts.isEmpty() && m.urgent == null ? "0" : "1";
        return o("phone", "1", "essentialInformation", m.basic == null ? "0" : "1",
                "careerInformation", m.occupation == null ? "0" : "1", "emergencyContact", contacts, "mailList", contacts,
                "alipay", m.zhima, "bankcard", m.cards.isEmpty() ? "0" : "1", "creditCard", "0", "learnLetter", "0",
                "travel", "0", "socialSecurity", "0", "jdcom", "0");
    }

    private Map<String, Object> borrow(Member m, Map<String, String> p) {
        Map<String, Object> pr = byOid(list(seed, "products"), s(p, "projectOid")), term = null, cp = null;
        if (pr == null) return fail("产品不存在");
        Map<String, Object> a = auth(m);
        for (String k : new String[]{"essentialInformation", "emergencyContact", "mailList", "alipay", "bankcard"}) {
            if (!"1".equals(a.get(k))) return fail("请先完成必填认证");
        }
        for (Map<String, Object> t : list(pr, "terms")) if (str(t, "number").equals(s(p, "loanDays"))) term = t;
        if (term == null) return fail("借款期限不正确");
        double amount = Double.parseDouble(s(p, "amount"));
        boolean known = false;
        for (Map<String, Object> x : list(pr, "amounts")) known |= num(x, "money") == amount;
        if (!known) return fail("借款金额不正确");
        if (!s(p, "couponOid").isEmpty()) {
            cp = byOid(usable(m, pr), s(p, "couponOid"));
            if (cp == null || num(map(cp, "coupon"), "fullCutMoney") > amount) return fail("优惠券不可用");
            cp.put("state", "0");
        }
        double rate = num(term, "interest"), interest = round(rate * amount), off = cp == null ? 0 : num(cp, "money");
        double got = round(amount - num(pr, "quickReview") - num(pr, "accountManagement") - num(pr, "otherMoney") - interest + off);
        String no = "JK" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", ++seq);
        m.loans.add(0, o("oid", id("l"), "borrowingNumber", no, "submitTime", now(), "examineState", "1",
                "amount", amount, "loanAmount", Math.max(0, got), "loanDays", str(term, "number"), "interest", interest,
                "interestrate", rate, "quickReview", pr.get("quickReview"), "accountManagement", pr.get("accountManagement"),
                "otherMoney", pr.get("otherMoney"), "preferentialAmount", off, "couponOid", s(p, "couponOid"),
                "projectName", pr.get("projectName"), "picture", pr.get("picture"), "project", o("oid", pr.get("oid"),
                        "projectName", pr.get("projectName"), "quickReview", pr.get("quickReview"),
                        "accountManagement", pr.get("accountManagement"), "otherMoney", pr.get("otherMoney"),
                        "interest", String.valueOf(rate)),
                "remarks", "", "renewalDay", "0", "renewalMoney", "0"));
        message(m, 2, "借款申请已提交", "您申请的" + pr.get("projectName") + money(amount) + "元借款（" + no + "）已提交，请等待审核。");
        return ok("message", "申请成功");
    }

    private Map<String, Object> repay(Member m, Map<String, Object> l) {
        if (l == null) return fail("借款不存在");
        Map<String, Object> v = view(l);
        if (!Arrays.asList("2", "3", "5").contains(v.get("examineState"))) return fail("该借款当前不能还款");
        double due = num(v, "repaymentAmount");
        if (m.balance < due) return r(2, "余额不足，请先充值");
        m.balance = round(m.balance - due);
        detail(m, l.get("oid"), -due, "还款");
        l.put("overday", v.get("overday"));
        l.put("examineState", "6");
        l.put("returnTime", now());
        l.put("amountDue", due);
        message(m, 2, "还款成功", "您的借款" + l.get("borrowingNumber") + "已还款" + money(due) + "元。");
        return ok("balance", m.balance, "message", "还款成功");
    }

    private Map<String, Object> renew(Member m, Map<String, Object> l, String day) {
        if (l == null) return fail("借款不存在");
        String st = state(l);
        if (!"2".equals(st) && !"5".equals(st)) return fail("该借款当前不能续期");
        Map<String, Object> opt = null;
        for (Map<String, Object> x : renewals(l)) if (day.equals(x.get("day"))) opt = x;
        if (opt == null) return fail("续期天数不正确");
        double fee = Double.parseDouble(str(opt, "unit"));
        if (m.balance < fee) return r(2, "余额不足，请先充值");
        m.balance = round(m.balance - fee);
        detail(m, l.get("oid"), -fee, "续期费用");
        int d = Integer.parseInt(day);
        l.put("expireTime", LocalDateTime.parse(str(l, "expireTime"), TIME).plusDays(d).format(TIME));
        l.put("renewalDay", String.valueOf(Integer.parseInt(str(l, "renewalDay")) + d));
        l.put("renewalMoney", String.valueOf(round(Double.parseDouble(str(l, "renewalMoney")) + fee)));
        l.put("renewalTime", now());
        l.put("examineState", "5");
        message(m, 2, "续期成功", "您的借款" + l.get("borrowingNumber") + "已续期" + d + "天，续期费用" + money(fee) + "元。");
        return ok("balance", m.balance, "message", "续期成功");
    }

    /** Renewal options of a loan: one per term of its product, the fee being that term's interest. */
    private List<Map<String, Object>> renewals(Map<String, Object> l) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> pr = byOid(list(seed, "products"), str(map(l, "project"), "oid"));
        for (Map<String, Object> t : list(pr, "terms")) {
            list.add(o("oid", t.get("oid"), "day", str(t, "number"), "unit", String.valueOf(round(num(l, "amount") * num(t, "interest")))));
        }
        return list;
    }

    /** A loan's state: 1 applied, 2 lent, 3 overdue, 4 refused, 5 renewed, 6 repaid. */
    private String state(Map<String, Object> l) {
        String s = str(l, "examineState");
        boolean lent = "2".equals(s) || "5".equals(s);
        return lent && LocalDate.now().isAfter(due(l)) ? "3" : s;
    }

    private LocalDate due(Map<String, Object> l) {
        return LocalDateTime.parse(str(l, "expireTime"), TIME).toLocalDate();
    }

    /** A loan as the screens read it, with its days left, days overdue and amount due worked out. */
    private Map<String, Object> view(Map<String, Object> l) {
        Map<String, Object> v = new LinkedHashMap<>(l);
        String st = state(l);
        long over = (long) num(l, "overday"), left = 0;
        if (Arrays.asList("2", "3", "5").contains(st)) {
            over = Math.max(0, ChronoUnit.DAYS.between(due(l), LocalDate.now()));
            left = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), due(l)));
        }
        double fine = round(num(l, "amount") * num(seed, "overdueRate") * over);
        v.put("examineState", st);
        v.put("bOid", l.get("oid"));
        v.put("overday", over);
        v.put("overDay", over);
        v.put("sday", left);
        v.put("overdueInterest", fine);
        v.put("repaymentAmount", round(num(l, "amount") + fine));
        v.put("loanTime", l.get("loantime"));
        v.put("repaymentTime", l.get("expireTime"));
        if (l.get("expireTime") != null) v.put("repaymentDate", due(l).toString());
        return v;
    }

    private Map<String, Object> project(Map<String, Object> pr) {
        Map<String, Object> x = new LinkedHashMap<>(pr);
        x.remove("terms");
        x.remove("amounts");
        List<Map<String, Object>> amounts = list(pr, "amounts");
        x.put("loanAmount", amounts.get(amounts.size() - 1));
        return x;
    }

    private long maxAmount(Map<String, Object> pr) {
        long max = 0;
        for (Map<String, Object> a : list(pr, "amounts")) max = Math.max(max, (long) num(a, "money"));
        return max;
    }

    /** The member's coupons, those past their date no longer usable (state "0"). */
    private List<Map<String, Object>> coupons(Member m) {
        if (m == null) return new ArrayList<>();
        for (Map<String, Object> c : m.coupons) {
            if (LocalDateTime.parse(str(map(c, "coupon"), "effectiveTime"), TIME).isBefore(LocalDateTime.now())) c.put("state", "0");
        }
        return m.coupons;
    }

    /** The member's coupons usable for a product: unused and within its largest amount. */
    private List<Map<String, Object>> usable(Member m, Map<String, Object> pr) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : coupons(m)) {
            if ("1".equals(c.get("state")) && num(map(c, "coupon"), "fullCutMoney") <= maxAmount(pr)) list.add(c);
        }
        return list;
    }

    private Map<String, Object> card(Member m, String number) {
        for (Map<String, Object> c : m.cards) if (number.equals(c.get("bankNumber"))) return c;
        return null;
    }

    private String record(Member m, int type, double money, String kind) {
        String oid = id("w");
        m.records.add(0, o("oid", oid, "type", type, "ctime", now(), "money", money, "classification", kind));
        return oid;
    }

    /** A line of the member's statement (明细): of = the record or loan it belongs to. */
    private void detail(Member m, Object of, double money, String stat) {
        m.details.add(0, o("of", of, "mony", money, "stat", stat, "ctime", now()));
    }

    private void message(Member m, int type, String title, String text) {
        m.messages.add(0, o("oid", id("n"), "type", type, "status", "0", "ctime", now(),
                "news", o("title", title, "text", text, "type", String.valueOf(type), "star", "0")));
    }

    private String id(String kind) {
        return kind + (++seq);
    }

    static boolean luhn(String no) {
        if (!no.matches("\\d{15,19}")) return false;
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    static Map<String, String> form(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        try {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }

    /** True when every field but the token is empty: the screens' way of asking for what was saved. */
    static boolean blank(Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) if (!e.getKey().equals("token") && !e.getValue().trim().isEmpty()) return false;
        return true;
    }

    static Map<String, Object> saved(Map<String, String> p) {
        Map<String, Object> x = new LinkedHashMap<String, Object>(p);
        x.remove("token");
        return x;
    }

    static <T> List<T> page(List<T> list, Map<String, String> p) {
        int from = Math.min(list.size(), Math.max(0, Integer.parseInt(s(p, "start"))));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Integer.parseInt(s(p, "size")))));
    }

    static Map<String, Object> byOid(List<Map<String, Object>> list, String oid) {
        for (Map<String, Object> x : list) if (oid.equals(str(x, "oid"))) return x;
        return null;
    }

    static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    static double num(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).doubleValue() : v == null ? 0 : Double.parseDouble(v.toString());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> m, String k) {
        return (List<Map<String, Object>>) m.get(k);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Map<String, Object> m, String k) {
        return (Map<String, Object>) m.get(k);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> r(int status, String message) {
        return o("status", status, "message", message);
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = o("status", 1);
        m.putAll(o(kv));
        return m;
    }

    static Map<String, Object> fail(String message) {
        return r(0, message);
    }
}
