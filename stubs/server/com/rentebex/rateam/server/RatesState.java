/*
 * Stand-in for the state behind the exchange-rates site and the app's JSON API: what LocalServer
 * answers is computed here from the seed in data.json and from what the app has sent so far.
 */
package com.rentebex.rateam.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The seed (organisations with branches and rates, central bank rates, rate reasons, limits and
 * timings) and the in-memory state (users, tokens, SMS codes, announcements with their offers,
 * ratings, comments, device infos, uploaded files). Methods return the JSON the server sends, or
 * null where the site has no such record. All access is synchronized on this object.
 */
public class RatesState {

    private static final long DAY = 24 * 3600 * 1000L;

    /** The contents of data.json. */
    static class Seed {
        int lowestCompatibleVersion;
        double outdatedHours;
        int smsCodeSeconds;
        int smsDailyLimit;
        int announcementSeconds;
        int offerSeconds;
        int fixedOfferSeconds;
        Map<String, Limit> currencies;
        List<Organization> organizations;
        List<CentralBankRate> centralBank;
        List<Reason> reasons;
    }

    /** Currency id of the app (CurrencyUtils) and the allowed announcement amounts. */
    static class Limit {
        int id;
        double min;
        double max;
    }

    /** A bank (type 0) or an exchange point (type 1); rates by kind, then currency: [buy, sell]. */
    public static class Organization {
        public long id;
        public int type;
        public String title;
        public String logo;
        long updatedMinutesAgo;
        Map<String, Map<String, double[]>> rates;
        public String contactPerson;
        public long contactUserId;
        public String phone;
        public List<Branch> branches;
        public long updateTime;
    }

    public static class Branch {
        public long id;
        public String title;
        public String address;
        public String contacts;
        public double lat;
        public double lng;
        int fullDay;
        List<Map<String, String>> hours;
    }

    static class CentralBankRate {
        String code;
        long unit;
        double rate;
        Map<String, String> names;
    }

    static class Reason {
        String code;
        String textAm;
        String textEn;
        String textRu;
    }

    public static class User {
        public long id;
        public String phone;
        public String firstName;
        public String lastName;
        public String email;
        public String language = "am";
        /** Storage path of the uploaded avatar, e.g. "avatars/1001.jpg", or null. */
        public String avatar;
        /** The page as of the last request; see page(User). */
        public String page = "DEFAULT";
    }

    public static class Device {
        public long userId;
        public String deviceUuid;
        public String model;
        public String brand;
        public String osType;
        public String deviceUniqueId;
    }

    /** An exchange request; status ACTIVE, CLOSED (no offers), EXPIRED, CANCELED or ACCEPTED. */
    public static class Announcement {
        public long id;
        public long userId;
        public int currencyId;
        public String currencyCode;
        public String exchangeType;
        public double amount;
        public double latitude;
        public double longitude;
        public long createdAt;
        public long readyAt;
        public long expiresAt;
        public boolean fetched;
        public String status = "ACTIVE";
        public Offer accepted;
        public final List<Offer> offers = new ArrayList<>();
    }

    /**
     * An exchange point's answer. Status OPEN, WITHDRAWN, REJECTED, EXPIRED, CANCELED, then for the
     * accepted one ACCEPTED, FINISHED, FINISHEDBYTIMEOUT, CANCELEDBYCUSTOMER, CANCELEDBYORGANIZATION
     * or RATED. Distance in metres.
     */
    public static class Offer {
        public long id;
        public Announcement announcement;
        public Organization organization;
        public Branch branch;
        public double rate;
        public double exchangedAmount;
        public double distance;
        public String status = "OPEN";
        public long fixedUntil;
    }

    public static class Rating {
        public long offerId;
        public long userId;
        public long organizationId;
        public int rating;
        public String comment;
        public List<String> reasons = new ArrayList<>();
        public boolean blacklist;
        /** How the deal ended: FINISHED, FINISHEDBYTIMEOUT or FINISHEDBYCUSTOMER. */
        public String statusCode;
    }

    public static class Comment {
        public long offerId;
        public long userId;
        public String comment;
    }

    private static class SmsCode {
        String code;
        long sentAt;
        boolean verified;
    }

    final Seed seed;
    final File storageDir;
    private final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, String> lastSmsCodes = new HashMap<>();
    private final Map<String, List<Long>> smsSent = new HashMap<>();
    private final List<Device> devices = new ArrayList<>();
    private final List<Announcement> announcements = new ArrayList<>();
    private final List<Rating> ratings = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private long clockOffset;
    private long nextId = 1;
    private long nextUserId = 1001;

