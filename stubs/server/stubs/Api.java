// Stand-in for the app's REST backend (paths under /api/v1/) and its weather service: an in-memory
// store seeded from /seed.json that logs in, filters, pages, counts, follows, likes and stores what
// is posted, answering in the JSON shapes the app's models read.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Every request goes through handle, which picks a branch by the first path segment and hands most
 * work to helpers such as list, render, users, actions and messages; load must run first, since it
 * fills the tables in t and resets the tokens, the stored files, the queued chat emits and the id
 * counter. The seed's relative "ago" and "activated" day counts become ISO timestamps at load
 * time. Counters and nested users are computed afresh on each render by scanning the tables, and
 * handle, load and weather all synchronize on the same instance.
 */
class Api {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final long DAY = 86400000L;
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final Map<String, String> TABLE = Map.of("post", "posts", "article", "articles", "reportage", "reportages",
            "video", "videos", "album", "albums", "story", "stories");
    static final List<String> SEARCHED = List.of("title", "content", "tmContent", "ruContent", "enContent", "tmTitle",
            "ruTitle", "enTitle", "description", "username", "about");

    /** A failed request: the status and message sent back as {success:false}. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    final Map<String, JsonArray> t = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<Object[]> emits = new ArrayList<>();   // {userId, event, payload} for the chat to send
    JsonObject weather;
    int nextId;

    synchronized void load() {
        JsonObject seed;
        try (InputStreamReader r = new InputStreamReader(Api.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not on the class path", e);
        }
        t.clear(); tokens.clear(); files.clear(); emits.clear();
        nextId = 1000;
        long now = System.currentTimeMillis();
        weather = seed.getAsJsonObject("weather");
        for (String k : List.of("regions", "categories", "users", "banners", "posts", "articles", "videos", "albums",
                "reportages", "stories", "comments", "notifications", "messages", "follows", "actions", "feedbacks")) {
            JsonArray rows = seed.has(k) ? seed.getAsJsonArray(k) : new JsonArray();
            for (JsonElement e : rows) {
                JsonObject o = e.getAsJsonObject();
                for (String[] d : new String[][]{{"ago", "createdAt"}, {"activated", "activatedAt"}})
                    if (o.has(d[0])) o.addProperty(d[1], iso(now - (long) (o.remove(d[0]).getAsDouble() * DAY)));
                if (k.equals("messages")) { o.addProperty("sentAt", s(o, "createdAt")); o.addProperty("updatedAt", s(o, "createdAt")); }
                if (k.equals("albums")) for (JsonElement im : o.getAsJsonArray("images")) {
                    im.getAsJsonObject().addProperty("albumId", i(o, "id"));
                    im.getAsJsonObject().addProperty("userId", i(o, "userId"));
                }
            }
            t.put(k, rows);
        }
    }

    // ---------------------------------------------------------------- helpers
    static String iso(long ms) { return ISO.format(Instant.ofEpochMilli(ms)); }
    static long ms(String iso) { try { return Instant.parse(iso).toEpochMilli(); } catch (Exception e) { return 0; } }
    static int i(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0; }
    static String s(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }
    static int num(String v) { try { return Integer.parseInt(v.trim()); } catch (Exception e) { return 0; } }
    static boolean has(JsonObject o, String k, int id) {
        if (o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) if (e.getAsInt() == id) return true;
        return false;
    }

    /** A JSON object from key/value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2)
            o.add((String) kv[n], kv[n + 1] instanceof JsonElement ? (JsonElement) kv[n + 1] : G.toJsonTree(kv[n + 1]));
        return o;
    }

    List<JsonObject> rows(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : t.get(table)) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject find(String table, int id) {
        for (JsonObject o : rows(table)) if (i(o, "id") == id) return o;
        return null;
    }

    JsonObject need(String table, int id) {
        JsonObject o = find(table, id);
        if (o == null) throw new Fail(404, table + " " + id + " not found");
        return o;
    }

    JsonObject add(String table, JsonObject o) {
        if (!table.equals("follows") && !table.equals("actions")) o.addProperty("id", ++nextId);
        if (!o.has("createdAt")) o.addProperty("createdAt", iso(System.currentTimeMillis()));
        t.get(table).add(o);
        return o;
    }

    void removeFirst(String table, Predicate<JsonObject> match) {
        JsonArray a = t.get(table);
        for (int n = 0; n < a.size(); n++) if (match.test(a.get(n).getAsJsonObject())) { a.remove(n); return; }
    }

    /** The item of a user action, album images included. */
    JsonObject item(String type, int id) {
        if ("album-image".equals(type)) {
            for (JsonObject a : rows("albums"))
                for (JsonElement im : a.getAsJsonArray("images")) if (i(im.getAsJsonObject(), "id") == id) return im.getAsJsonObject();
            return null;
        }
        return TABLE.containsKey(type) ? find(TABLE.get(type), id) : null;
    }

