/*
 * Stand-in for the app's API server (the real one is not available here). It answers the
 * endpoints the app calls from state kept in memory, starting from stubdata.json (reference lists
 * and users). One-time codes are printed to stdout in place of the SMS service.
 */
package com.tordedor.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer extends NanoHTTPD {
    public static final String HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = Integer.getInteger("api.port", 8089);

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A user and everything stored for them. Read by tests through {@link #user(int)}. */
    public static class User {
        public int id;
        public String firstName, lastName, contact, email, password;
        // transient: not read from the data file
        public transient Double latitude, longitude;
        public transient boolean bankAccount;          // set by insertBank with account_status
        public transient JsonObject profession, feedback;
        public final transient List<JsonObject> insurance = new ArrayList<>(), bank = new ArrayList<>(),
                card = new ArrayList<>(), itr = new ArrayList<>(), tpa = new ArrayList<>(),
                contacts = new ArrayList<>(), tasks = new ArrayList<>(), helps = new ArrayList<>(),
                bimaRequests = new ArrayList<>();
        public final transient List<String> referCodes = new ArrayList<>();
    }

    /** A request error: answered with this HTTP code and the same code as status. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private final List<String> banks, accountTypes, cardTypes, companies, policyTypes;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<String> uploads = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Path uploadDir;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    public ApiServer(int port) {
        super(HOST, port);
        InputStream in = ApiServer.class.getResourceAsStream("/stubdata.json");
        if (in == null) throw new IllegalStateException("stubdata.json not on the classpath");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject data = GSON.fromJson(r, JsonObject.class);
            banks = strings(data, "banks");
            accountTypes = strings(data, "account_types");
            cardTypes = strings(data, "card_types");
            companies = strings(data, "companies");
            policyTypes = strings(data, "policy_types");
            for (JsonElement e : data.getAsJsonArray("users")) {
                User u = GSON.fromJson(e, User.class);
                users.put(u.id, u);
            }
            uploadDir = Files.createTempDirectory("stub-uploads");
            uploadDir.toFile().deleteOnExit();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- accessors for tests ----

    /** The last code made for this contact, or null. */
    public synchronized String otp(String contact) { return codes.get(contact); }

    /** The stored user (password, latitude/longitude, records...), or null. */
    public synchronized User user(int id) { return users.get(id); }

    /** Names under which upload_image stored files, in order. */
    public synchronized List<String> uploads() { return new ArrayList<>(uploads); }

    /** The endpoints called so far, in order. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** The temp folder holding the uploaded files. */
    public Path uploadDir() { return uploadDir; }

    // ---- HTTP ----

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        try {
            session.parseBody(files);
        } catch (Exception e) {
            return reply(400, "400", "bad request body", null);
        }
        Map<String, String> p = new HashMap<>(session.getParms());
        // Multipart parts sent with a content type (OkHttp's text parts) land in files, not parms.
        for (Map.Entry<String, String> f : files.entrySet()) {
            if (p.get(f.getKey()) == null && !f.getKey().equals("profile_image")) {
                try {
                    p.put(f.getKey(), new String(Files.readAllBytes(Paths.get(f.getValue())), StandardCharsets.UTF_8));
                } catch (IOException ignored) { }
            }
        }
        String endpoint = session.getUri().replaceAll("^/+|/+$", "");
        synchronized (this) {
            requests.add(endpoint);
            try {
                return handle(endpoint, p, files);
            } catch (Fail f) {
                return reply(f.code, String.valueOf(f.code), f.getMessage(), null);
            }
        }
    }

    private Response handle(String endpoint, Map<String, String> p, Map<String, String> files) {
        User u;
        switch (endpoint) {
            case "send_login_otp":
            case "send_forget_otp": {
                u = byContact(p);
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(u.contact, code);
                System.out.println("[stub SMS] code for " + u.contact + ": " + code);
                return ok("OTP sent", null);
            }
            case "loginUser":
                u = checkCode(p);
                setLocation(u, p);
                return ok("Login successful", obj("id", u.id));
            case "otp_verify":
                checkCode(p);
                return ok("OTP verified", null);
            case "change_otp_password":
                byContact(p).password = req(p, "password");
                return ok("Password changed", null);
            case "changePass":
                user(p, "id").password = req(p, "password");
                return ok("Password changed", null);
            case "updateData":
                setLocation(user(p, "id"), p);
                return ok("Location updated", null);
            case "getlist":
                return ok("List data", getlist(user(p, "u_Id")));
            case "getTotal": {
                u = user(p, "u_Id");
                int ins = sum(u.insurance), bank = sum(u.bank), card = sum(u.card);
                JsonObject d = obj("total_insurance_sum", ins);
                d.addProperty("total_bank_sum", bank);
                d.addProperty("total_cards_sum", card);
                d.addProperty("total_amount", ins + bank + card);
                return ok("Total amount", d);
            }
            case "insertBank":
                if (p.containsKey("account_status")) {
                    u = user(p, "u_Id");
                    int status = num(p, "account_status");
                    if (status != 0 && status != 1) throw new Fail(400, "account_status must be 0 or 1");
                    u.bankAccount = status == 1;
                    return ok(u.bankAccount ? "Bima Amount added" : "Bima Amount remove", null);
                }
                return insert(p, "bank");
            case "insertCard":
                return insert(p, "card");
            case "insertInsurance":
                return insert(p, "insurance");
            case "action":
                return action(p);
            case "itr": {
                u = user(p, "u_id");
                List<JsonObject> years = new ArrayList<>();
                for (int i = 1; i <= 3; i++) {
                    JsonObject y = obj("year", req(p, "year" + i));
                    y.addProperty("amount", String.valueOf(num(p, "amount" + i)));
                    years.add(y);
                }
                u.itr.clear();
                for (JsonObject y : years) u.itr.add(merge(obj("id", nextId++), y));
                return ok("ITR saved", null);
            }
            case "tpa_info": {
                u = user(p, "u_id");
                JsonObject d = obj("u_id", String.valueOf(u.id));
                for (String k : new String[]{"enroll_no", "c_name", "c_contact", "tpa_name", "tpa_contact", "valid_up_to"}) {
                    d.addProperty(k, req(p, k));
                }
                JsonObject t = find(u.tpa, p.get("id"));       // "abc" (new) matches no record
                if (t == null) u.tpa.add(merge(obj("id", nextId++), d));
                else merge(t, d);
                return ok(t == null ? "TPA added" : "TPA updated", d);
            }
            case "emergencycontactlist": {
                u = user(p, "u_Id");
                if (u.contacts.isEmpty()) return reply(202, "202", "No emergency contacts", new JsonArray());
                return ok("Emergency contacts", array(u.contacts));
            }
            case "insertcontact": {
                u = user(p, "u_Id");
                JsonObject c = obj("id", nextId++);
                c.addProperty("u_Id", u.id);
                c.addProperty("contact_Name", req(p, "contact_Name"));
                c.addProperty("contact", req(p, "contact"));
                c.addProperty("email", opt(p, "email"));
                c.addProperty("relation", opt(p, "relation"));
                u.contacts.add(c);
                return ok("Contact added", null);
            }
            case "deletecontact":
                for (User x : users.values()) {
                    JsonObject c = find(x.contacts, p.get("id"));
                    if (c != null) {
                        x.contacts.remove(c);
                        return ok("Contact deleted", null);
                    }
                }
                throw new Fail(401, "unknown contact id");
            case "upload_image": {
                String file = files.get("profile_image");
                if (file == null) throw new Fail(400, "missing profile_image");
                String name = req(p, "name").trim();
                if (name.contains("/") || name.contains("\\") || name.startsWith(".")) throw new Fail(400, "bad name");
                try {
                    Files.copy(Paths.get(file), uploadDir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
                    uploadDir.resolve(name).toFile().deleteOnExit();
                } catch (IOException e) {
                    throw new Fail(500, "could not store the file");
                }
                uploads.add(name);
                return ok("Image uploaded", null);
            }
            case "fireEmergiency": {
                u = user(p, "u_Id");
                boolean self = req(p, "emergencyFor").equalsIgnoreCase("self");
                String photo = opt(p, "more_Details");
                JsonObject t = obj("id", nextId++);
                t.addProperty("u_Id", u.id);
                t.addProperty("emergencyFor", self ? "self" : "other");
                t.addProperty("message", self ? "Emergency raised for self" : "Emergency raised for someone else");
                t.addProperty("about", t.get("message").getAsString() + (photo == null ? "" : " (photo " + photo + ")"));
                t.addProperty("created_at", LocalDateTime.now().format(TIME));
                Double lat = dbl(p.get("latitude")), lng = dbl(p.get("longitude"));
                t.addProperty("latitude", lat == null ? null : String.valueOf(lat));
                t.addProperty("longitude", lng == null ? null : String.valueOf(lng));
                t.addProperty("photo", photo);
                t.add("lawyer_info", JsonNull.INSTANCE);
                u.tasks.add(t);
                return ok("Emergency raised", null);
            }
            case "history": {
                u = user(p, "u_id");
                if (u.tasks.isEmpty()) return ok("202", "No history", new JsonArray());
                JsonArray a = new JsonArray();
                for (int i = u.tasks.size() - 1; i >= 0; i--) {     // newest first
                    JsonObject t = u.tasks.get(i), h = obj("id", t.get("id").getAsInt());
                    h.add("message", t.get("message"));
                    h.add("created_at", t.get("created_at"));
                    a.add(h);
                }
                return ok("History", a);
            }
            case "task_history":
                for (User x : users.values()) {
                    JsonObject t = find(x.tasks, p.get("task_id"));
                    if (t != null) {
                        JsonObject d = new JsonObject();
                        for (String k : new String[]{"about", "created_at", "latitude", "longitude", "lawyer_info"}) d.add(k, t.get(k));
                        JsonArray a = new JsonArray();
                        a.add(d);
                        return ok("Task history", a);
                    }
                }
                throw new Fail(401, "unknown task id");
            case "profession":
                u = user(p, "u_id");
                req(p, "type");
                u.profession = copy(p);
                return ok("Profession saved", null);
            case "refer_by":
                u = user(p, "u_id");
                u.referCodes.add(req(p, "refer_code"));
                return ok("inserted", null);
            case "help": {
                u = user(p, "u_id");
                JsonObject h = copy(p);
                h.addProperty("id", nextId++);
                u.helps.add(h);
                return ok("Help request received", obj("id", h.get("id").getAsInt()));
            }
            case "feedback":
                u = user(p, "u_id");
                if (u.feedback != null) return ok("202", "feedback already given", null);
                u.feedback = copy(p);
                return ok("Thanks for your feedback", null);
            case "bimastatus":
                u = user(p, "u_id");
                u.bimaRequests.add(copy(p));
                return ok("Request received", null);
            default:
                throw new Fail(404, "no such endpoint: " + endpoint);
        }
    }

    // ---- bank, card and insurance records ----

    private Response insert(Map<String, String> p, String type) {
        User u = user(p, "u_Id");
        JsonObject fields = fields(type, p);
        JsonObject r = obj("id", nextId++);
        r.addProperty("u_Id", u.id);
        records(u, type).add(merge(r, fields));
        return ok("Inserted " + type + " details", null);
    }

    /** serviceType bank/card/insurance, serviceId, action edit/delete. */
    private Response action(Map<String, String> p) {
        String type = req(p, "serviceType").toLowerCase(), act = req(p, "action").toLowerCase();
        for (User u : users.values()) {
            List<JsonObject> list = records(u, type);
            JsonObject r = find(list, p.get("serviceId"));
            if (r == null) continue;
            if (act.equals("delete")) {
                list.remove(r);
                return ok("Deleted " + type + " details", null);
            }
            if (act.equals("edit")) {
                merge(r, fields(type, p));
                return ok("Updated " + type + " details", null);
            }
            throw new Fail(400, "unknown action " + act);
        }
        throw new Fail(401, "unknown " + type + " id");
    }

    private List<JsonObject> records(User u, String type) {
        switch (type) {
            case "bank": return u.bank;
            case "card": return u.card;
            case "insurance": return u.insurance;
            default: throw new Fail(400, "unknown serviceType " + type);
        }
    }

    /** A record's fields from the request (same fields for insert and edit); checks them all. */
    private JsonObject fields(String type, Map<String, String> p) {
        JsonObject r = new JsonObject();
        r.addProperty("totalAmount", num(p, "totalAmount"));
        r.addProperty("other", opt(p, "other"));          // null unless given: the lists show "NAME (other)"
        switch (type) {
            case "bank":
                r.addProperty("bank_Id", num(p, "bank_Id"));
                r.add("bank_info", obj("name", pick(banks, p, "bank_Id")));
                r.addProperty("account_no", req(p, "account_no"));
                r.addProperty("account_type", oneOf(accountTypes, req(p, "account_type")));
                break;
            case "card":
                r.addProperty("bank_Id", num(p, "bank_Id"));
                r.add("bank_info", obj("name", pick(banks, p, "bank_Id")));
                r.addProperty("card_No", req(p, "card_No"));
                r.addProperty("cardType", oneOf(cardTypes, req(p, "cardType")));
                r.addProperty("category", opt(p, "category"));
                break;
            default: // insurance
                r.addProperty("policyType_id", num(p, "policyType_id"));
                r.add("policy_info", obj("insurance_type", pick(policyTypes, p, "policyType_id")));
                r.addProperty("company_id", num(p, "company_id"));
                r.add("company_info", obj("company_name", pick(companies, p, "company_id")));
                r.addProperty("policyNumber", req(p, "policyNumber"));
                r.addProperty("primium_amount", opt(p, "primium_amount"));
                r.addProperty("start_date", opt(p, "start_date"));   // null, not "": the edit screen splits it
                r.addProperty("end_date", opt(p, "end_date"));
        }
        return r;
    }

    // ---- getlist ----

    private JsonObject getlist(User u) {
        JsonObject d = new JsonObject();
        d.add("insurance", u.insurance.isEmpty() ? JsonNull.INSTANCE : array(u.insurance));
        // null = the user has no bank account (no record and not marked as having one)
        d.add("bank", u.bank.isEmpty() && !u.bankAccount ? JsonNull.INSTANCE : array(u.bank));
        d.add("card", u.card.isEmpty() ? JsonNull.INSTANCE : array(u.card));
        JsonObject profile = obj("firstName", u.firstName);
        profile.addProperty("lastName", u.lastName);
        profile.add("profile_image", JsonNull.INSTANCE);
        profile.addProperty("contact", u.contact);
        profile.addProperty("email", u.email);
        d.add("profile_data", profile);
        d.add("all_bank", refList(banks, "name"));
        d.add("account_type", refList(accountTypes, "account_type"));
        d.add("card_type", refList(cardTypes, "card_type"));
        d.add("all_company", refList(companies, "company_name"));
        d.add("all_policytype", refList(policyTypes, "insurance_type"));
        JsonObject itr = new JsonObject();
        itr.add("itr_info", array(u.itr));
        int total = 0;
        for (JsonObject y : u.itr) total += Integer.parseInt(y.get("amount").getAsString());
        itr.addProperty("itr_calculate", total);
        d.add("itr", itr);
        d.add("tpa_info", array(u.tpa));
        JsonArray refer = new JsonArray();
        for (String c : u.referCodes) refer.add(obj("refer_code", c));
        d.add("refer_details", u.referCodes.isEmpty() ? JsonNull.INSTANCE : refer);
        return d;
    }

    private static JsonArray refList(List<String> names, String key) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < names.size(); i++) {
            JsonObject o = obj("id", i + 1);
            o.addProperty(key, names.get(i));
            a.add(o);
        }
        return a;
    }

    // ---- helpers ----

    private User user(Map<String, String> p, String key) {
        User u = users.get(num(p, key));
        if (u == null) throw new Fail(401, "unknown user");
        return u;
    }

    private User byContact(Map<String, String> p) {
        String contact = req(p, "contact").trim();
        for (User u : users.values()) if (u.contact.equals(contact)) return u;
        throw new Fail(401, "unknown contact");
    }

    private User checkCode(Map<String, String> p) {
        User u = byContact(p);
        String code = codes.get(u.contact);
        if (code == null || !code.equals(req(p, "otp").trim())) throw new Fail(401, "wrong code");
        return u;
    }

    /** Stores latitude/longitude when both are numbers (the app omits them when unknown). */
    private static void setLocation(User u, Map<String, String> p) {
        Double lat = dbl(p.get("latitude")), lng = dbl(p.get("longitude"));
        if (lat == null || lng == null) return;
        u.latitude = lat;
        u.longitude = lng;
    }

    /** Reference list element for the 1-based id in p.get(key). */
    private String pick(List<String> list, Map<String, String> p, String key) {
        int n = num(p, key);
        if (n < 1 || n > list.size()) throw new Fail(400, "unknown " + key + " " + n);
        return list.get(n - 1);
    }

    /** The list entry equal (ignoring case) to value. */
    private static String oneOf(List<String> list, String value) {
        for (String s : list) if (s.equalsIgnoreCase(value.trim())) return s;
        throw new Fail(400, "unknown value " + value);
    }

    /** The record whose id equals the (lenient) id text, or null. */
    private static JsonObject find(List<JsonObject> list, String id) {
        Integer n = intOrNull(id);
        if (n != null) for (JsonObject o : list) if (o.get("id").getAsInt() == n) return o;
        return null;
    }

    private static String req(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "missing " + key);
        return v;
    }

    private static String opt(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static int num(Map<String, String> p, String key) {
        Integer n = intOrNull(req(p, key));
        if (n == null) throw new Fail(400, key + " is not a number");
        return n;
    }

    private static Integer intOrNull(String s) {
        try {
            return new BigDecimal(s.trim().replace("\"", "")).intValueExact();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Double dbl(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int sum(List<JsonObject> records) {
        int total = 0;
        for (JsonObject r : records) total += r.get("totalAmount").getAsInt();
        return total;
    }

    private static List<String> strings(JsonObject data, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) out.add(e.getAsString());
        return Collections.unmodifiableList(out);
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) o.addProperty(key, (Number) value);
        else if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else o.addProperty(key, (String) value);
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
        return into;
    }

    private static JsonObject copy(Map<String, String> p) {
        JsonObject o = new JsonObject();
        p.forEach(o::addProperty);
        return o;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o.deepCopy());
        return a;
    }

    private static Response ok(String message, JsonElement data) {
        return reply(200, "200", message, data);
    }

    /** HTTP 200 with another body status (e.g. "202"). */
    private static Response ok(String status, String message, JsonElement data) {
        return reply(200, status, message, data);
    }

    private static Response reply(int http, String status, String message, JsonElement data) {
        JsonObject body = obj("status", status);
        body.addProperty("message", message);
        if (data != null) body.add("data", data);
        return newFixedLengthResponse(Response.Status.lookup(http), "application/json; charset=utf-8", GSON.toJson(body));
    }
}