    /** Reads the seed; the storage folder is the "storage" folder beside the data file. */
    public RatesState(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        seed = new Gson().fromJson(text, Seed.class);
        storageDir = new File(dataFile.getAbsoluteFile().getParentFile(), "storage");
        long now = now();
        for (Organization o : seed.organizations) {
            o.updateTime = now - o.updatedMinutesAgo * 60000L;
        }
    }

    // region the rates site (*.ashx)

    /** Companies of a type with the rate of the asked currency, best buy/sell, distance in km. */
    public synchronized JsonArray companies(Map<String, String> q) {
        int type = intOf(q.get("type"), 0);
        String currency = currency(q);
        Double lat = number(q.get("lat"));
        Double lng = number(q.get("lng"));
        List<Organization> found = new ArrayList<>();
        List<double[]> rates = new ArrayList<>();
        for (Organization o : seed.organizations) {
            double[] rate = rate(o, kind(o, q), currency);
            if (o.type == type && rate != null) {
                found.add(o);
                rates.add(rate);
            }
        }
        double[] best = best(found, rates);
        JsonArray result = new JsonArray();
        for (int i = 0; i < found.size(); i++) {
            Organization o = found.get(i);
            double[] rate = rates.get(i);
            Branch b = nearest(o, lat, lng);
            boolean outdated = outdated(o);
            result.add(obj("id", String.valueOf(o.id), "organizationid", String.valueOf(o.id), "title", o.title,
                "address", b.address, "logo", o.logo, "buy", rate[0], "sell", rate[1],
                "bestbuy", !outdated && rate[0] == best[0], "bestsell", !outdated && rate[1] == best[1],
                "distance", lat == null || lng == null ? -1 : round(distance(lat, lng, b) / 1000, 2),
                "location", location(b), "isOutdated", outdated));
        }
        return result;
    }

    /** A branch by branch id, or an organisation's nearest (or first) branch by organisation id. */
    public synchronized JsonObject details(Map<String, String> q) {
        long id = longOf(q.get("id"), -1);
        Organization org = null;
        Branch branch = null;
        for (Organization o : seed.organizations) {
            for (Branch b : o.branches) {
                if (b.id == id) {
                    org = o;
                    branch = b;
                }
            }
        }
        if (org == null) {
            org = organization(id);
            if (org == null) {
                return null;
            }
            branch = nearest(org, number(q.get("lat")), number(q.get("lng")));
        }
        double[] rate = rate(org, kind(org, q), currency(q));
        JsonArray hours = new JsonArray();
        for (Map<String, String> h : branch.hours) {
            hours.add(obj("days", h.get("days"), "hours", h.get("hours")));
        }
        return obj("id", String.valueOf(branch.id), "orgid", String.valueOf(org.id), "title", branch.title,
            "orgtitle", org.title, "logo", org.logo, "buy", rate == null ? 0 : rate[0], "sell", rate == null ? 0 : rate[1],
            "address", branch.address, "contacts", branch.contacts, "location", location(branch),
            "isfullday", branch.fullDay, "workinghours", hours, "rates", rates(org));
    }

    /** An organisation (id) with the asked rate and its branches, nearest first when located. */
    public synchronized JsonObject branches(Map<String, String> q) {
        Organization o = organization(longOf(q.containsKey("id") ? q.get("id") : q.get("orgid"), -1));
        if (o == null) {
            return null;
        }
        Double lat = number(q.get("lat"));
        Double lng = number(q.get("lng"));
        List<Branch> branches = new ArrayList<>(o.branches);
        if (lat != null && lng != null) {
            branches.sort(Comparator.comparingDouble(b -> distance(lat, lng, b)));
        }
        JsonArray list = new JsonArray();
        for (Branch b : branches) {
            list.add(obj("id", String.valueOf(b.id), "title", b.title, "address", b.address,
                "distance", lat == null || lng == null ? -1 : round(distance(lat, lng, b) / 1000, 2), "location", location(b)));
        }
        double[] rate = rate(o, kind(o, q), currency(q));
        return obj("title", o.title, "logo", o.logo, "buy", rate == null ? 0 : rate[0], "sell", rate == null ? 0 : rate[1],
            "branches", list);
    }