    int count(String type, int id, String action, int user) {
        int n = 0;
        for (JsonObject a : rows("actions"))
            if (type.equals(s(a, "type")) && i(a, "relId") == id && action.equals(s(a, "action")) && (user < 0 || i(a, "userId") == user)) n++;
        return n;
    }

    boolean follows(int follower, int user) {
        for (JsonObject f : rows("follows")) if (i(f, "followerId") == follower && i(f, "userId") == user) return true;
        return false;
    }

    int uid(String token) {
        if (token == null) return 0;
        String tk = token.trim();
        while (tk.startsWith("Bearer ")) tk = tk.substring(7).trim();
        Integer id = tokens.get(tk);
        return id == null ? 0 : id;
    }

    int auth(int me) {
        if (me == 0) throw new Fail(401, "token required");
        return me;
    }

    // ---------------------------------------------------------------- rendering
    JsonObject region(int id) {
        JsonObject r = find("regions", id);
        return r == null ? obj("id", id, "name", "") : r;
    }

    JsonObject category(JsonObject c) {
        JsonObject r = c.deepCopy();
        int id = i(c, "id");
        r.addProperty("images", c.get("images").toString());
        if (!r.has("regions")) r.add("regions", new JsonArray());
        for (String[] k : new String[][]{{"posts", "postCount"}, {"articles", "articleCount"}, {"videos", "videoCount"},
                {"albums", "albumCount"}, {"users", "userCount"}})
            r.addProperty(k[1], rows(k[0]).stream().filter(o -> has(o, "categories", id)).count());
        return r;
    }

