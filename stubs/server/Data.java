/*
 * Stands in for the app's backend: the in-memory data of the replacement server (for tests and
 * local runs), seeded from seed.json beside this file, plus the small helpers the handlers share.
 */
package server;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Data {

    // ---- seed shapes (field names as in seed.json) ----
    static final class Config {
        String latestVersion, withdrawMin, withdrawMax, period, periodUpper, sharePlatform, shareSalesAmount;
        double minOrderAmount, nearbyKm, centerLat, centerLng;
        int payMinutes, cancelAfterHours, smsMinutes;
    }

    static final class User {
        int userId;
        String mobile, password, name, nickName, allAddr, createTime, yrtUserId, yrtUserMobile;
        List<String> salesLines;
        boolean signed;
        Double lat, lng;
        final List<Card> cards = new ArrayList<>();
        final List<Credit> credits = new ArrayList<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
    }

    static final class Inviter { String code, yrtUserId, mobile; }

    static final class Partner {
        String odpStoreId, name, phone, contacts, adress, sharePlatform, shareSalesAmount;
        double lat, lng, baseSales;
    }

    static final class Store {
        String storeId, storeName, adress, phone, userId, userName, userRole, colaNum, odpStoreId;
        double lat, lng;
        Integer addedBy;
    }

    static final class Menu { String menuId, menuName, type; int sequence; }

    static final class Goods {
        String id, name, spec, unit, brand, taste, group, category, barcode, isCola, unCode, shelfLife;
        double price, redPackage;
        int minNum, stock;
        List<String> menus = new ArrayList<>(), odp = new ArrayList<>();
    }

    static final class Gift { String goodsId; int num; }

    static final class Rule {
        String ruleId, showHead;
        int orderNum, residue, sold;
        List<Gift> gifts = new ArrayList<>();
    }

    static final class Activity {
        String id, title, description, ruleType, goodsId, singleNum;
        double goodsAmount;
        int residue, sold;
        List<Gift> gifts = new ArrayList<>();
        List<Rule> rules = new ArrayList<>();

        Rule rule(String ruleId) {
            for (Rule r : rules) if (r.ruleId.equals(ruleId)) return r;
            return null;
        }
    }

    static final class Task {
        String taskId, taskName, taskDescribe, startTime, endTime;
        double money;
        int examples;
        List<String> stores = new ArrayList<>();
    }

    static final class Bank { String bankCode, bankName, bankAbbrName; List<String> bins = new ArrayList<>(); }

    static final class Region { String label, value; List<Region> child; }

    static final class Page { String title; List<String> paragraphs = new ArrayList<>(); }

    static final class Seed {
        Config config;
        List<User> users = new ArrayList<>();
        List<Inviter> inviters = new ArrayList<>();
        List<Partner> partners = new ArrayList<>();
        List<Store> stores = new ArrayList<>();
        List<Menu> menus = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Activity> activities = new ArrayList<>();
        List<Task> tasks = new ArrayList<>();
        List<Bank> banks = new ArrayList<>();
        List<Region> regions = new ArrayList<>();
        Map<String, Page> pages = new HashMap<>();
    }

    // ---- records made while running ----
    static final class Card { String id, bankName, bankCardNo, bankCardUserName, idNo, createTime; }

    static final class Credit { long time; BigDecimal amount; String title, customerName, colaNum; }

    static final class Withdrawal { String id, cardNo, bankName; long time; BigDecimal amount; }

    static final class Collection { String id, storeId; int userId; boolean live = true; }

    static final class Sms { String code; long expires; }

    static final class Order {
        String id, subId, platId, code, status, storeId, customerName, customerId, customerMobile, colaNum;
        String remark, deliveryId, odpName, odpPhone, linkMan, linkPhone, linkAddress, activityId, ruleId;
        String cancelReason = "", arrivalMsg = "", payChannel;
        int userId, buyCount;
        long created, deadline, doneAt;
        BigDecimal price, profit, red;
        List<Map<String, String>> goods = new ArrayList<>();
        List<Map<String, String>> gift = new ArrayList<>();
    }

    static final class Submission {
        String id, taskId, storeId, headImg, taskImg, auditStatus = "1", auditResult = "", resultReason, remark;
        String arrivalStatus = "0", arrivalTime = "", arrivalMsg = "";
        int userId;
        long submitted;
    }

    final Seed seed;
    final Map<String, String> sessions = new HashMap<>();          // token -> mobile
    final Map<String, Sms> sms = new HashMap<>();                   // mobile|purpose -> code
    final Map<String, User> users = new LinkedHashMap<>();          // mobile -> user
    final List<Order> orders = new ArrayList<>();
    final List<Submission> submissions = new ArrayList<>();
    final List<Collection> collections = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();              // upload name -> bytes
    final Map<String, byte[]> images = new HashMap<>();             // generated PNGs
    long clockOffset;
    int seq = 100;

    Data() {
        InputStream in = Data.class.getResourceAsStream("/server/seed.json");
        if (in == null) throw new IllegalStateException("server/seed.json is not on the class path");
        seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        for (User u : seed.users) {
            u.password = hash(u.mobile, u.password);
            users.put(u.mobile, u);
        }
    }

    long now() { return System.currentTimeMillis() + clockOffset; }

    String next(String prefix) { return prefix + (++seq); }

    // ---- lookups ----
    User userById(int id) {
        for (User u : users.values()) if (u.userId == id) return u;
        return null;
    }

    Store store(String id) {
        for (Store s : seed.stores) if (s.storeId.equals(id)) return s;
        return null;
    }

    Partner partner(String id) {
        for (Partner p : seed.partners) if (p.odpStoreId.equals(id)) return p;
        return null;
    }

    Goods goods(String id) {
        for (Goods g : seed.goods) if (g.id.equals(id)) return g;
        return null;
    }

    Activity activity(String id) {
        for (Activity a : seed.activities) if (a.id.equals(id)) return a;
        return null;
    }

    Task task(String id) {
        for (Task t : seed.tasks) if (t.taskId.equals(id)) return t;
        return null;
    }

    Order order(String id) {
        for (Order o : orders) if (o.id.equals(id) || o.platId.equals(id)) return o;
        return null;
    }

    Submission submission(String id) {
        for (Submission s : submissions) if (s.id.equals(id)) return s;
        return null;
    }

    Region region(List<Region> list, String value) {
        if (list != null) for (Region r : list) if (r.value.equals(value)) return r;
        return null;
    }

    // ---- helpers ----
    static String hash(String mobile, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest((mobile + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static BigDecimal dec(double d) { return new BigDecimal(String.valueOf(d)); }

    static BigDecimal dec(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String money(BigDecimal d) { return d.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String money(double d) { return money(dec(d)); }

    static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Start of the month of t shifted by delta months (local time). */
    static long monthStart(long t, int delta) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MONTH, delta);
        return c.getTimeInMillis();
    }

    static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
        double dl = Math.toRadians(lat2 - lat1), dg = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dl / 2) * Math.sin(dl / 2) + Math.cos(r1) * Math.cos(r2) * Math.sin(dg / 2) * Math.sin(dg / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A small plain PNG for a picture name: one colour taken from the name, a darker band below. */
    byte[] png(String name) {
        byte[] b = images.get(name);
        if (b != null) return b;
        int w = 96, h = 96, hc = name.hashCode();
        int[] c = {96 + (hc & 0x7f), 96 + ((hc >> 8) & 0x7f), 96 + ((hc >> 16) & 0x7f)};
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) for (int k = 0; k < 3; k++) raw[i++] = (byte) (y < 72 ? c[k] : c[k] * 2 / 3);
        }
        Deflater z = new Deflater();
        z.setInput(raw);
        z.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!z.finished()) idat.write(buf, 0, z.deflate(buf));
        z.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        b = out.toByteArray();
        images.put(name, b);
        return b;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