    /** Branches within r metres of lat/lng (type 0 banks, 1 exchange points, else all), nearest first. */
    public synchronized JsonArray search(Map<String, String> q) {
        int type = intOf(q.get("type"), 3);
        String currency = currency(q);
        double lat = number(q.get("lat")) == null ? 0 : number(q.get("lat"));
        double lng = number(q.get("lng")) == null ? 0 : number(q.get("lng"));
        double radius = number(q.get("r")) == null ? 1000 : number(q.get("r"));
        List<Object[]> found = new ArrayList<>();
        for (Organization o : seed.organizations) {
            double[] rate = rate(o, o.type == 0 ? "cash" : "retail", currency);
            if ((type == 0 || type == 1) && o.type != type || rate == null) {
                continue;
            }
            for (Branch b : o.branches) {
                if (distance(lat, lng, b) <= radius) {
                    found.add(new Object[] {o, b, rate});
                }
            }
        }
        found.sort(Comparator.comparingDouble(f -> distance(lat, lng, (Branch) f[1])));
        List<Organization> organizations = new ArrayList<>();
        List<double[]> rates = new ArrayList<>();
        for (Object[] f : found) {
            organizations.add((Organization) f[0]);
            rates.add((double[]) f[2]);
        }
        double[] best = best(organizations, rates);
        JsonArray result = new JsonArray();
        for (Object[] f : found) {
            Organization o = (Organization) f[0];
            Branch b = (Branch) f[1];
            double[] rate = (double[]) f[2];
            result.add(obj("id", String.valueOf(b.id), "organizationid", String.valueOf(o.id), "type", o.type,
                "title", o.title, "address", b.address, "logo", o.logo, "buy", rate[0], "sell", rate[1],
                "bestbuy", !outdated(o) && rate[0] == best[0], "bestsell", !outdated(o) && rate[1] == best[1],
                "distance", round(distance(lat, lng, b) / 1000, 2), "location", location(b)));
        }
        return result;
    }

    /** Calculator list: one entry per organisation of the type (0 banks, else exchange points). */
    public synchronized JsonArray calculatorList(Map<String, String> q) {
        int type = intOf(q.get("type"), 0) == 0 ? 0 : 1;
        JsonArray result = new JsonArray();
        for (Organization o : seed.organizations) {
            if (o.type == type) {
                Branch b = o.branches.get(0);
                result.add(obj("id", String.valueOf(o.id), "orgid", String.valueOf(o.id), "title", o.title,
                    "orgtitle", o.title, "logo", o.logo, "address", b.address, "contacts", b.contacts,
                    "location", location(b), "rates", rates(o)));
            }
        }
        return result;
    }

    /** Central bank rates with names in the asked language (am, en or ru; English otherwise). */
    public synchronized JsonArray centralBank(String lang) {
        JsonArray result = new JsonArray();
        for (CentralBankRate r : seed.centralBank) {
            String name = lang == null ? null : r.names.get(lang.toLowerCase(Locale.ROOT));
            result.add(obj("code", r.code, "description", name == null ? r.names.get("en") : name, "unit", r.unit,
                "rate", r.rate));
        }
        return result;
    }

    // endregion

    // region the JSON API: version, sign-up, profile

    public synchronized JsonObject checkVersion(String version) {
        Double v = number(version);
        if (v == null) {
            return error("INACCURATE_DATA", "The version is not a number", null);
        }
        return ok(obj("compatible", v >= seed.lowestCompatibleVersion));
    }

    /** A new 4-digit code, printed to the log; one active code at a time, a daily limit per phone. */
    public synchronized JsonObject sendSms(JsonObject body) {
        String phone = text(body, "phoneNumber");
        if (phone == null || !phone.matches("\\+374\\d{8}")) {
            return error("INACCURATE_DATA", "The phone number must be +374 and 8 digits", null);
        }
        long now = now();
        List<Long> sent = smsSent.computeIfAbsent(phone, p -> new ArrayList<>());
        sent.removeIf(time -> now - time >= DAY);
        if (sent.size() >= seed.smsDailyLimit) {
            return error("REGISTRATION_CODE_LIMIT", "No more than " + seed.smsDailyLimit + " codes a day", null);
        }
        SmsCode code = smsCodes.get(phone);
        if (code != null && now - code.sentAt < seed.smsCodeSeconds * 1000L) {
            return error("ACTIVE_REGISTRATION_CODE", "The code sent to this phone is still active", null);
        }
        code = new SmsCode();
        code.code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        code.sentAt = now;
        smsCodes.put(phone, code);
        lastSmsCodes.put(phone, code.code);
        sent.add(now);
        System.out.println("[local server] SMS code for " + phone + ": " + code.code);
        return ok(null);
    }

    /** Wrong code: WRONG_ACTIVATION_CODE; a right code past its time: PASSIVE_RECORD. */
    public synchronized JsonObject checkSms(JsonObject body) {
        SmsCode code = smsCodes.get(String.valueOf(text(body, "phoneNumber")));
        if (code == null || !code.code.equals(text(body, "smsCode"))) {
            return error("WRONG_ACTIVATION_CODE", "The code is wrong", null);
        }
        if (now() - code.sentAt >= seed.smsCodeSeconds * 1000L) {
            return error("PASSIVE_RECORD", "The code has expired", null);
        }
        code.verified = true;
        return ok(null);
    }