    JsonArray expand(JsonObject o, String key) {
        JsonArray a = new JsonArray();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) {
            if (key.equals("regions")) a.add(region(e.getAsInt()));
            else { JsonObject c = find("categories", e.getAsInt()); if (c != null) a.add(category(c)); }
        }
        return a;
    }

    JsonObject user(JsonObject u, int me) {
        if (u == null) return null;
        JsonObject r = u.deepCopy();
        int id = i(u, "id");
        r.remove("password");
        r.add("regions", expand(u, "regions"));
        r.add("categories", expand(u, "categories"));
        r.addProperty("maps", u.has("lat") ? G.toJson(obj("lat", s(u, "lat"), "lng", s(u, "lng"))) : null);
        r.addProperty("followerCount", rows("follows").stream().filter(f -> i(f, "userId") == id).count());
        r.addProperty("followingCount", rows("follows").stream().filter(f -> i(f, "followerId") == id).count());
        int views = 0, likes = 0, favorites = 0, comments = 0;
        for (String k : List.of("posts", "articles", "videos", "albums")) {
            long n = rows(k).stream().filter(o -> i(o, "userId") == id).count();
            r.addProperty(k.substring(0, k.length() - 1) + "Count", n);
        }
        for (JsonObject a : rows("actions")) {
            JsonObject it = item(s(a, "type"), i(a, "relId"));
            if (it == null || i(it, "userId") != id) continue;
            String act = s(a, "action");
            if (act.equals("view")) views++; else if (act.equals("like")) likes++; else if (act.equals("favorite")) favorites++;
        }
        for (JsonObject c : rows("comments")) { JsonObject it = item(s(c, "type"), i(c, "relId")); if (it != null && i(it, "userId") == id) comments++; }
        r.addProperty("viewCount", views);
        r.addProperty("likeCount", likes);
        r.addProperty("favoriteCount", favorites);
        r.addProperty("commentCount", comments);
        r.addProperty("isFollowing", follows(me, id) ? 1 : 0);
        return r;
    }

    /** A content item with its user, categories, regions, images, counters and the viewer's flags. */
    JsonObject render(String type, JsonObject o, int me) {
        JsonObject r = o.deepCopy();
        int id = i(o, "id");
        if (o.has("userId") && !type.equals("album-image")) r.add("user", user(find("users", i(o, "userId")), me));
        if (o.has("categories")) r.add("categories", expand(o, "categories"));
        if (o.has("regions")) r.add("regions", expand(o, "regions"));
        if (type.equals("album")) {
            JsonArray ims = new JsonArray();
            for (JsonElement im : o.getAsJsonArray("images")) ims.add(render("album-image", im.getAsJsonObject(), me));
            r.add("images", ims);
            r.addProperty("image", ims.size() > 0 ? s(ims.get(0).getAsJsonObject(), "image") : null);
            r.addProperty("imageCount", ims.size());
        } else if (o.has("images") && o.get("images").isJsonArray()) r.addProperty("images", o.get("images").toString());
        for (String a : List.of("view", "like", "favorite", "share")) r.addProperty(a + "Count", count(type, id, a, -1));
        r.addProperty("commentCount", rows("comments").stream().filter(c -> type.equals(s(c, "type")) && i(c, "relId") == id).count());
        r.addProperty("isLike", me > 0 && count(type, id, "like", me) > 0 ? 1 : 0);
        r.addProperty("isFavorite", me > 0 && count(type, id, "favorite", me) > 0 ? 1 : 0);
        return r;
    }

    /** Filters, sorts (newest first, users by id, unless sort=field-asc|desc), counts and pages a table. */
    JsonObject list(String key, String table, Predicate<JsonObject> keep, Map<String, String> q, java.util.function.Function<JsonObject, JsonObject> draw) {
        String search = q.getOrDefault("search", "").trim().toLowerCase();
        String[] sort = !q.getOrDefault("sort", "").isEmpty() ? q.get("sort").split("-")
                : table.equals("users") ? new String[]{"id", "asc"} : new String[]{"createdAt", "desc"};
        Comparator<JsonObject> by = Comparator.comparing((JsonObject o) -> String.format("%24s", s(o, sort[0])))
                .thenComparing(o -> i(o, "id"));
        List<JsonObject> all = rows(table).stream().filter(keep)
                .filter(o -> search.isEmpty() || SEARCHED.stream().anyMatch(f -> s(o, f) != null && s(o, f).toLowerCase().contains(search)))
                .sorted(sort.length > 1 && sort[1].equals("asc") ? by : by.reversed()).collect(Collectors.toList());
        int limit = num(q.getOrDefault("limit", "0")), offset = Math.max(0, num(q.getOrDefault("offset", "0")));
        JsonArray page = new JsonArray();
        for (int n = offset; n < all.size() && (limit <= 0 || n < offset + limit); n++) page.add(draw.apply(all.get(n)));
        return obj("success", true, "count", String.valueOf(all.size()), key, page);
    }

    /** The filters every content list takes: categoryId, regionId, userId, type- and favorites/subscribes. */
    Predicate<JsonObject> filters(String type, Map<String, String> q, int me) {
        int cat = num(q.getOrDefault("categoryId", "0")), reg = num(q.getOrDefault("regionId", "0")), user = num(q.getOrDefault("userId", "0"));
        String f = q.getOrDefault("filter", "");
        return o -> (cat <= 0 || has(o, "categories", cat))
                && (reg <= 0 || !o.has("regions") || o.getAsJsonArray("regions").size() == 0 || has(o, "regions", reg))
                && (user <= 0 || i(o, "userId") == user)
                && (!f.equals("favorites") || count(type, i(o, "id"), "favorite", me) > 0 && me > 0)
                && (!f.equals("subscribes") || follows(me, i(o, "userId")))
                && (!f.startsWith("type-") || f.substring(5).equals(s(o, "type")));
    }

    JsonObject content(String type, Map<String, String> q, int me) {
        String table = TABLE.get(type);
        JsonObject r = list(table, table, filters(type, q, me), q, o -> render(type, o, me));
        if (type.equals("post")) {   // getCount reads the same URL as {week, month, year, all}
            JsonObject c = periods(rows("posts").stream().filter(filters(type, q, me)).map(o -> s(o, "createdAt")).collect(Collectors.toList()));
            for (String k : c.keySet()) r.add(k, c.get(k));
        }
        if (type.equals("reportage")) r.add("posts", r.get("reportages"));
        return r;
    }

    static JsonObject periods(List<String> dates) {
        long now = System.currentTimeMillis();
        int[] n = new int[4];
        for (String d : dates) {
            long age = now - ms(d);
            n[3]++;
            if (age <= 7 * DAY) n[0]++;
            if (age <= 30 * DAY) n[1]++;
            if (age <= 365 * DAY) n[2]++;
        }
        return obj("week", n[0], "month", n[1], "year", n[2], "all", n[3]);
    }

    // ---------------------------------------------------------------- requests
    /** Answers one request: method, the path after /api/v1/, query, Authorization, JSON body or multipart parts. */
    synchronized JsonObject handle(String m, String[] p, Map<String, String> q, String token, JsonObject b, List<Http.Part> parts) {
        int me = uid(token);
        String a = p.length > 0 ? p[0] : "", p1 = p.length > 1 ? p[1] : "";
        boolean get = m.equals("GET");
        switch (a) {
            case "login": {
                for (JsonObject u : rows("users"))
                    if (s(u, "username").equals(s(b, "username")) && s(u, "password").equals(s(b, "password"))) return session(u);
                throw new Fail(401, "wrong login or password");
            }
            case "register": {
                String name = s(b, "username"), phone = s(b, "phoneNumber"), pass = s(b, "password");
                if (name == null || name.isEmpty() || phone == null || pass == null || pass.isEmpty()) throw new Fail(400, "username, phoneNumber and password needed");
                if (taken("username", name) || taken("phoneNumber", phone)) throw new Fail(409, "username or phone taken");
                return session(add("users", obj("username", name, "password", pass, "phoneNumber", phone, "status", "user",
                        "partnerType", "", "userImage", "", "about", "", "note", "", "contacts", new JsonArray(), "links", new JsonArray(),
                        "phones", List.of(phone), "regions", new JsonArray(), "categories", new JsonArray())));
            }
            case "user-checker":
                return obj("username", !taken("username", s(b, "username")), "phoneNumber", !taken("phoneNumber", s(b, "phoneNumber")));
            case "get-user-data-by-token":
                return obj("success", true, "user", user(need("users", auth(me)), me), "token", token.replaceAll("^(Bearer )+", ""));
            case "main": return mainPage(q, me);
            case "banners": {
                int reg = num(q.getOrDefault("regionId", "0"));
                return list("banners", "banners", o -> reg <= 0 || i(o, "regionId") == 0 || i(o, "regionId") == reg, q, o -> o);
            }
            case "posts":
                if (!get) return createPost(auth(me), parts);
            case "articles": case "videos": case "albums": case "reportages": {
                String type = a.substring(0, a.length() - 1);
                if (p.length == 1) return content(type, q, me);
                JsonObject one = render(type, need(a, num(p1)), me);
                return obj("success", true, type, one, "count", "1");
            }
            case "stories": {
                if (!get) {
                    JsonArray made = new JsonArray();
                    auth(me);
                    for (Http.Part f : parts) if (f.filename != null) made.add(render("story", add("stories", obj("userId", me, "image", store(f))), me));
                    return obj("success", true, "stories", made);
                }
                int reg = num(q.getOrDefault("regionId", "0")), user = num(q.getOrDefault("userId", "0"));
                Predicate<JsonObject> k = p1.equals("main")
                        ? o -> reg <= 0 || has(find("users", i(o, "userId")), "regions", reg)
                        : o -> user <= 0 || i(o, "userId") == user;
                return list("stories", "stories", k, q, o -> render("story", o, me));
            }
            case "users": return users(m, p, q, me, b, parts);
            case "user-actions": return actions(m, p, b, me);
            case "comments": {
                if (!get) {
                    auth(me);
                    JsonObject it = item(s(b, "type"), i(b, "relId"));
                    if (it == null) throw new Fail(404, "no such item");
                    JsonObject c = add("comments", obj("userId", auth(me), "type", s(b, "type"), "relId", i(b, "relId"), "content", s(b, "content")));
                    notify(i(it, "userId"), me, s(b, "type"), "comment", i(b, "relId"), s(b, "content"));
                    return obj("success", true, "comment", c);
                }
                // filter: "" = comments on the caller's content, "<userId>" = on that user's, "<type>-<id>" = on one item
                String f = q.getOrDefault("filter", "");
                boolean one = f.matches("[a-z-]+-\\d+");
                int owner = f.isEmpty() ? me : num(f);
                return list("comments", "comments", c -> {
                    JsonObject it = item(s(c, "type"), i(c, "relId"));
                    return one ? f.equals(s(c, "type") + "-" + i(c, "relId")) : owner == 0 || it != null && i(it, "userId") == owner;
                }, q, c -> obj("id", i(c, "id"), "userId", i(c, "userId"), "user", user(find("users", i(c, "userId")), me),
                        "type", s(c, "type"), "relId", i(c, "relId"), "content", s(c, "content"), "createdAt", s(c, "createdAt")));
            }
            case "notifications": {
                boolean acts = "user-actions".equals(q.get("filter"));
                return list("notifications", "notifications", o -> me > 0 && i(o, "userId") == me
                        && (!acts || List.of("like", "view", "favorite", "follow", "share").contains(s(o, "action"))), q, o -> {
                    JsonObject r = o.deepCopy();
                    r.add("user", user(find("users", i(o, "fromId")), me));
                    return r;
                });
            }
            case "messages": return messages(m, p1, q, b, auth(me));
            case "feedbacks": {
                JsonObject f = obj("userId", me);
                for (Http.Part part : parts) {
                    String v = part.text();
                    try { f.add(part.name, new JsonParser().parse(v).getAsJsonObject()); } catch (Exception e) { f.addProperty(part.name, v); }
                }
                return obj("success", true, "feedback", add("feedbacks", f));
            }
            default: throw new Fail(404, "no such path");
        }
    }

    boolean taken(String key, String v) {
        return v != null && rows("users").stream().anyMatch(u -> v.equalsIgnoreCase(s(u, key)));
    }

    JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, i(u, "id"));
        return obj("success", true, "id", i(u, "id"), "token", token, "user", user(u, i(u, "id")));
    }

    String store(Http.Part f) {
        String path = "/uploads/" + (++nextId) + "-" + f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, f.data);
        return path;
    }

    void notify(int to, int from, String type, String action, int relId, String content) {
        if (to > 0 && to != from && from > 0)
            add("notifications", obj("userId", to, "fromId", from, "type", type, "action", action, "relId", relId,
                    "content", s(find("users", from), "username") + " " + action + (content == null ? "" : ": " + content)));
    }

    JsonObject mainPage(Map<String, String> q, int me) {
        int reg = num(q.getOrDefault("regionId", "0"));
        JsonObject r = obj("success", true, "regions", t.get("regions"),
                "categories", rows("categories").stream().map(this::category).collect(Collectors.toList()));
        r.add("banners", list("banners", "banners", o -> reg <= 0 || i(o, "regionId") == 0 || i(o, "regionId") == reg, Map.of(), o -> o).get("banners"));
        r.add("stories", list("stories", "stories", o -> reg <= 0 || has(find("users", i(o, "userId")), "regions", reg), Map.of(), o -> render("story", o, me)).get("stories"));
        JsonArray followings = new JsonArray();
        for (JsonObject f : rows("follows")) if (me > 0 && i(f, "followerId") == me) followings.add(i(f, "userId"));
        r.add("followings", followings);
        if (me > 0) r.add("user", user(find("users", me), me));
        JsonObject c = new JsonObject();
        for (String k : List.of("posts", "articles", "albums", "videos", "reportages", "comments")) c.addProperty(k, String.valueOf(t.get(k).size()));
        c.addProperty("top100", String.valueOf(Math.min(100, t.get("users").size())));
        c.addProperty("favorites", String.valueOf(rows("actions").stream().filter(x -> me > 0 && i(x, "userId") == me && "favorite".equals(s(x, "action"))).count()));
        c.addProperty("messages", String.valueOf(rows("messages").stream().filter(x -> me > 0 && i(x, "to") == me && !"read".equals(s(x, "status"))).count()));
        c.addProperty("followers", String.valueOf(rows("follows").stream().filter(x -> me > 0 && i(x, "userId") == me).count()));
        c.addProperty("followings", String.valueOf(followings.size()));
        r.add("count", c);
        return r;
    }

    JsonObject createPost(int me, List<Http.Part> parts) {
        JsonObject post = obj("userId", me, "images", new JsonArray(), "regions", new JsonArray(), "categories", new JsonArray(),
                "phones", List.of(s(find("users", me), "phoneNumber")));
        Set<Integer> regions = new LinkedHashSet<>(), cats = new LinkedHashSet<>();
        for (Http.Part f : parts) {
            if (f.filename != null) post.getAsJsonArray("images").add(store(f));
            else if (f.name.equals("regions")) regions.add(num(f.text()));
            else if (f.name.equals("categories")) cats.add(num(f.text()));
            else post.addProperty(f.name, f.text());
        }
        regions.forEach(x -> post.getAsJsonArray("regions").add(x));
        cats.forEach(x -> post.getAsJsonArray("categories").add(x));
        // A post in a news category becomes a news article, stored as the seeded ones are.
        if (cats.stream().anyMatch(c -> "article".equals(s(find("categories", c), "type")))) {
            post.remove("phones");
            return obj("success", true, "post", render("article", add("articles", post), me));
        }
        for (String k : List.of("content", "tmContent", "ruContent", "enContent"))
            if (s(post, "content") == null && s(post, k) != null) post.addProperty("content", s(post, k));
        return obj("success", true, "post", render("post", add("posts", post), me));
    }

    JsonObject users(String m, String[] p, Map<String, String> q, int me, JsonObject b, List<Http.Part> parts) {
        String p1 = p.length > 1 ? p[1] : "", p2 = p.length > 2 ? p[2] : "";
        if (p.length == 1) {
            String f = q.getOrDefault("filter", "");
            int cat = num(q.getOrDefault("categoryId", "0"));
            return list("users", "users", u -> (cat <= 0 || has(u, "categories", cat)) && statusMatch(f, s(u, "status")), q, u -> user(u, me));
        }
        if (p1.equals("top100")) {
            int cat = num(q.getOrDefault("categoryId", "0"));
            List<JsonObject> ranked = rows("users").stream().filter(u -> cat <= 0 || has(u, "categories", cat)).map(u -> user(u, me))
                    .sorted(Comparator.comparingInt((JsonObject u) -> -(i(u, "followerCount") + i(u, "viewCount") + i(u, "likeCount")))).collect(Collectors.toList());
            int limit = num(q.getOrDefault("limit", "0")), offset = Math.max(0, num(q.getOrDefault("offset", "0")));
            List<JsonObject> page = ranked.stream().skip(offset).limit(limit <= 0 ? 100 : Math.min(limit, 100)).collect(Collectors.toList());
            return obj("success", true, "count", String.valueOf(ranked.size()), "users", page);
        }
        int id = num(p1);
        JsonObject u = need("users", id);
        switch (p2) {
            case "follow":
            case "unfollow": {
                if (auth(me) == id) throw new Fail(400, "cannot follow yourself");
                boolean had = follows(me, id);
                if (p2.equals("follow") && !had) { add("follows", obj("followerId", me, "userId", id)); notify(id, me, "user", "follow", id, null); }
                if (p2.equals("unfollow")) removeFirst("follows", f -> i(f, "followerId") == me && i(f, "userId") == id);
                return obj("success", true);
            }
            case "followings":
                return list("users", "users", x -> follows(id, i(x, "id")), q, x -> user(x, me));
        }
        if (m.equals("PUT")) {
            if (auth(me) != id) throw new Fail(403, "not your profile");
            if (b == null) {
                JsonArray contacts = null;
                for (Http.Part f : parts) {
                    if (f.filename != null && f.name.equals("banner"))
                        add("banners", obj("userId", id, "regionId", 0, "title", "", "image", store(f)));
                    else if (f.filename != null) u.addProperty("userImage", store(f));
                    else if (f.name.isEmpty() || f.name.equals("contacts")) {   // the contacts form: all of them, after an empty part
                        if (contacts == null) contacts = new JsonArray();
                        if (!f.text().isEmpty()) contacts.add(f.text());
                    }
                }
                if (contacts != null) {
                    u.add("contacts", contacts);
                    // The profile's phones and links dialogs show these two parts of the contacts.
                    JsonArray phones = new JsonArray(), links = new JsonArray();
                    for (JsonElement c : contacts) (c.getAsString().matches("\\+?[0-9 ()-]{6,}") ? phones : links).add(c);
                    u.add("phones", phones);
                    u.add("links", links);
                }
            } else {
                for (String k : List.of("about", "note")) if (b.has(k)) u.add(k, b.get(k));
                String name = s(b, "userName") != null ? s(b, "userName") : s(b, "username");
                if (name != null && !name.isEmpty() && !name.equals(s(u, "username"))) {
                    if (taken("username", name)) throw new Fail(409, "username taken");
                    u.addProperty("username", name);
                }
            }
        }
        return obj("success", true, "user", user(u, me),
                "banners", rows("banners").stream().filter(x -> i(x, "userId") == id).collect(Collectors.toList()));
    }

    static boolean statusMatch(String filter, String status) {
        switch (filter) {
            case "users": return status.equals("user");
            case "officials": return status.equals("official");
            case "partners": return status.equals("partner");
            case "no-users": return !status.equals("user");
            default: return true;
        }
    }

    JsonObject actions(String m, String[] p, JsonObject b, int me) {
        String p1 = p.length > 1 ? p[1] : "", p2 = p.length > 2 ? p[2] : "";
        if (m.equals("POST") && p1.isEmpty()) {
            String type = s(b, "type"), action = s(b, "action");
            int rel = i(b, "relId");
            JsonObject it = item(type, rel);
            if (it == null || action == null) throw new Fail(404, "no such item");
            boolean did = me > 0 && count(type, rel, action, me) > 0;
            switch (action) {
                case "like":
                    if (auth(me) > 0 && did) return obj("success", true);
                    break;
                case "favorite":
                    auth(me);
                    if (i(b, "count") < 0) {
                        removeFirst("actions", x -> i(x, "userId") == me && type.equals(s(x, "type")) && i(x, "relId") == rel && "favorite".equals(s(x, "action")));
                        return obj("success", true);
                    }
                    if (did) return obj("success", true);
                    break;
                case "view": case "share": break;
                default: throw new Fail(400, "unknown action");
            }
            add("actions", obj("userId", me, "type", type, "action", action, "relId", rel));
            if (!action.equals("view")) notify(i(it, "userId"), me, type, action, rel, null);
            return obj("success", true);
        }
        if (p1.equals("user")) {   // POST user/by: the users who did an action on an item
            Set<Integer> ids = new LinkedHashSet<>();
            for (JsonObject x : rows("actions"))
                if (s(b, "type").equals(s(x, "type")) && i(b, "relId") == i(x, "relId") && s(b, "action").equals(s(x, "action")) && i(x, "userId") > 0)
                    ids.add(i(x, "userId"));
            return obj("success", true, "count", String.valueOf(ids.size()),
                    "users", ids.stream().map(x -> obj("users", user(find("users", x), me))).collect(Collectors.toList()));
        }
        auth(me);
        if (p1.equals("followers") || p1.equals("followings")) {
            String key = p1.equals("followers") ? "userId" : "followerId";
            return list(p1, "follows", f -> i(f, key) == me, Map.of(), f -> obj("followerId", i(f, "followerId"), "userId", i(f, "userId"),
                    "createdAt", s(f, "createdAt"), "user", user(find("users", i(f, "userId")), me), "follower", user(find("users", i(f, "followerId")), me)));
        }
        if (p1.equals("by")) {   // by/{action}/2: what I did; by/{action}: what was done to my content
            boolean mine = p.length > 3 && p[3].equals("2");
            String action = p2;
            JsonObject result = new JsonObject();
            for (String kind : List.of("post", "article", "album", "video")) {
                List<String> dates = new ArrayList<>();
                for (JsonObject x : rows("actions")) {
                    String type = s(x, "type");
                    if (!action.equals(s(x, "action")) || !(type.equals(kind) || kind.equals("album") && type.equals("album-image"))) continue;
                    JsonObject it = item(type, i(x, "relId"));
                    if (mine ? i(x, "userId") == me : it != null && i(it, "userId") == me) dates.add(s(x, "createdAt"));
                }
                result.add(kind, periods(dates));
            }
            return obj("success", true, "result", result);
        }
        throw new Fail(404, "no such path");
    }

    JsonObject messages(String m, String p1, Map<String, String> q, JsonObject b, int me) {
        if (m.equals("POST")) {
            int to = i(b, "to");
            JsonObject sender = need("users", me);
            need("users", to);
            String now = iso(System.currentTimeMillis()), sent = s(b, "sentAt");
            JsonObject msg = add("messages", obj("uuid", s(b, "uuid") != null ? s(b, "uuid") : UUID.randomUUID().toString(), "from", me, "to", to,
                    "type", s(b, "type") != null ? s(b, "type") : "text", "data", s(b, "data"), "status", "sent",
                    "sentAt", sent != null && ms(sent) > 0 ? sent : now, "updatedAt", now));
            JsonObject answer = obj("success", true, "message", msg.deepCopy());
            boolean online = StubServers.isOnline(to);
            if (online) msg.addProperty("status", "delivered");
            JsonObject event = msg.deepCopy();
            event.add("sender", obj("id", me, "username", s(sender, "username"), "userImage", s(sender, "userImage"), "status", s(sender, "status")));
            emits.add(new Object[]{to, "message", event});
            if (online) emits.add(new Object[]{me, "message:update", List.of(List.of(s(msg, "uuid"), "delivered"))});
            return answer;
        }
        if (p1.equals("get")) {   // get/users: chat partners, latest conversation first
            List<Integer> ids = new ArrayList<>();
            rows("messages").stream().sorted(Comparator.comparing((JsonObject x) -> s(x, "createdAt")).reversed()).forEach(x -> {
                int other = i(x, "from") == me ? i(x, "to") : i(x, "to") == me ? i(x, "from") : 0;
                if (other > 0 && !ids.contains(other)) ids.add(other);
            });
            int limit = num(q.getOrDefault("limit", "0")), offset = Math.max(0, num(q.getOrDefault("offset", "0")));
            return obj("success", true, "count", String.valueOf(ids.size()), "users", ids.stream().skip(offset)
                    .limit(limit <= 0 ? Long.MAX_VALUE : limit).map(x -> user(find("users", x), me)).collect(Collectors.toList()));
        }
        int other = num(q.getOrDefault("userId", "0"));
        for (JsonObject x : rows("messages"))
            if (i(x, "from") == other && i(x, "to") == me && !"read".equals(s(x, "status"))) {
                x.addProperty("status", "read");
                x.addProperty("updatedAt", iso(System.currentTimeMillis()));
                emits.add(new Object[]{other, "message:update", List.of(List.of(s(x, "uuid"), "read"))});
            }
        Map<String, String> asc = new HashMap<>(q);
        asc.put("sort", "createdAt-asc");
        asc.remove("search");
        return list("messages", "messages", x -> i(x, "from") == me && i(x, "to") == other || i(x, "from") == other && i(x, "to") == me, asc, x -> x);
    }

    /** OpenWeatherMap-like reading of a seeded city, or null. */
    synchronized JsonObject weather(String city) {
        String name = city == null ? "" : city.split(",")[0].trim();
        for (String k : weather.keySet())
            if (k.equalsIgnoreCase(name)) {
                JsonObject w = weather.getAsJsonObject(k);
                // Unlike OpenWeatherMap, where weather[].main holds a broad condition group and
                // description the finer wording, this stub puts the seeded description in both
                // fields.
                return obj("name", k, "weather", List.of(obj("main", s(w, "description"), "description", s(w, "description"))),
                        "main", obj("temp", w.get("temp"), "temp_min", w.get("temp_min"), "temp_max", w.get("temp_max")),
                        "wind", obj("speed", w.get("speed")), "cod", 200);
            }
        return null;
    }
}
