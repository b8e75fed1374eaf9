// Stand-in for the app's backend server: one MockWebServer on 127.0.0.1 that answers every HttpUrl path,
// upload, the uploaded/seeded files and the customer websocket from in-memory state loaded from seed.json.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class Backend {
    static final String API = "/web/api/", SOCK = "/web/websocket/customer/";
    static final String NOT = "declaration_customer_status_not", NOTFINISH = "declaration_customer_status_notfinish",
            FINISH = "declaration_customer_status_finish", NORMAL = "maintenance_result_status_normal",
            ABNORMITY = "maintenance_result_status_abnormity", CON_FINISH = "maintenance_conclusion_status_finish",
            CON_NOT = "maintenance_conclusion_status_not_finish", REQ_LOCATION = "websocket_type_req_employee_location",
            NEAR = "websocket_type_employee_location_near";
    static final Map<String, String> TEXT = new HashMap<>();
    static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    static {
        String[] t = {"", "暂无", NORMAL, "正常", ABNORMITY, "异常", CON_FINISH, "已完成", CON_NOT, "未完成",
                NOT, "未受理", NOTFINISH, "未完结", FINISH, "已完结", "failure_declaration", "故障申报",
                "background_task", "后台预警", "declaration_result_status_no", "未处理",
                "declaration_result_status_yes", "已处理"};
        for (int i = 0; i < t.length; i += 2) TEXT.put(t[i], t[i + 1]);
    }

    /** Every record (customers, projects, offices, employees, tasks, declarations, letters, articles, uploads,
     *  tokens: jwtToken to customer id, captchas: "telephone:businessType" to code), as loaded from the seed. */
    public final JsonObject state;
    /** Bytes of the uploaded files by id; any other file id is served as a generated PNG. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final MockWebServer server = new MockWebServer();
    private final Random random = new Random();

    private Backend(JsonObject state) {
        this.state = state;
    }

    public static Backend start() {
        try (Reader in = new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            QUIET.setLevel(Level.WARNING);
            final Backend b = new Backend(JsonParser.parseReader(in).getAsJsonObject());
            b.server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return b.handle(request);
                }
            });
            b.server.start(InetAddress.getByName("127.0.0.1"), 0);
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort() + API;
    }

    public String sockUrl() {
        return "ws://127.0.0.1:" + server.getPort() + SOCK;
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    MockResponse handle(RecordedRequest req) {
        String path = req.getPath();
        if (path.indexOf('?') >= 0) path = path.substring(0, path.indexOf('?'));
        if (path.startsWith(SOCK)) return socket(path.substring(SOCK.length()));
        if (!path.startsWith(API)) return reply(err(404, "接口不存在"));
        path = path.substring(API.length());
        if (path.startsWith("files/")) return file(path.substring(6));
        synchronized (this) {
            String token = req.getHeader("Authorization");
            JsonObject tokens = state.getAsJsonObject("tokens");
            JsonObject me = token != null && tokens.has(token) ? find("customers", tokens.get(token).getAsString()) : null;
            boolean open = path.equals("customerlogin/login") || path.equals("employeelogin/judgeTelephone") || path.equals("sms/sendSms");
            if (me == null && !open) return reply(err(401, "登录已失效,请重新登录"));
            if (path.equals("file/fileupload/upload")) return reply(upload(req));
            return reply(api(path, form(req), me));
        }
    }

    JsonObject api(String path, Map<String, String> p, JsonObject me) {
        switch (path) {
            case "customerlogin/login": return login(p);
            case "customer/customer/fiyoungCustomer/index": return index(me);
            case "customer/maintenance/fiyoungmaintenancetask/statisticsByYear": return byYear(me, p);
            case "customer/maintenance/fiyoungmaintenancetask/statisticsByMonth": return byMonth(me, p);
            case "customer/maintenance/fiyoungmaintenancetask/getTaskDetail": return taskDetail(me, p);
            case "customer/maintenance/fiyoungMaintenancetaskevaluation/save": return saveTaskEvaluation(me, p);
            case "customer/cms/article/pageArticle": return pageArticle(p, null);
            case "customer/cms/article/pageCategory": return pageArticle(p, g(p, "categoryCode"));
            case "customer/cms/article/articleInfo": return articleInfo(p);
            case "customer/declaration/apifiyoungDeclaration/saveDeclaration": return saveDeclaration(me, p);
            case "customer/declaration/apifiyoungDeclaration/pageDeclarationList": return pageDeclaration(me, p);
            case "customer/declaration/apifiyoungDeclaration/getDeclaration": return getDeclaration(me, p);
            case "customer/declaration/apifiyoungDeclaration/againDeclarationView": return againView(me, p);
            case "customer/declaration/apifiyoungDeclaration/arriveTime": return arriveTime(me, p);
            case "customer/declaration/apifiyoungDeclarationEvaluation/saveDeclarationEvaluation": return saveDeclarationEvaluation(me, p);
            case "customer/letter/fiyoungLetter/pageLetter": return pageLetter(me, p);
            case "customer/letter/fiyoungLetter/findLetterByID": return findLetter(me, p);
            case "customer/letter/fiyoungLetter/updateLetterStatus": return removeLetter(me, p);
            case "customer/letter/fiyoungLetter/findAllEmployee": return allEmployees();
            case "customer/letter/fiyoungLetter/saveLetter": return saveLetter(me, p);
            case "customer/project/project/apifiyoungproject/findProjectList": return projectList(me, p);
            case "customer/project/project/apifiyoungproject/findProjectById": return projectById(me, p);
            case "customer/customer/fiyoungCustomer/centerIndex": return centerIndex(me);
            case "employeelogin/judgeTelephone":
            case "customer/customer/fiyoungCustomer/judgeTelephone": return judgeTelephone(p);
            case "sms/sendSms": return sendSms(p);
            case "customer/customer/fiyoungCustomer/validTelephone": return validTelephone(p);
            case "customer/customer/fiyoungCustomer/updatePassword": return updatePassword(me, p);
            case "employee/employee/fiyoungEmployee/updatePhone": return updatePhone(me, p);
            default: return err(404, "接口不存在");
        }
    }

    // ---- accounts ----

    JsonObject login(Map<String, String> p) {
        String name = g(p, "accountName"), password = g(p, "password");
        if (name.isEmpty() || password.isEmpty()) return err(400, "请输入账号和密码");
        JsonObject c = null;
        for (JsonObject o : list("customers")) if (name.equals(s(o, "accountName")) || name.equals(s(o, "telephone"))) c = o;
        if (c == null) return err(400, "账号不存在");
        if (!password.equals(s(c, "password"))) return err(400, "密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        state.getAsJsonObject("tokens").addProperty(token, s(c, "id"));
        return ok("登录成功", obj("customerId", s(c, "id"), "jwtToken", token, "refreshToken", UUID.randomUUID().toString().replace("-", "")));
    }

    JsonObject centerIndex(JsonObject me) {
        JsonObject d = pick(me, "nickName", "telephone", "treeNames", "address");
        if (me.has("avatar")) d.add("customerImages", obj("id", s(me, "avatar"), "fileUrl", url(s(me, "avatar"))));
        return ok(d);
    }

    JsonObject judgeTelephone(Map<String, String> p) {
        boolean exists = customerByPhone(g(p, "telephone")) != null;
        String msg = exists ? "该手机号已注册" : "该手机号未注册";
        return ok(msg, obj("isExitTelephone", exists, "message", msg));
    }

    JsonObject sendSms(Map<String, String> p) {
        String phone = g(p, "telephone"), type = g(p, "businessType");
        if (phone.isEmpty()) return err(400, "请输入手机号");
        if (type.isEmpty()) return err(400, "业务类型不能为空");
        String code = String.valueOf(1000 + random.nextInt(9000));
        state.getAsJsonObject("captchas").addProperty(phone + ":" + type, code);
        System.out.println("[backend] SMS " + type + " code for " + phone + ": " + code);
        return ok("验证码已发送", JsonNull.INSTANCE);
    }

    boolean takeCode(String phone, String type, String code) {
        JsonObject captchas = state.getAsJsonObject("captchas");
        String key = phone + ":" + type;
        if (code.isEmpty() || !captchas.has(key) || !code.equals(captchas.get(key).getAsString())) return false;
        captchas.remove(key);
        return true;
    }

    JsonObject validTelephone(Map<String, String> p) {
        if (!takeCode(g(p, "telephone"), "UPDATEPASSWORD", g(p, "captcha"))) return err(400, "验证码错误");
        return ok("验证成功", JsonNull.INSTANCE);
    }

    JsonObject updatePassword(JsonObject me, Map<String, String> p) {
        String pw = g(p, "password");
        if (pw.isEmpty()) return err(400, "请输入新密码");
        if (!pw.equals(g(p, "passwordReapeate"))) return err(400, "两次输入的密码不一致");
        me.addProperty("password", pw);
        return ok("密码修改成功", JsonNull.INSTANCE);
    }

    JsonObject updatePhone(JsonObject me, Map<String, String> p) {
        String phone = g(p, "telephone");
        JsonObject owner = customerByPhone(phone);
        if (owner != null && owner != me) return err(400, "该手机号已注册");
        if (!takeCode(phone, "PHONECHANGE", g(p, "captcha"))) return err(400, "验证码错误");
        me.addProperty("telephone", phone);
        return ok("手机号修改成功", JsonNull.INSTANCE);
    }

    JsonObject customerByPhone(String phone) {
        for (JsonObject c : list("customers")) if (!phone.isEmpty() && phone.equals(s(c, "telephone"))) return c;
        return null;
    }

    // ---- home and projects ----

    JsonObject index(JsonObject me) {
        JsonObject p = find("projects", s(me, "projectId"));
        if (p == null) return err(400, "未绑定项目");
        JsonObject d = projectRow(p);
        d.addProperty("projectId", s(p, "id"));
        d.addProperty("projectStatus", s(p, "projectStatus"));
        JsonArray banners = new JsonArray(), articles = new JsonArray(), staff = new JsonArray(), offices = new JsonArray();
        for (JsonObject a : sorted(list("articles"), "publishDate", true)) {
            if (a.has("banner") && a.get("banner").getAsBoolean()) banners.add(obj("id", s(a, "id"), "image", url(s(a, "image"))));
            if (articles.size() < 5) articles.add(articleRow(a));
        }
        for (JsonElement id : p.getAsJsonArray("employeeIds")) {
            JsonObject e = find("employees", id.getAsString());
            staff.add(obj("id", s(e, "id"), "name", s(e, "reallyName"), "longitude", e.get("longitude"), "latitude", e.get("latitude")));
        }
        for (JsonObject o : list("offices")) offices.add(o.deepCopy());
        offices.add(obj("id", s(p, "id"), "name", s(p, "projectName"), "isMainCenter", "sys_office_type_project",
                "longitude", p.get("longitude"), "latitude", p.get("latitude")));
        d.add("bannerList", banners);
        d.add("article", articles);
        d.add("employeeList", staff);
        d.add("companyList", offices);
        return ok(d);
    }

    JsonObject projectRow(JsonObject p) {
        JsonObject d = pick(p, "id", "projectName", "address", "maintenanceStatus", "maintenanceStatusText");
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(s(p, "maintenanceEndDate")));
        d.addProperty("surplusMaintenanceDays", String.valueOf(Math.max(0, days)));
        return d;
    }

    JsonObject ownProject(JsonObject me, String id) {
        if (id.isEmpty()) id = s(me, "projectId");
        return me.getAsJsonArray("projectIds").contains(new JsonPrimitive(id)) ? find("projects", id) : null;
    }

    JsonObject projectList(JsonObject me, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : me.getAsJsonArray("projectIds")) rows.add(projectRow(find("projects", id.getAsString())));
        return ok(page(rows, p));
    }

    JsonObject projectById(JsonObject me, Map<String, String> p) {
        JsonObject proj = ownProject(me, g(p, "projectId"));
        if (proj == null) return err(400, "项目不存在");
        JsonObject d = projectRow(proj);
        for (String k : new String[]{"campanyName", "contacts", "contactsTelephone"}) d.addProperty(k, s(proj, k));
        return ok(d);
    }

    // ---- patrol / maintenance tasks ----

    List<JsonObject> tasks(JsonObject proj, String type, String datePrefix) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : list("tasks"))
            if (s(t, "projectId").equals(s(proj, "id")) && s(t, "taskTypeStatus").equals(type) && s(t, "planStartdate").startsWith(datePrefix)) out.add(t);
        return sorted(out, "planStartdate", false);
    }

    JsonObject byYear(JsonObject me, Map<String, String> p) {
        JsonObject proj = ownProject(me, g(p, "projectId"));
        if (proj == null) return err(400, "项目不存在");
        JsonArray rows = new JsonArray();
        for (int m = 1; m <= 12; m++) {
            List<JsonObject> ts = tasks(proj, g(p, "taskTypeStatus"), String.format("%s-%02d", g(p, "selectDate"), m));
            if (ts.isEmpty()) continue;
            int done = 0;
            boolean abnormal = false, unfinished = false;
            for (JsonObject t : ts) {
                if (!s(t, "reallyTime").isEmpty()) done++;
                abnormal |= ABNORMITY.equals(s(t, "maintenanceResultStatus"));
                unfinished |= CON_NOT.equals(s(t, "maintenanceConclusionStatus"));
            }
            String result = abnormal ? ABNORMITY : done > 0 ? NORMAL : "";
            String conclusion = done == 0 ? "" : unfinished || done < ts.size() ? CON_NOT : CON_FINISH;
            rows.add(obj("month", String.valueOf(m), "planCount", String.valueOf(ts.size()), "reallyCount", String.valueOf(done),
                    "maintenanceResultStatus", result, "maintenanceResultStatusText", TEXT.get(result),
                    "maintenanceConclusionStatus", conclusion, "maintenanceConclusionStatusText", TEXT.get(conclusion)));
        }
        return ok(obj("fiyoungProject", pick(proj, "id", "projectName", "address"), "taskList", rows));
    }

    JsonObject byMonth(JsonObject me, Map<String, String> p) {
        JsonObject proj = ownProject(me, g(p, "projectId"));
        if (proj == null) return err(400, "项目不存在");
        JsonArray rows = new JsonArray();
        for (JsonObject t : tasks(proj, g(p, "taskTypeStatus"), g(p, "selectDate"))) {
            JsonObject r = pick(t, "id", "planStartdate", "planEnddate", "reallyTime", "maintenanceResultStatus", "maintenanceConclusionStatus");
            r.addProperty("maintenanceResultStatusText", TEXT.get(s(t, "maintenanceResultStatus")));
            r.addProperty("maintenanceConclusionStatusText", TEXT.get(s(t, "maintenanceConclusionStatus")));
            rows.add(r);
        }
        return ok(obj("fiyoungProject", pick(proj, "id", "projectName", "address"), "taskList", rows));
    }

    JsonObject ownTask(JsonObject me, String id) {
        JsonObject t = find("tasks", id);
        return t != null && ownProject(me, s(t, "projectId")) != null ? t : null;
    }

    JsonObject taskDetail(JsonObject me, Map<String, String> p) {
        JsonObject t = ownTask(me, g(p, "id"));
        if (t == null) return err(400, "任务不存在");
        JsonObject proj = find("projects", s(t, "projectId"));
        JsonObject task = pick(t, "id", "projectId", "reallyTime", "reallyName", "description", "maintenanceResultStatus");
        task.addProperty("maintenanceResultStatusText", TEXT.get(s(t, "maintenanceResultStatus")));
        for (String k : new String[]{"projectName", "address", "longitude", "latitude"}) task.addProperty(k, s(proj, k));
        task.add("fiyoungMaintenanceTaskImage", images(t.get("images")));
        JsonObject ev = t.getAsJsonObject("evaluation");
        JsonElement evaluation = ev == null ? JsonNull.INSTANCE : obj("star", s(ev, "star"), "content", s(ev, "content"),
                "fiyoungMaintenanceTaskEvaluationImage", images(ev.get("images")));
        return ok(obj("id", s(t, "id"), "isEvaluation", ev != null, "maintenanceTask", task, "evaluationResult", evaluation));
    }

    JsonObject saveTaskEvaluation(JsonObject me, Map<String, String> p) {
        JsonObject t = ownTask(me, g(p, "maintenanceTaskId"));
        if (t == null) return err(400, "任务不存在");
        if (s(t, "reallyTime").isEmpty()) return err(400, "任务尚未完成,不能评价");
        if (t.has("evaluation")) return err(400, "该任务已评价");
        JsonObject ev = evaluation(p, "fiyoungMaintenanceTaskEvaluationImage");
        if (ev == null) return err(400, "请评价星级并填写评论");
        t.add("evaluation", ev);
        return ok("评价成功", JsonNull.INSTANCE);
    }

    JsonObject evaluation(Map<String, String> p, String imageKey) {
        String star = g(p, "star"), content = g(p, "content");
        if (content.isEmpty() || !(num(star) > 0)) return null;
        return obj("star", star, "content", content, "images", ids(g(p, imageKey)), "time", now());
    }

    // ---- articles ----

    JsonObject articleRow(JsonObject a) {
        JsonObject r = pick(a, "id", "title", "hits", "publishDate");
        r.addProperty("image", url(s(a, "image")));
        return r;
    }

    JsonObject pageArticle(Map<String, String> p, String category) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : sorted(list("articles"), "publishDate", true))
            if (category == null || category.equals(s(a, "categoryCode"))) rows.add(articleRow(a));
        return ok(page(rows, p));
    }

    JsonObject articleInfo(Map<String, String> p) {
        JsonObject a = find("articles", g(p, "id"));
        if (a == null) return err(400, "文章不存在");
        a.addProperty("hits", a.get("hits").getAsInt() + 1);
        JsonObject d = pick(a, "id", "title", "content", "copyfrom", "hits", "publishDate", "description", "categoryCode");
        for (JsonObject o : sorted(list("articles"), "publishDate", true))
            if (o != a && s(o, "categoryCode").equals(s(a, "categoryCode")) && !d.has("sameKindArticle")) d.add("sameKindArticle", articleRow(o));
        return ok(d);
    }

    // ---- declarations ----

    JsonObject ownDeclaration(JsonObject me, String id) {
        JsonObject d = find("declarations", id);
        return d != null && s(d, "customerId").equals(s(me, "id")) ? d : null;
    }

    JsonObject saveDeclaration(JsonObject me, Map<String, String> p) {
        String contacts = g(p, "contacts"), phone = g(p, "telephone"), fault = g(p, "faultDescription");
        if (contacts.isEmpty()) return err(400, "请输入联系人");
        if (phone.isEmpty()) return err(400, "请输入联系人电话");
        if (fault.isEmpty()) return err(400, "请输入故障描述");
        String id = g(p, "id"), pre = g(p, "preDeclarationId");
        if (!id.isEmpty() && pre.isEmpty()) {
            JsonObject d = ownDeclaration(me, id);
            if (d == null) return err(400, "申报不存在");
            if (!NOT.equals(s(d, "declarationCustomerStatus"))) return err(400, "申报已受理,不能修改");
            d.addProperty("contacts", contacts);
            d.addProperty("telephone", phone);
            d.addProperty("faultDescription", fault);
            images(d.getAsJsonArray("images"), p);
            return ok("修改成功", obj("id", id));
        }
        JsonObject proj = ownProject(me, g(p, "projectId"));
        if (proj == null) return err(400, "项目不存在");
        JsonObject old = pre.isEmpty() ? null : ownDeclaration(me, pre);
        if (!pre.isEmpty()) {
            if (old == null) return err(400, "申报不存在");
            old.addProperty("declarationCustomerStatus", FINISH);
        }
        String again = g(p, "againStatus").isEmpty() ? "again_status_no" : g(p, "againStatus");
        JsonObject d = obj("id", next("d"), "customerId", s(me, "id"), "projectId", s(proj, "id"),
                "declarationTypeStatus", "failure_declaration", "declarationCustomerStatus", NOT,
                "declarationResultStatus", "declaration_result_status_no", "contacts", contacts, "telephone", phone,
                "faultDescription", fault, "applyTime", now(), "againStatus", again, "preDeclarationId", pre,
                "images", images(old == null ? new JsonArray() : old.getAsJsonArray("images").deepCopy(), p));
        state.getAsJsonArray("declarations").add(d);
        return ok("上报成功", obj("id", s(d, "id")));
    }

    /** A declaration's images less fiyoungDeclarationImageDel plus fiyoungDeclarationImage (a re-declaration starts from its predecessor's). */
    static JsonArray images(JsonArray images, Map<String, String> p) {
        for (JsonElement del : ids(g(p, "fiyoungDeclarationImageDel"))) images.remove(del);
        for (JsonElement add : ids(g(p, "fiyoungDeclarationImage"))) if (!images.contains(add)) images.add(add);
        return images;
    }

    JsonObject pageDeclaration(JsonObject me, Map<String, String> p) {
        String type = g(p, "declarationTypeStatus"), status = g(p, "declarationCustomerStatus");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : sorted(list("declarations"), "applyTime", true)) {
            if (!s(d, "customerId").equals(s(me, "id")) || !type.isEmpty() && !type.equals(s(d, "declarationTypeStatus"))
                    || !status.isEmpty() && !status.equals(s(d, "declarationCustomerStatus"))) continue;
            JsonObject r = pick(d, "id", "applyTime", "contacts", "telephone", "faultDescription", "projectId",
                    "declarationCustomerStatus", "declarationTypeStatus");
            r.addProperty("declarationCustomerStatusText", TEXT.get(s(d, "declarationCustomerStatus")));
            r.addProperty("declarationTypeStatusText", TEXT.get(s(d, "declarationTypeStatus")));
            r.addProperty("projectName", s(find("projects", s(d, "projectId")), "projectName"));
            rows.add(r);
        }
        return ok(page(rows, p));
    }

    JsonObject getDeclaration(JsonObject me, Map<String, String> p) {
        JsonObject d = ownDeclaration(me, g(p, "id"));
        if (d == null) return err(400, "申报不存在");
        JsonObject proj = find("projects", s(d, "projectId")), emp = find("employees", s(d, "employeeId"));
        JsonObject ev = d.getAsJsonObject("evaluation");
        JsonObject r = pick(d, "id", "declarationResultStatus", "declarationTypeStatus", "contacts", "applyTime", "employeeId",
                "faultDescription", "againStatus", "declarationDescription", "departTime");
        r.addProperty("declarationResultStatusText", TEXT.get(s(d, "declarationResultStatus")));
        r.addProperty("customerTelephone", s(d, "telephone"));
        for (String k : new String[]{"projectName", "address", "longitude", "latitude"}) r.addProperty(k, s(proj, k));
        for (String k : new String[]{"acceptanceTime", "planArriveTime", "reallyArriveTime"})
            r.addProperty(k, s(d, k).isEmpty() ? "暂无" : s(d, k));
        r.addProperty("reallyName", s(emp, "reallyName"));
        r.addProperty("employeeTelephone", s(emp, "telephone"));
        r.addProperty("employeeLongitude", s(emp, "longitude"));
        r.addProperty("employeeLatitude", s(emp, "latitude"));
        r.addProperty("isEvaluation", ev != null);
        r.addProperty("content", s(ev, "content"));
        r.add("declarationImageList", images(d.get("images")));
        r.add("reportImageList", images(d.get("reportImages")));
        r.add("declarationEvaluationImageList", images(ev == null ? null : ev.get("images")));
        return ok(r);
    }

    JsonObject againView(JsonObject me, Map<String, String> p) {
        JsonObject d = ownDeclaration(me, g(p, "id"));
        if (d == null) return err(400, "申报不存在");
        JsonObject r = pick(d, "contacts", "telephone", "faultDescription", "projectId");
        r.addProperty("projectName", s(find("projects", s(d, "projectId")), "projectName"));
        r.add("declarationImageList", images(d.get("images")));
        return ok(r);
    }

    JsonObject arriveTime(JsonObject me, Map<String, String> p) {
        JsonObject d = ownDeclaration(me, g(p, "id"));
        if (d == null) return err(400, "申报不存在");
        if (s(d, "departTime").isEmpty()) return err(400, "员工尚未出发");
        if (!s(d, "reallyArriveTime").isEmpty()) return err(400, "已确认到达");
        d.addProperty("reallyArriveTime", now());
        return ok("确认成功", JsonNull.INSTANCE);
    }

    JsonObject saveDeclarationEvaluation(JsonObject me, Map<String, String> p) {
        JsonObject d = ownDeclaration(me, g(p, "declarationId"));
        if (d == null) return err(400, "申报不存在");
        if (d.has("evaluation")) return err(400, "该申报已评价");
        if (s(d, "reallyArriveTime").isEmpty()) return err(400, "请确认员工到达");
        JsonObject ev = evaluation(p, "fiyoungDeclarationEvaluationImage");
        if (ev == null) return err(400, "请评价星级并填写评论");
        d.add("evaluation", ev);
        d.addProperty("declarationCustomerStatus", FINISH);
        d.addProperty("declarationResultStatus", "declaration_result_status_yes");
        return ok("评价成功", JsonNull.INSTANCE);
    }

    // ---- letters and staff ----

    JsonObject ownLetter(JsonObject me, String id) {
        JsonObject l = find("letters", id);
        return l != null && s(l, "customerId").equals(s(me, "id")) && !(l.has("removed") && l.get("removed").getAsBoolean()) ? l : null;
    }

    JsonObject pageLetter(JsonObject me, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : sorted(list("letters"), "sendTime", true))
            if (ownLetter(me, s(l, "id")) != null) rows.add(pick(l, "id", "nickName", "title", "content", "sendTime"));
        return ok(page(rows, p));
    }

    JsonObject findLetter(JsonObject me, Map<String, String> p) {
        JsonObject l = ownLetter(me, g(p, "letterId"));
        if (l == null) return err(400, "信件不存在");
        return ok(obj("nickName", s(l, "nickName"), "fiyoungLetterTemp", pick(l, "title", "content", "sendTime"),
                "letterImage", images(l.get("images"))));
    }

    JsonObject removeLetter(JsonObject me, Map<String, String> p) {
        JsonObject l = ownLetter(me, g(p, "letterId"));
        if (l == null) return err(400, "信件不存在");
        l.addProperty("removed", true);
        return ok("删除成功", JsonNull.INSTANCE);
    }

    JsonObject allEmployees() {
        JsonArray rows = new JsonArray();
        for (JsonObject e : list("employees")) rows.add(obj("id", s(e, "id"), "reallyName", s(e, "reallyName"), "isNewRecord", false));
        return ok(obj("employeeListTemp", rows));
    }

    JsonObject saveLetter(JsonObject me, Map<String, String> p) {
        JsonArray to = ids(g(p, "employeeIds"));
        if (g(p, "title").isEmpty()) return err(400, "请输入标题");
        if (g(p, "content").isEmpty()) return err(400, "请输入内容");
        if (to.size() == 0) return err(400, "请选择收件人");
        for (JsonElement e : to) if (find("employees", e.getAsString()) == null) return err(400, "收件人不存在");
        JsonObject l = obj("id", next("l"), "customerId", s(me, "id"), "nickName", s(me, "nickName"), "title", g(p, "title"),
                "content", g(p, "content"), "sendTime", now(), "projectName", g(p, "projectName"), "employeeIds", to,
                "images", ids(g(p, "letterImage")));
        state.getAsJsonArray("letters").add(l);
        return ok("发送成功", obj("id", s(l, "id")));
    }

    // ---- files ----

    JsonObject upload(RecordedRequest req) {
        String type = req.getHeader("Content-Type");
        String body = req.getBody().readString(StandardCharsets.ISO_8859_1);
        int part = body.indexOf("name=\"file\"");
        if (type == null || !type.contains("boundary=") || part < 0) return err(400, "请选择文件");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        int start = body.indexOf("\r\n\r\n", part) + 4, end = body.indexOf("\r\n" + boundary, start);
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(body.substring(part, start));
        byte[] bytes = body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        String id = next("u");
        files.put(id, bytes);
        state.getAsJsonArray("uploads").add(obj("id", id, "name", name.find() ? name.group(1) : id, "size", bytes.length));
        return ok("上传成功", obj("id", id, "fileUrl", url(id)));
    }

    MockResponse file(String id) {
        byte[] bytes = files.get(id);
        if (bytes == null) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, (x + y) % 12 < 6 ? id.hashCode() : 0xffffff);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            bytes = out.toByteArray();
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(bytes));
    }

    // ---- websocket ----

    MockResponse socket(String customerId) {
        synchronized (this) {
            if (find("customers", customerId) == null) return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                String answer = frame(text);
                if (answer != null) socket.send(answer);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
            }
        });
    }

    synchronized String frame(String text) {
        JsonObject f;
        try {
            f = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        String type = s(f, "websocketType");
        JsonElement message;
        if (REQ_LOCATION.equals(type)) {
            JsonObject e = f.get("message") instanceof JsonObject ? find("employees", s(f.getAsJsonObject("message"), "employeeId")) : null;
            if (e == null) return null;
            message = obj("employeeLongitude", s(e, "longitude"), "employeeLatitude", s(e, "latitude"));
        } else if (NEAR.equals(type) && f.get("destination") instanceof JsonObject) {
            JsonObject to = f.getAsJsonObject("destination");
            JsonArray near = new JsonArray();
            for (JsonObject e : list("employees"))
                if (km(num(s(to, "latitude")), num(s(to, "longitude")), num(s(e, "latitude")), num(s(e, "longitude"))) <= 20)
                    near.add(obj("employeeName", s(e, "reallyName"), "longitude", s(e, "longitude"), "latitude", s(e, "latitude")));
            message = near;
        } else {
            return null;
        }
        return obj("websocketType", type, "message", message.toString()).toString();
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    // ---- helpers ----

    static Map<String, String> form(RecordedRequest req) {
        Map<String, String> m = new HashMap<>();
        String type = req.getHeader("Content-Type");
        if (type == null || !type.startsWith("application/x-www-form-urlencoded")) return m;
        try {
            for (String kv : req.getBody().readUtf8().split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    static String g(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(src, k));
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return ok("成功", data);
    }

    static JsonObject ok(String message, JsonElement data) {
        return obj("code", 200, "message", message, "result", obj("data", data));
    }

    static JsonObject err(int code, String message) {
        return obj("code", code, "message", message);
    }

    static MockResponse reply(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8").setBody(body.toString());
    }

    static JsonObject page(List<JsonObject> rows, Map<String, String> p) {
        int no = Math.max(1, (int) orDefault(num(g(p, "pageNo")), 1)), size = Math.max(1, (int) orDefault(num(g(p, "pageSize")), 10));
        JsonArray list = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(rows.size(), no * size); i++) list.add(rows.get(i));
        return obj("count", String.valueOf(rows.size()), "pageNo", String.valueOf(no), "pageSize", String.valueOf(size), "list", list);
    }

    static double orDefault(double v, double d) {
        return Double.isNaN(v) ? d : v;
    }

    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    static List<JsonObject> sorted(List<JsonObject> rows, String key, boolean newestFirst) {
        Comparator<JsonObject> by = Comparator.comparing(o -> s(o, key));
        rows.sort(newestFirst ? by.reversed() : by);
        return rows;
    }

    JsonObject find(String name, String id) {
        for (JsonObject o : list(name)) if (s(o, "id").equals(id)) return o;
        return null;
    }

    String next(String prefix) {
        int n = state.get("seq").getAsInt() + 1;
        state.addProperty("seq", n);
        return prefix + n;
    }

    String url(String fileId) {
        return baseUrl() + "files/" + fileId;
    }

    JsonArray images(JsonElement ids) {
        JsonArray out = new JsonArray();
        if (ids != null && ids.isJsonArray())
            for (JsonElement id : ids.getAsJsonArray())
                out.add(obj("id", id.getAsString(), "fileUrl", url(id.getAsString()), "bizKey", "", "bizType", "image"));
        return out;
    }

    static JsonArray ids(String csv) {
        JsonArray out = new JsonArray();
        for (String id : csv.split(",")) if (!id.trim().isEmpty() && !id.trim().equals("null")) out.add(id.trim());
        return out;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