    /** login = phone, password = the checked code; gives a new token for the phone's user. */
    public synchronized JsonObject register(JsonObject body) {
        String phone = String.valueOf(text(body, "login"));
        SmsCode code = smsCodes.get(phone);
        if (code == null || !code.verified || !code.code.equals(text(body, "password"))) {
            return error("WRONG_ACTIVATION_CODE", "The phone number is not confirmed", null);
        }
        smsCodes.remove(phone);
        User user = userFor(phone);
        if (text(body, "language") != null) {
            user.language = text(body, "language").toLowerCase(Locale.ROOT);
        }
        addDevice(user, body);
        String token = newToken(user);
        return ok(obj("token", token, "page", page(user)));
    }

    public synchronized JsonObject profile(User u) {
        return ok(obj("id", u.id, "firstName", u.firstName, "lastName", u.lastName, "phoneNumber", u.phone,
            "email", u.email, "page", page(u), "avatar", u.avatar));
    }

    /** Sent text parts replace the fields; an image becomes the avatar at avatars/{id}.jpg. */
    public synchronized JsonObject updateProfile(User u, Map<String, String> fields, byte[] image) {
        u.firstName = fields.containsKey("firstName") ? fields.get("firstName") : u.firstName;
        u.lastName = fields.containsKey("lastName") ? fields.get("lastName") : u.lastName;
        u.email = fields.containsKey("email") ? fields.get("email") : u.email;
        if (image != null && image.length > 0) {
            u.avatar = "avatars/" + u.id + ".jpg";
            uploads.put(u.avatar, image);
        }
        return ok(null);
    }

    public synchronized JsonObject saveSettings(User u, JsonObject body) {
        String language = text(body, "language");
        if (language == null || language.trim().isEmpty()) {
            return error("INACCURATE_DATA", "No language", null);
        }
        u.language = language.toLowerCase(Locale.ROOT);
        return ok(null);
    }

    public synchronized JsonObject updateDevice(User u, JsonObject body) {
        addDevice(u, body);
        return ok(null);
    }

    public synchronized JsonObject reasons() {
        JsonArray list = new JsonArray();
        for (Reason r : seed.reasons) {
            list.add(obj("code", r.code, "texts", obj("textAm", r.textAm, "textEn", r.textEn, "textRu", r.textRu)));
        }
        return obj("success", true, "list", list);
    }

    // endregion

    // region the JSON API: announcement, offers, fixed offer, rating

    /** Checks the amount limits and that no request is running, then asks the exchange points. */
    public synchronized JsonObject createAnnouncement(User u, JsonObject body) {
        String page = page(u);
        if (page.equals("ANNOUNCEMENT") || page.equals("OFFERS") || page.equals("FIXEDOFFER")) {
            return error("ACTIVE_ANNOUNCEMENT_EXIST", "An exchange request is already running", null);
        }
        int currencyId = (int) longOf(text(body, "currencyId"), -1);
        String code = null;
        for (Map.Entry<String, Limit> e : seed.currencies.entrySet()) {
            if (e.getValue().id == currencyId) {
                code = e.getKey();
            }
        }
        String type = text(body, "exchangeType");
        Double amount = number(text(body, "amount"));
        if (code == null || amount == null || !"BUY".equals(type) && !"SELL".equals(type)) {
            return error("INACCURATE_DATA", "Unknown currency, amount or exchange type", null);
        }
        Limit limit = seed.currencies.get(code);
        if (amount < limit.min || amount > limit.max) {
            return error("INVALID_EXCHANGE_RATE_AMOUNT", "The amount is out of the limits",
                obj("min", limit.min, "max", limit.max, "currencyCode", code));
        }
        long now = now();
        Announcement a = new Announcement();
        a.id = nextId++;
        a.userId = u.id;
        a.currencyId = currencyId;
        a.currencyCode = code;
        a.exchangeType = type;
        a.amount = amount;
        a.latitude = number(text(body, "latitude")) == null ? 0 : number(text(body, "latitude"));
        a.longitude = number(text(body, "longitude")) == null ? 0 : number(text(body, "longitude"));
        a.createdAt = now;
        a.readyAt = now + seed.announcementSeconds * 1000L;
        a.expiresAt = a.readyAt + seed.offerSeconds * 1000L;
        for (Organization o : seed.organizations) {
            double[] rate = o.type == 1 ? rate(o, "retail", code) : null;
            double offered = rate == null ? 0 : type.equals("BUY") ? rate[1] : rate[0];
            if (offered > 0) {
                Offer f = new Offer();
                f.id = nextId++;
                f.announcement = a;
                f.organization = o;
                f.branch = nearest(o, a.latitude, a.longitude);
                f.rate = offered;
                f.exchangedAmount = round(amount * offered, 2);
                f.distance = Math.round(distance(a.latitude, a.longitude, f.branch));
                a.offers.add(f);
            }
        }
        announcements.add(a);
        page(u);
        return ok(obj("id", a.id, "requestsCount", a.offers.size(), "secondsTil", secondsTil(a), "min", limit.min,
            "max", limit.max, "currencyCode", code));
    }

    /** The open offers; asking for them ends the wait. */
    public synchronized JsonObject offersList(User u) {
        Announcement a = latest(u);
        if (a == null || !a.status.equals("ACTIVE") && !a.status.equals("CLOSED")) {
            return error("NO_DATA_FOUND", "No exchange request", null);
        }
        a.fetched = true;
        page(u);
        if (open(a).isEmpty()) {
            return error("NO_OFFERS_FOUND", "No offers", null);
        }
        return obj("success", true, "list", offersJson(a));
    }

    /** What the app needs to open a page: ANNOUNCEMENT, OFFERS, FIXEDOFFER, RATING or DEFAULT. */
    public synchronized JsonObject pageData(User u, String page) {
        page(u);
        Announcement a = latest(u);
        boolean active = a != null && a.status.equals("ACTIVE");
        switch (page.toUpperCase(Locale.ROOT)) {
            case "DEFAULT":
                return ok(new JsonObject());
            case "ANNOUNCEMENT":
                return active ? ok(announcementJson(a)) : error("NO_DATA_FOUND", "No exchange request", null);
            case "OFFERS":
                if (!active) {
                    return error("NO_DATA_FOUND", "No exchange request", null);
                }
                a.fetched = true;
                page(u);
                JsonObject data = announcementJson(a);
                data.addProperty("timeLeft", Math.max(0, (a.expiresAt - now()) / 1000));
                if (!open(a).isEmpty()) {
                    data.add("list", offersJson(a));
                }
                return ok(data);
            case "FIXEDOFFER":
                return fixedOffer(u);
            case "RATING":
                Offer f = toRate(a);
                if (f == null) {
                    return error("NO_DATA_FOUND", "No deal to rate", null);
                }
                JsonObject offer = offerJson(f, null, true);
                offer.addProperty("statusCode", f.status.equals("ACCEPTED") ? "FINISHEDBYCUSTOMER" : f.status);
                return ok(offer);
            default:
                return error("INACCURATE_DATA", "Unknown page " + page, null);
        }
    }

    /** The accepted offer with the exchange's contact person, phone, place and time left. */
    public synchronized JsonObject fixedOffer(User u) {
        page(u);
        Announcement a = latest(u);
        if (a == null || a.accepted == null || !a.accepted.status.equals("ACCEPTED")) {
            return error("NO_DATA_FOUND", "No accepted offer", null);
        }
        return ok(offerJson(a.accepted, null, true));
    }

    /** Body {"id": offerId}; an offer that is no longer open gives INCORRECT_RECORD_STATUS. */
    public synchronized JsonObject accept(User u, JsonObject body) {
        page(u);
        long id = longOf(text(body, "id"), -1);
        Announcement a = latest(u);
        Offer accepted = null;
        if (a != null && a.status.equals("ACTIVE")) {
            for (Offer f : open(a)) {
                if (f.id == id) {
                    accepted = f;
                }
            }
        }
        if (accepted == null) {
            return error("INCORRECT_RECORD_STATUS", "The offer is no longer available", null);
        }
        for (Offer f : open(a)) {
            f.status = "REJECTED";
        }
        accepted.status = "ACCEPTED";
        accepted.fixedUntil = now() + seed.fixedOfferSeconds * 1000L;
        a.status = "ACCEPTED";
        a.accepted = accepted;
        page(u);
        return ok(null);
    }

    /** Body {"id": offerId or 0, "comment": text}: the customer cancels the accepted offer. */
    public synchronized JsonObject cancelFixedOffer(User u, JsonObject body) {
        page(u);
        Announcement a = latest(u);
        long id = longOf(text(body, "id"), 0);
        Offer f = a == null ? null : a.accepted;
        if (f == null || !f.status.equals("ACCEPTED") || id != 0 && id != f.id) {
            return error("INCORRECT_RECORD_STATUS", "No accepted offer to cancel", null);
        }
        f.status = "CANCELEDBYCUSTOMER";
        Comment comment = new Comment();
        comment.offerId = f.id;
        comment.userId = u.id;
        comment.comment = text(body, "comment");
        comments.add(comment);
        page(u);
        return ok(null);
    }

    /** The customer turns down all offers of the running request (the body is ignored). */
    public synchronized JsonObject cancelOffers(User u) {
        page(u);
        Announcement a = latest(u);
        if (a == null || !a.status.equals("ACTIVE")) {
            return error("NO_DATA_FOUND", "No offers to cancel", null);
        }
        cancel(a);
        page(u);
        return ok(null);
    }

    /** Body {"id": announcementId or 0}: ends the running request. */
    public synchronized JsonObject cancelAnnouncement(User u, JsonObject body) {
        page(u);
        Announcement a = latest(u);
        long id = longOf(text(body, "id"), 0);
        if (a == null || !a.status.equals("ACTIVE")) {
            return error("NO_DATA_FOUND", "No exchange request", null);
        }
        if (id != 0 && id != a.id) {
            return error("INCORRECT_RECORD_STATUS", "Not the running exchange request", null);
        }
        cancel(a);
        page(u);
        return ok(null);
    }

    /** Body {offerId, rating 1-5, comment, ratingReasons, blacklist}: rates the accepted offer. */
    public synchronized JsonObject finish(User u, JsonObject body) {
        page(u);
        Offer f = toRate(latest(u));
        if (f == null || f.id != longOf(text(body, "offerId"), -1)) {
            return error("INCORRECT_RECORD_STATUS", "No such deal to rate", null);
        }
        int stars = (int) longOf(text(body, "rating"), 0);
        if (stars < 1 || stars > 5) {
            return error("INACCURATE_DATA", "The rating must be 1 to 5", null);
        }
        Rating rating = new Rating();
        rating.offerId = f.id;
        rating.userId = u.id;
        rating.organizationId = f.organization.id;
        rating.rating = stars;
        rating.comment = text(body, "comment");
        rating.blacklist = "true".equals(text(body, "blacklist"));
        rating.statusCode = f.status.equals("ACCEPTED") ? "FINISHEDBYCUSTOMER" : f.status;
        if (body.get("ratingReasons") instanceof JsonArray) {
            for (JsonElement reason : body.getAsJsonArray("ratingReasons")) {
                rating.reasons.add(reason.getAsString());
            }
        }
        ratings.add(rating);
        f.status = "RATED";
        page(u);
        return ok(null);
    }

    // endregion

    // region for tests

    public synchronized User user(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    public synchronized String lastSmsCode(String phone) {
        return lastSmsCodes.get(phone);
    }

    /** A user signed up without the SMS steps; returns a new token. */
    public synchronized String signUp(String phone) {
        return newToken(userFor(phone));
    }

    public synchronized String page(String token) {
        User u = user(token);
        return u == null ? null : page(u);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(usersByPhone.values());
    }

    public synchronized List<Announcement> announcements() {
        return new ArrayList<>(announcements);
    }

    public synchronized List<Offer> offers() {
        List<Offer> offers = new ArrayList<>();
        for (Announcement a : announcements) {
            offers.addAll(a.offers);
        }
        return offers;
    }

    public synchronized List<Rating> ratings() {
        return new ArrayList<>(ratings);
    }

    public synchronized List<Comment> comments() {
        return new ArrayList<>(comments);
    }

    public synchronized List<Device> deviceInfos() {
        return new ArrayList<>(devices);
    }

    /** An uploaded file by storage path, e.g. "avatars/1001.jpg". */
    public synchronized byte[] storedFile(String path) {
        return uploads.get(path);
    }

    /** The exchange point takes its open offer back. */
    public synchronized void withdrawOffer(long offerId) {
        for (Offer f : offers()) {
            if (f.id == offerId && f.status.equals("OPEN")) {
                f.status = "WITHDRAWN";
            }
        }
    }

    /** The exchange point closes the user's accepted deal (the user is then asked to rate it). */
    public synchronized void finishByOrganization(String token) {
        endFixedOffer(token, "FINISHED");
    }

    public synchronized void cancelByOrganization(String token) {
        endFixedOffer(token, "CANCELEDBYORGANIZATION");
    }

    /** The lowest app version that checkVersion calls compatible. */
    public synchronized void setLowestCompatibleVersion(int version) {
        seed.lowestCompatibleVersion = version;
    }

    /** Moves the server's clock on, e.g. past the life of an SMS code or an offer. */
    public synchronized void advanceTime(long seconds) {
        clockOffset += seconds * 1000;
    }

    // endregion

    // region helpers

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /**
     * Brings the user's latest request up to the clock and gives the page the app should show:
     * ANNOUNCEMENT while exchange points answer, OFFERS once the offers are fetched or due (until
     * they expire), FIXEDOFFER after accept (until its time is over), RATING when the deal ended
     * and is not rated yet, else DEFAULT.
     */
    String page(User u) {
        Announcement a = latest(u);
        long now = now();
        String page = "DEFAULT";
        if (a != null && a.status.equals("ACTIVE")) {
            if (now >= a.expiresAt) {
                a.status = "EXPIRED";
                setStatus(open(a), "EXPIRED");
            } else if (now >= a.readyAt || a.fetched) {
                if (open(a).isEmpty()) {
                    a.status = "CLOSED";
                } else {
                    page = "OFFERS";
                }
            } else {
                page = "ANNOUNCEMENT";
            }
        }
        Offer f = a == null ? null : a.accepted;
        if (f != null && f.status.equals("ACCEPTED") && now >= f.fixedUntil) {
            f.status = "FINISHEDBYTIMEOUT";
        }
        if (f != null && f.status.equals("ACCEPTED")) {
            page = "FIXEDOFFER";
        } else if (f != null && f.status.startsWith("FINISHED")) {
            page = "RATING";
        }
        u.page = page;
        return page;
    }

    private Announcement latest(User u) {
        for (int i = announcements.size() - 1; i >= 0; i--) {
            if (announcements.get(i).userId == u.id) {
                return announcements.get(i);
            }
        }
        return null;
    }

    private static List<Offer> open(Announcement a) {
        List<Offer> open = new ArrayList<>();
        for (Offer f : a.offers) {
            if (f.status.equals("OPEN")) {
                open.add(f);
            }
        }
        return open;
    }

    private static void setStatus(List<Offer> offers, String status) {
        for (Offer f : offers) {
            f.status = status;
        }
    }

    private static void cancel(Announcement a) {
        a.status = "CANCELED";
        setStatus(open(a), "CANCELED");
    }

    /** The accepted offer while it still waits for the customer's rating. */
    private static Offer toRate(Announcement a) {
        Offer f = a == null ? null : a.accepted;
        return f != null && (f.status.equals("ACCEPTED") || f.status.startsWith("FINISHED")) ? f : null;
    }

    private void endFixedOffer(String token, String status) {
        User u = user(token);
        Announcement a = u == null ? null : latest(u);
        if (a != null && a.accepted != null && page(u).equals("FIXEDOFFER")) {
            a.accepted.status = status;
            page(u);
        }
    }

    /**
     * Open offers, best rate first (lowest sell when the customer buys, highest buy when selling).
     * The best-rate offer is BESTRATE and the closest CLOSEST; one that is both is BEST.
     */
    private JsonArray offersJson(Announcement a) {
        boolean buy = a.exchangeType.equals("BUY");
        Comparator<Offer> byRate = (x, y) -> buy ? Double.compare(x.rate, y.rate) : Double.compare(y.rate, x.rate);
        List<Offer> offers = open(a);
        offers.sort(byRate.thenComparingDouble(f -> f.distance));
        JsonArray list = new JsonArray();
        if (offers.isEmpty()) {
            return list;
        }
        Offer best = offers.get(0);
        Offer closest = Collections.min(offers, Comparator.<Offer>comparingDouble(f -> f.distance).thenComparing(byRate));
        for (Offer f : offers) {
            String rank = f == best && f == closest ? "BEST" : f == best ? "BESTRATE" : f == closest ? "CLOSEST" : "ORDINARY";
            list.add(offerJson(f, rank, false));
        }
        return list;
    }

    private JsonObject offerJson(Offer f, String rank, boolean fixed) {
        Announcement a = f.announcement;
        Organization o = f.organization;
        long until = fixed ? f.fixedUntil : a.expiresAt;
        return obj("offerId", f.id, "timeLeft", Math.max(0, (until - now()) / 1000), "offerDate", date(a.createdAt),
            "offerTimeOutDate", date(until), "organizationId", o.id, "exchangeType", a.exchangeType,
            "customerId", a.userId, "avatarId", o.contactUserId, "currencyId", a.currencyId,
            "currencyCode", a.currencyCode, "amount", a.amount, "offeredRate", f.rate,
            "exchangedAmount", f.exchangedAmount, "organizationName", o.title,
            "organizationAddress", f.branch.address, "organizationLongitude", f.branch.lng,
            "organizationLatitude", f.branch.lat, "distance", f.distance, "rank", rank,
            "requestsCount", a.offers.size(), "exchangeAnnouncementId", a.id, "announcementDate", date(a.createdAt),
            "secondsTil", secondsTil(a), "organizationUserName", o.contactPerson,
            "organizationUserId", o.contactUserId, "phoneNumber", fixed ? o.phone : null);
    }

    private JsonObject announcementJson(Announcement a) {
        return obj("exchangeAnnouncementId", a.id, "requestsCount", a.offers.size(), "secondsTil", secondsTil(a),
            "announcementDate", date(a.createdAt), "amount", a.amount, "currencyId", a.currencyId,
            "currencyCode", a.currencyCode, "exchangeType", a.exchangeType, "customerId", a.userId);
    }

    /** Seconds until the offers are due; 0 once they were fetched. */
    private long secondsTil(Announcement a) {
        return a.fetched ? 0 : Math.max(0, (a.readyAt - now() + 999) / 1000);
    }

    private String date(long time) {
        return dateFormat.format(new Date(time));
    }

    private User userFor(String phone) {
        User u = usersByPhone.get(phone);
        if (u == null) {
            u = new User();
            u.id = nextUserId++;
            u.phone = phone;
            usersByPhone.put(phone, u);
        }
        return u;
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, u);
        return token;
    }

    private void addDevice(User u, JsonObject body) {
        Device d = new Device();
        d.userId = u.id;
        d.deviceUuid = text(body, "deviceUuId");
        d.model = text(body, "model");
        d.brand = text(body, "brand");
        d.osType = text(body, "osType");
        d.deviceUniqueId = text(body, "deviceUniqueId");
        devices.add(d);
    }

    private Organization organization(long id) {
        for (Organization o : seed.organizations) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    /** Outdated when the rates were updated longer ago than outdatedHours. */
    private boolean outdated(Organization o) {
        return now() - o.updateTime > seed.outdatedHours * 3600 * 1000;
    }

    /** Banks: ratetype 1 non-cash, else cash; exchange points: exchangetype 2 wholesale, else retail. */
    private static String kind(Organization o, Map<String, String> q) {
        if (o.type == 0) {
            return intOf(q.get("ratetype"), 0) == 1 ? "noncash" : "cash";
        }
        return intOf(q.get("exchangetype"), 1) == 2 ? "wholesale" : "retail";
    }

    /** [buy, sell] of the currency, or null when the organisation does not trade it. */
    private static double[] rate(Organization o, String kind, String currency) {
        Map<String, double[]> rates = o.rates.get(kind);
        double[] rate = rates == null ? null : rates.get(currency);
        return rate != null && (rate[0] > 0 || rate[1] > 0) ? rate : null;
    }

    /** [highest buy, lowest sell] among the organisations whose rates are not outdated. */
    private double[] best(List<Organization> organizations, List<double[]> rates) {
        double[] best = {-1, -1};
        for (int i = 0; i < organizations.size(); i++) {
            double[] rate = rates.get(i);
            if (!outdated(organizations.get(i))) {
                best[0] = rate[0] > 0 && rate[0] > best[0] ? rate[0] : best[0];
                best[1] = rate[1] > 0 && (best[1] < 0 || rate[1] < best[1]) ? rate[1] : best[1];
            }
        }
        return best;
    }

    /** Bank rates: cash (type 0) and non-cash (1); exchange points: retail (1) and wholesale (2) in cash. */
    private static JsonObject rates(Organization o) {
        JsonArray cash = new JsonArray();
        JsonArray noncash = new JsonArray();
        addRates(cash, o, o.type == 0 ? "cash" : "retail", o.type == 0 ? 0 : 1);
        addRates(o.type == 0 ? noncash : cash, o, o.type == 0 ? "noncash" : "wholesale", o.type == 0 ? 1 : 2);
        return obj("cash", cash, "noncash", noncash);
    }

    private static void addRates(JsonArray to, Organization o, String kind, int type) {
        Map<String, double[]> rates = o.rates.get(kind);
        if (rates != null) {
            for (Map.Entry<String, double[]> e : rates.entrySet()) {
                to.add(obj("currency", e.getKey(), "buy", e.getValue()[0], "sell", e.getValue()[1], "currencyExchangeType", type));
            }
        }
    }

    private static Branch nearest(Organization o, Double lat, Double lng) {
        Branch nearest = o.branches.get(0);
        if (lat != null && lng != null) {
            for (Branch b : o.branches) {
                nearest = distance(lat, lng, b) < distance(lat, lng, nearest) ? b : nearest;
            }
        }
        return nearest;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat, double lng, Branch b) {
        double dLat = Math.toRadians(b.lat - lat);
        double dLng = Math.toRadians(b.lng - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject location(Branch b) {
        return obj("lat", b.lat, "lng", b.lng);
    }

    private static String currency(Map<String, String> q) {
        String currency = q.get("currency");
        return currency == null || currency.isEmpty() ? "USD" : currency.toUpperCase(Locale.ROOT);
    }

    static double round(double value, int digits) {
        double scale = Math.pow(10, digits);
        return Math.round(value * scale) / scale;
    }

    static Double number(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int intOf(String text, int fallback) {
        return (int) longOf(text, fallback);
    }

    static long longOf(String text, long fallback) {
        Double value = number(text);
        return value == null ? fallback : value.longValue();
    }

    /** A member of a JSON body as text (numbers and booleans too), or null. */
    static String text(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** An API answer with an entity (left out when null). */
    static JsonObject ok(JsonElement entity) {
        return obj("success", true, "entity", entity);
    }

    /** An API failure: errorList {code: message}, and an entity where the app reads one. */
    static JsonObject error(String code, String message, JsonElement entity) {
        return obj("success", false, "errorList", obj(code, message), "entity", entity);
    }

    /** A JSON object from name/value pairs; null values are left out. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v != null) {
                o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number
                    ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
            }
        }
        return o;
    }

    // endregion
}
