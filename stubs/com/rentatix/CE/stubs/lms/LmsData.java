/*
 * Stand-in for the app's LMS REST API and OAuth server, which can't be had here: the in-memory
 * state of the LMS stand-in (users, carriers, training plans, modules, events, tests and surveys),
 * seeded from stubs/lms-data.json, and the work each REST endpoint does on it. LmsServer serves it
 * over HTTP.
 */
package com.rentatix.CE.stubs.lms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** The LMS state. Every method is called under LmsServer's lock. */
class LmsData {

    /** Status and body of a REST answer. */
    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final List<String> CONTENT_SEEN = Arrays.asList("testRequired", "failedRetake", "passed", "complete", "failed");

    final JsonObject root;
    private final String base;
    final List<JsonObject> mails = new ArrayList<>();
    final List<JsonObject> registrations = new ArrayList<>();
    final List<JsonObject> surveyResponses = new ArrayList<>();
    final List<JsonObject> testResults = new ArrayList<>();
    /** Test starts handed out by assessments/details, per "userId:moduleKey". */
    private final Map<String, Set<Long>> testStarts = new HashMap<>();

    LmsData(JsonObject root, String base) {
        this.root = root;
        this.base = base;
    }

    // ------------------------------------------------------------------ look-ups

    /** A text of the data: a string or an {en, fr, es} object; "{base}" becomes the server URL. */
    String tr(JsonElement e, String lang) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            e = o.has(lang) ? o.get(lang) : o.get("en");
        }
        return e.getAsString().replace("{base}", base);
    }

    JsonObject userByName(String username) {
        for (JsonElement u : root.getAsJsonArray("users"))
            if (u.getAsJsonObject().get("username").getAsString().equalsIgnoreCase(username)) return u.getAsJsonObject();
        return null;
    }

    JsonObject userById(long id) {
        return find(root.getAsJsonArray("users"), "id", id);
    }

    /** The user a device provider names: carrier alias, alias type (1 Zonar, 3 ISAAC) and user alias. */
    JsonObject userByAlias(String carrierAlias, String aliasTypeId, String userAlias) {
        for (JsonElement c : root.getAsJsonArray("carriers")) {
            if (!c.getAsJsonObject().get("alias").getAsString().equalsIgnoreCase(String.valueOf(carrierAlias))) continue;
            long carrierId = c.getAsJsonObject().get("id").getAsLong();
            for (JsonElement e : root.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                JsonObject aliases = u.getAsJsonObject("aliases");
                if (u.get("carrierId").getAsLong() == carrierId && aliases.has(String.valueOf(aliasTypeId))
                        && aliases.get(String.valueOf(aliasTypeId)).getAsString().equalsIgnoreCase(String.valueOf(userAlias)))
                    return u;
            }
        }
        return null;
    }

    static boolean disabled(JsonObject user) {
        return user.has("disabled") && user.get("disabled").getAsBoolean();
    }

    private static JsonObject find(JsonArray array, String key, long value) {
        for (JsonElement e : array)
            if (e.getAsJsonObject().get(key).getAsLong() == value) return e.getAsJsonObject();
        return null;
    }

    private JsonObject carrier(JsonObject user) {
        return find(root.getAsJsonArray("carriers"), "id", user.get("carrierId").getAsLong());
    }

    private JsonObject module(String key) {
        for (JsonElement m : root.getAsJsonArray("modules"))
            if (m.getAsJsonObject().get("key").getAsString().equals(key)) return m.getAsJsonObject();
        return null;
    }

    /** The course (one language version of a module) with this id, or null. */
    JsonObject course(long courseId) {
        for (JsonElement m : root.getAsJsonArray("modules")) {
            JsonObject c = find(m.getAsJsonObject().getAsJsonArray("courses"), "id", courseId);
            if (c != null) return c;
        }
        return null;
    }

    JsonObject moduleOf(JsonObject course) {
        for (JsonElement m : root.getAsJsonArray("modules"))
            if (m.getAsJsonObject().getAsJsonArray("courses").contains(course)) return m.getAsJsonObject();
        return null;
    }

    /** The module's course in the given language, else its first course. */
    private JsonObject courseIn(JsonObject module, String lang) {
        for (JsonElement c : module.getAsJsonArray("courses"))
            if (c.getAsJsonObject().get("lang").getAsString().equals(lang)) return c.getAsJsonObject();
        return module.getAsJsonArray("courses").get(0).getAsJsonObject();
    }

    private JsonObject assessment(JsonObject module) {
        return module.has("assessment") ? find(root.getAsJsonArray("assessments"), "id", module.get("assessment").getAsLong()) : null;
    }

    private List<JsonObject> plansOf(JsonObject user) {
        List<JsonObject> plans = new ArrayList<>();
        for (JsonElement id : user.getAsJsonArray("plans")) {
            JsonObject plan = find(root.getAsJsonArray("plans"), "id", id.getAsLong());
            if (plan != null) plans.add(plan);
        }
        return plans;
    }

    /** The plan of the user's curriculum that holds the module, or null when it is not assigned. */
    private JsonObject planWith(JsonObject user, JsonObject module) {
        for (JsonObject plan : plansOf(user))
            if (plan.getAsJsonArray("modules").contains(module.get("key"))) return plan;
        return null;
    }

    /** The user's progress record of a module, created on first use. */
    private JsonObject progress(JsonObject user, JsonObject module) {
        JsonObject all = user.getAsJsonObject("progress");
        String key = module.get("key").getAsString();
        if (!all.has(key)) {
            JsonObject p = new JsonObject();
            p.addProperty("status", "notStarted");
            all.add(key, p);
        }
        return all.getAsJsonObject(key);
    }

    private static String str(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    private static int num(JsonObject o, String key, int fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : fallback;
    }

    /** A number sent as text, also in the "12.0" and "1.7E12" forms a resubmitted offline test carries. */
    static long parseNum(String s) {
        if (s == null || s.trim().isEmpty()) return -1;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return -1;
            }
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorMessage", message);
        return o;
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    private JsonObject statusDef(String status) {
        return root.getAsJsonObject("statuses").getAsJsonObject(status);
    }

    private JsonElement statusId(String status) {
        JsonElement id = statusDef(status).get("id");
        return id == null ? JsonNull.INSTANCE : id;
    }

    // ------------------------------------------------------------------ carriers and profiles

    Reply carrierDetails(JsonObject user, String lang) {
        JsonObject carrier = carrier(user);
        JsonObject o = new JsonObject();
        o.addProperty("found", true);
        o.addProperty("news", tr(carrier.get("news"), lang));
        o.addProperty("carrierId", carrier.get("id").getAsLong());
        o.addProperty("carrierName", carrier.get("name").getAsString());
        o.addProperty("userId", user.get("id").getAsLong());
        o.addProperty("username", user.get("username").getAsString());
        o.addProperty("firstName", user.get("firstName").getAsString());
        o.addProperty("lastName", user.get("lastName").getAsString());
        o.addProperty("userRole", user.get("role").getAsString());
        return new Reply(200, o);
    }

    private JsonObject profile(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", user.get("id").getAsLong());
        o.addProperty("username", user.get("username").getAsString());
        o.addProperty("firstName", user.get("firstName").getAsString());
        o.addProperty("lastName", user.get("lastName").getAsString());
        o.addProperty("fullName", user.get("firstName").getAsString() + " " + user.get("lastName").getAsString());
        o.addProperty("email", user.get("email").getAsString());
        o.addProperty("password", user.get("password").getAsString());
        o.addProperty("phone", user.get("phone").getAsString());
        o.addProperty("company", carrier(user).get("name").getAsString());
        o.addProperty("carrierId", user.get("carrierId").getAsLong());
        o.addProperty("userRole", user.get("role").getAsString());
        for (String flag : new String[]{"canChangeFirstLastName", "canChangePassword", "canChangeSendUpdates"})
            o.addProperty(flag, user.get(flag).getAsBoolean());
        return o;
    }

    /** Users see their own profile; managers and administrators also those of their carrier. */
    private boolean mayManage(JsonObject self, JsonObject other) {
        return self == other || (!"DRIVER".equals(self.get("role").getAsString())
                && self.get("carrierId").getAsLong() == other.get("carrierId").getAsLong());
    }

    Reply userDetails(JsonObject self, boolean simple, String userId) {
        JsonObject user = self;
        if (!simple && userId != null) {
            user = userById(parseNum(userId));
            if (user == null) return new Reply(404, error("No user " + userId + "."));
            if (!mayManage(self, user)) return new Reply(403, error("Not allowed to view this user."));
        }
        return new Reply(200, profile(user));
    }

    Reply saveUser(JsonObject self, JsonObject body) {
        JsonObject user = body.has("userId") ? userById(parseNum(body.get("userId").getAsString())) : self;
        if (user == null) return new Reply(404, error("No such user."));
        if (!mayManage(self, user)) return new Reply(403, error("Not allowed to change this user."));
        String firstName = str(body, "firstName", user.get("firstName").getAsString()).trim();
        String lastName = str(body, "lastName", user.get("lastName").getAsString()).trim();
        String email = str(body, "email", user.get("email").getAsString()).trim();
        String password = str(body, "password", user.get("password").getAsString());
        List<String> errors = new ArrayList<>();
        if ((!firstName.equals(user.get("firstName").getAsString()) || !lastName.equals(user.get("lastName").getAsString()))
                && !user.get("canChangeFirstLastName").getAsBoolean())
            errors.add("The name can't be changed.");
        if (firstName.isEmpty() || lastName.isEmpty()) errors.add("First and last name are required.");
        if (!email.equals(user.get("email").getAsString())) {
            if (!user.get("canChangeSendUpdates").getAsBoolean()) errors.add("The email address can't be changed.");
            else if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add("The email address is not valid.");
        }
        if (!password.equals(user.get("password").getAsString())) {
            if (!user.get("canChangePassword").getAsBoolean()) errors.add("The password can't be changed.");
            else if (password.length() < 3 || password.contains(" ")) errors.add("The password must have at least 3 characters and no spaces.");
        }
        JsonObject o = new JsonObject();
        if (!errors.isEmpty()) {
            o.addProperty("success", false);
            o.addProperty("errorMessage", String.join(" ", errors));
            return new Reply(200, o);
        }
        user.addProperty("firstName", firstName);
        user.addProperty("lastName", lastName);
        user.addProperty("email", email);
        user.addProperty("password", password);
        o.addProperty("success", true);
        o.addProperty("isNewUser", false);
        o.addProperty("isUserDeleted", false);
        JsonArray users = new JsonArray();
        JsonObject saved = profile(user);
        saved.remove("password");
        users.add(saved);
        o.add("users", users);
        return new Reply(200, o);
    }

    // ------------------------------------------------------------------ mails and push registrations

    Reply sendEmail(JsonObject user, JsonObject body, String userAgent) {
        // Visitors must leave an email address or phone number; signed-in users are known.
        boolean ok = !str(body, "body", "").trim().isEmpty() && (user != null
                || !(str(body, "email", "").trim().isEmpty() && str(body, "phone", "").trim().isEmpty()));
        if (ok) {
            JsonObject mail = new JsonObject();
            mail.addProperty("account", user == null ? null : user.get("username").getAsString());
            for (String key : new String[]{"name", "phone", "email", "carrier", "username", "body"})
                mail.addProperty(key, str(body, key, ""));
            mail.addProperty("userAgent", userAgent);
            mail.addProperty("time", System.currentTimeMillis());
            mails.add(mail);
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        if (!ok) o.addProperty("errorMessage", "A message and an email address or phone number are required.");
        return new Reply(200, o);
    }

    Reply registerNotification(JsonObject user, JsonObject body) {
        String id = str(body, "registrationId", "");
        JsonObject o = new JsonObject();
        if (id.isEmpty()) {
            o.addProperty("success", false);
            o.addProperty("errorMessage", "registrationId is required.");
            return new Reply(200, o);
        }
        boolean unregister = body.has("unregister") && body.get("unregister").getAsBoolean();
        JsonObject r = new JsonObject();
        r.addProperty("username", user.get("username").getAsString());
        r.addProperty("registrationId", id);
        r.addProperty("action", unregister ? "unregister" : "register");
        for (String key : new String[]{"registrationType", "platform", "details"})
            if (body.has(key)) r.addProperty(key, str(body, key, null));
        r.addProperty("time", System.currentTimeMillis());
        registrations.add(r);
        o.addProperty("success", true);
        return new Reply(200, o);
    }

    /** The ids registered now: each id's last record is a registration. */
    Set<String> activeRegistrations() {
        Set<String> active = new TreeSet<>();
        for (JsonObject r : registrations) {
            if ("register".equals(r.get("action").getAsString())) active.add(r.get("registrationId").getAsString());
            else active.remove(r.get("registrationId").getAsString());
        }
        return active;
    }

    // ------------------------------------------------------------------ curriculum

    Reply curriculum(JsonObject user, String lang) {
        JsonArray plans = new JsonArray();
        for (JsonObject plan : plansOf(user)) {
            JsonObject p = new JsonObject();
            p.addProperty("id", plan.get("id").getAsLong());
            p.addProperty("name", tr(plan.get("name"), lang));
            p.addProperty("type", plan.get("type").getAsInt());
            p.addProperty("deadline", plan.has("deadlineInDays") ? day(plan.get("deadlineInDays").getAsInt()) : "");
            JsonArray modules = new JsonArray();
            for (JsonElement key : plan.getAsJsonArray("modules")) {
                JsonObject module = module(key.getAsString());
                JsonObject course = courseIn(module, lang);
                String status = progress(user, module).get("status").getAsString();
                JsonObject m = new JsonObject();
                m.addProperty("courseId", course.get("id").getAsLong());
                m.addProperty("name", course.get("name").getAsString());
                m.addProperty("status", tr(statusDef(status).get("text"), lang));
                m.add("statusId", statusId(status));
                m.addProperty("isNew", module.get("isNew").getAsBoolean());
                m.addProperty("courseTypeId", module.get("courseTypeId").getAsInt());
                JsonObject event = eventOf(user, module);
                if (event != null) {
                    m.addProperty("eventDate", day(event.get("dayOffset").getAsInt()));
                    m.addProperty("action", day(event.get("dayOffset").getAsInt()));
                }
                m.add("mainActions", actions(user, module, course, lang));
                modules.add(m);
            }
            p.add("modules", modules);
            plans.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("trainingPlans", plans);
        return new Reply(200, o);
    }

    /** What the user can do with a module now, from its kind and the user's progress. */
    private JsonArray actions(JsonObject user, JsonObject module, JsonObject course, String lang) {
        JsonArray actions = new JsonArray();
        long courseId = course.get("id").getAsLong();
        int type = module.get("courseTypeId").getAsInt();
        JsonObject progress = progress(user, module);
        String status = progress.get("status").getAsString();
        String start = "userId=" + user.get("id").getAsLong() + "&courseId=" + courseId + "&carrierId=" + user.get("carrierId").getAsLong()
                + "&complete=false&restart=%s&bookmark=" + num(progress, "page", 0);
        String review = "userId=" + user.get("id").getAsLong() + "&courseId=" + courseId;
        JsonObject assessment = assessment(module);
        String test = assessment == null ? null : "testType=" + assessment.get("testType").getAsInt() + "&courseId=" + courseId;
        boolean retakeLeft = assessment != null && num(progress, "attempts", 0) < num(assessment, "repeat", 1);
        if (type == 4) {
            JsonObject event = eventOf(user, module);
            if (event != null) add(actions, "event", "event", "eventId=" + event.get("id").getAsLong() + "&courseId=" + courseId, lang);
        } else if (type == 5) {
            if (status.equals("notStarted")) add(actions, "takeSurvey", "takeTest", test, lang);
            else if (retakeLeft) add(actions, "retakeSurvey", "retakeTest", test, lang);
        } else if (type == 3) {
            if (status.equals("notStarted") || status.equals("testRequired")) add(actions, "takeTest", "takeTest", test, lang);
            else if (status.equals("failedRetake")) add(actions, "retakeTest", "retakeTest", test, lang);
        } else {
            switch (status) {
                case "notStarted":
                    add(actions, "moduleStart", "moduleStart", String.format(start, "false"), lang);
                    break;
                case "inProgress":
                    add(actions, "resume", "moduleStart", String.format(start, "false"), lang);
                    add(actions, "StartOver", "StartOver", String.format(start, "true"), lang);
                    break;
                case "testRequired":
                    add(actions, "takeTest", "takeTest", test, lang);
                    add(actions, "review", "review", review, lang);
                    break;
                case "failedRetake":
                    add(actions, "retakeTest", "retakeTest", test, lang);
                    add(actions, "review", "review", review, lang);
                    break;
                case "expired":
                    add(actions, "StartOver", "StartOver", String.format(start, "true"), lang);
                    break;
                default: // passed, complete, failed
                    add(actions, "review", "review", review, lang);
                    if (assessment == null) add(actions, "StartOver", "StartOver", String.format(start, "true"), lang);
            }
        }
        if (actions.size() == 0) add(actions, "none", "none", "", lang);
        return actions;
    }

    private void add(JsonArray actions, String textKey, String linkType, String params, String lang) {
        JsonObject a = new JsonObject();
        a.addProperty("text", tr(root.getAsJsonObject("actionTexts").get(textKey), lang));
        a.addProperty("linkType", linkType);
        a.addProperty("params", params);
        actions.add(a);
    }

    // ------------------------------------------------------------------ events

    /** The user's event of a classroom module: the next upcoming one, else the latest past one. */
    private JsonObject eventOf(JsonObject user, JsonObject module) {
        if (module.get("courseTypeId").getAsInt() != 4) return null;
        JsonObject best = null;
        for (JsonObject e : eventsOf(user)) {
            if (!e.get("module").getAsString().equals(module.get("key").getAsString())) continue;
            int d = e.get("dayOffset").getAsInt();
            if (best == null) best = e;
            else {
                int b = best.get("dayOffset").getAsInt();
                if ((d >= 0 && (b < 0 || d < b)) || (d < 0 && b < 0 && d > b)) best = e;
            }
        }
        return best;
    }

    private List<JsonObject> eventsOf(JsonObject user) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("events"))
            if (e.getAsJsonObject().getAsJsonArray("registered").contains(user.get("id"))) events.add(e.getAsJsonObject());
        return events;
    }

    private String displayDate(LocalDate date, String lang) {
        return date.format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.forLanguageTag(lang)));
    }

    Reply events(JsonObject user, String start, String end, String lang) {
        LocalDate from, to;
        try {
            from = LocalDate.parse(start);
            to = LocalDate.parse(end);
        } catch (Exception e) {
            return new Reply(400, error("start and end must be yyyy-MM-dd dates."));
        }
        JsonArray list = new JsonArray();
        for (JsonObject e : eventsOf(user)) {
            LocalDate date = LocalDate.now().plusDays(e.get("dayOffset").getAsInt());
            if (date.isBefore(from) || date.isAfter(to)) continue;
            JsonObject course = courseIn(module(e.get("module").getAsString()), lang);
            JsonObject o = new JsonObject();
            o.addProperty("type", "event");
            o.addProperty("id", e.get("id").getAsLong());
            o.addProperty("title", tr(e.get("title"), lang));
            o.addProperty("start", date.toString());
            o.addProperty("end", "");
            o.addProperty("date", displayDate(date, lang));
            o.addProperty("startEndTime", e.get("time").getAsString());
            o.addProperty("courseId", course.get("id").getAsLong());
            o.addProperty("courseName", course.get("name").getAsString());
            o.addProperty("leaderName", e.get("leader").getAsString());
            o.addProperty("location", e.get("location").getAsString());
            o.addProperty("totalReg", e.getAsJsonArray("registered").size());
            addZoom(o, e);
            list.add(o);
        }
        // Plan deadlines are part of the calendar feed as "program" entries.
        for (JsonObject plan : plansOf(user)) {
            if (!plan.has("deadlineInDays")) continue;
            LocalDate date = LocalDate.now().plusDays(plan.get("deadlineInDays").getAsInt());
            if (date.isBefore(from) || date.isAfter(to)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("type", "program");
            o.addProperty("id", plan.get("id").getAsLong());
            o.addProperty("title", tr(plan.get("name"), lang));
            o.addProperty("start", date.toString());
            o.addProperty("end", "");
            o.addProperty("date", displayDate(date, lang));
            o.addProperty("isZoomMeeting", false);
            list.add(o);
        }
        List<JsonElement> sorted = new ArrayList<>();
        for (JsonElement e : list) sorted.add(e);
        sorted.sort((a, b) -> a.getAsJsonObject().get("start").getAsString().compareTo(b.getAsJsonObject().get("start").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonElement e : sorted) out.add(e);
        return new Reply(200, out);
    }

    private static void addZoom(JsonObject o, JsonObject event) {
        JsonObject zoom = event.getAsJsonObject("zoom");
        o.addProperty("isZoomMeeting", zoom != null);
        if (zoom != null) {
            o.addProperty("zoomMeetingId", zoom.get("id").getAsLong());
            o.addProperty("zoomMeetingPassword", zoom.get("password").getAsString());
            o.addProperty("zoomMeetingLink", zoom.get("link").getAsString());
        }
    }

    Reply eventDetails(JsonObject user, Map<String, String> q, String lang) {
        JsonObject e = find(root.getAsJsonArray("events"), "id", parseNum(q.get("eventId")));
        if (e == null) return new Reply(404, error("No such event."));
        if (!e.getAsJsonArray("registered").contains(user.get("id")))
            return new Reply(403, error("You are not registered for this event."));
        JsonObject module = module(e.get("module").getAsString());
        JsonObject course = q.containsKey("courseId") && course(parseNum(q.get("courseId"))) != null
                ? course(parseNum(q.get("courseId"))) : courseIn(module, lang);
        int offset = e.get("dayOffset").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("name", tr(e.get("title"), lang));
        o.addProperty("courseId", course.get("id").getAsLong());
        o.addProperty("courseName", course.get("name").getAsString());
        o.addProperty("leader", e.get("leader").getAsString());
        o.addProperty("locationName", e.get("location").getAsString());
        o.addProperty("locationId", e.get("id").getAsLong());
        o.addProperty("startDate", day(offset));
        o.addProperty("endDate", day(offset));
        o.addProperty("date", displayDate(LocalDate.now().plusDays(offset), lang));
        o.addProperty("startEndTime", e.get("time").getAsString());
        addZoom(o, e);
        o.addProperty("past", offset < 0);
        o.addProperty("current", offset == 0);
        o.addProperty("regSum", e.getAsJsonArray("registered").size());
        o.addProperty("maxReg", e.get("maxReg").getAsString());
        o.addProperty("openReg", offset >= 0 && e.getAsJsonArray("registered").size() < e.get("maxReg").getAsInt());
        o.addProperty("canReg", false);
        o.addProperty("canEdit", false);
        o.addProperty("waitList", false);
        o.addProperty("addAll", false);
        o.addProperty("ucsd", true);
        o.addProperty("userId", user.get("id").getAsLong());
        JsonArray users = new JsonArray();
        for (JsonElement id : e.getAsJsonArray("registered")) {
            JsonObject u = userById(id.getAsLong());
            JsonObject r = new JsonObject();
            r.addProperty("userId", id.getAsLong());
            r.addProperty("name", u.get("firstName").getAsString() + " " + u.get("lastName").getAsString());
            users.add(r);
        }
        o.add("users", users);
        return new Reply(200, o);
    }

    // ------------------------------------------------------------------ modules

    Reply moduleDetails(JsonObject user, long courseId, boolean extended, String lang) {
        JsonObject course = course(courseId);
        if (course == null) return new Reply(404, error("No module " + courseId + "."));
        JsonObject module = moduleOf(course);
        JsonObject o = new JsonObject();
        o.addProperty("id", courseId);
        o.addProperty("name", course.get("name").getAsString());
        o.addProperty("description", tr(course.get("description"), lang));
        if (course.has("topics")) o.addProperty("topics", course.get("topics").getAsString());
        if (module.has("pages")) o.addProperty("pages", module.get("pages").getAsInt());
        if (module.has("duration")) o.addProperty("duration", module.get("duration").getAsInt());
        o.addProperty("courseTypeId", module.get("courseTypeId").getAsInt());
        JsonObject moduleType = new JsonObject();
        moduleType.addProperty("id", module.get("moduleType").getAsString());
        o.add("moduleType", moduleType);
        JsonObject assessment = assessment(module);
        JsonArray tests = new JsonArray();
        if (assessment != null) {
            JsonObject t = new JsonObject();
            t.addProperty("id", assessment.get("id").getAsLong());
            t.addProperty("numQuestions", numbered(assessment));
            if (assessment.has("passingScore")) t.addProperty("passingScore", assessment.get("passingScore").getAsInt());
            tests.add(t);
        }
        o.add("tests", tests);
        if (extended) {
            JsonArray langs = new JsonArray();
            for (JsonElement c : module.getAsJsonArray("courses")) {
                JsonObject l = new JsonObject();
                String code = c.getAsJsonObject().get("lang").getAsString();
                l.addProperty("id", c.getAsJsonObject().get("id").getAsLong());
                l.addProperty("short", code.toUpperCase(Locale.ROOT));
                l.addProperty("name", root.getAsJsonObject("languages").get(code).getAsString());
                langs.add(l);
            }
            o.add("usedLanguages", langs);
            JsonArray tags = new JsonArray();
            if (module.has("tags"))
                for (JsonElement tag : module.getAsJsonArray("tags")) {
                    JsonObject t = new JsonObject();
                    t.addProperty("name", tag.getAsString());
                    tags.add(t);
                }
            o.add("contentTags", tags);
            JsonArray objectives = new JsonArray();
            if (course.has("objectives"))
                for (JsonElement text : course.getAsJsonArray("objectives")) {
                    JsonObject t = new JsonObject();
                    t.addProperty("text", text.getAsString());
                    objectives.add(t);
                }
            o.add("objectives", objectives);
            JsonArray ucsd = new JsonArray();
            JsonObject display = new JsonObject();
            display.addProperty("courseType", module.get("courseTypeId").getAsInt());
            display.add("actions", planWith(user, module) == null ? new JsonArray() : actions(user, module, course, lang));
            ucsd.add(display);
            o.add("userCourseStatusDisplay", ucsd);
        }
        return new Reply(200, o);
    }

    /** userCourseResult/create: starts or resumes a course, or lists its languages. */
    Reply startCourse(JsonObject user, JsonObject body, String lang) {
        if (body.has("userId") && parseNum(str(body, "userId", "")) != user.get("id").getAsLong())
            return new Reply(403, error("The course result belongs to another user."));
        JsonObject course = course(parseNum(str(body, "courseId", "")));
        if (course == null) return new Reply(404, error("No such course."));
        JsonObject module = moduleOf(course);
        if (planWith(user, module) == null) return new Reply(403, error("This module is not assigned to you."));
        int type = module.get("courseTypeId").getAsInt();
        if (type == 3 || type == 4 || type == 5) return new Reply(400, error("This module has no online course."));
        JsonObject o = new JsonObject();
        o.addProperty("courseId", course.get("id").getAsString());
        o.addProperty("courseName", course.get("name").getAsString());
        o.addProperty("courseType", type);
        o.addProperty("flashRequired", false);
        o.addProperty("internetExplorerRequired", false);
        JsonArray courses = module.getAsJsonArray("courses");
        if (courses.size() > 1 && !"true".equals(str(body, "languageSelected", ""))) {
            JsonArray languages = new JsonArray();
            for (JsonElement c : courses) {
                String code = c.getAsJsonObject().get("lang").getAsString();
                JsonObject l = new JsonObject();
                l.addProperty("id", c.getAsJsonObject().get("id").getAsLong());
                l.addProperty("lang", code);
                l.addProperty("langFull", root.getAsJsonObject("languages").get(code).getAsString());
                languages.add(l);
            }
            o.add("courseLanguages", languages);
            return new Reply(200, o);
        }
        JsonObject progress = progress(user, module);
        String status = progress.get("status").getAsString();
        boolean restart = "true".equals(str(body, "restart", "false"));
        if (restart || status.equals("notStarted") || status.equals("expired")) {
            progress.addProperty("status", "inProgress");
            progress.addProperty("page", 1);
        }
        int page = Math.max(1, num(progress, "page", 1));
        o.addProperty("restart", String.valueOf(restart));
        o.addProperty("redirectURL", "/ce/runtime/run?courseId=" + course.get("id").getAsLong() + "&page=" + page);
        o.addProperty("courseWidth", root.getAsJsonObject("course").get("width").getAsInt());
        o.addProperty("courseHeight", root.getAsJsonObject("course").get("height").getAsInt());
        return new Reply(200, o);
    }

    /** modules/review: the content of a course the user has gone through, without changing progress. */
    Reply review(JsonObject user, Map<String, String> q) {
        JsonObject course = course(parseNum(q.get("courseId")));
        if (course == null) return new Reply(404, error("No such course."));
        JsonObject module = moduleOf(course);
        if (planWith(user, module) == null) return new Reply(403, error("This module is not assigned to you."));
        if (!CONTENT_SEEN.contains(progress(user, module).get("status").getAsString()))
            return new Reply(409, error("Finish the module before reviewing it."));
        JsonObject o = new JsonObject();
        o.addProperty("courseId", course.get("id").getAsLong());
        o.addProperty("courseName", course.get("name").getAsString());
        o.addProperty("redirectURL", "/ce/runtime/run?courseId=" + course.get("id").getAsLong() + "&page=1&review=true");
        return new Reply(200, o);
    }

    /** A page of a course as the course player shows it; viewing pages moves the user's progress. */
    String coursePage(JsonObject user, long courseId, int page, boolean review) {
        JsonObject course = course(courseId);
        if (course == null) return null;
        JsonObject module = moduleOf(course);
        String lang = course.get("lang").getAsString();
        int pages = num(module, "pages", 1);
        page = Math.max(1, Math.min(page, pages));
        JsonObject assessment = assessment(module);
        if (!review && planWith(user, module) != null) {
            JsonObject progress = progress(user, module);
            if (progress.get("status").getAsString().equals("inProgress")) {
                progress.addProperty("page", page);
                if (page == pages) progress.addProperty("status", assessment == null ? "complete" : "testRequired");
            }
        }
        String text;
        if (page == 1) text = tr(course.get("description"), lang);
        else if (course.has("objectives")) {
            JsonArray objectives = course.getAsJsonArray("objectives");
            text = objectives.get((page - 2) % objectives.size()).getAsString();
        } else text = "<p>" + str(course, "topics", "") + "</p>";
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(course.get("name").getAsString()).append("</title></head><body>")
                .append("<h1>").append(course.get("name").getAsString()).append("</h1>")
                .append("<p>").append(page).append(" / ").append(pages).append("</p>").append(text);
        String run = base + "/ce/runtime/run?courseId=" + courseId + (review ? "&review=true" : "") + "&page=";
        if (page > 1) html.append("<p><a href=\"").append(run).append(page - 1).append("\">&lt;</a></p>");
        if (page < pages) html.append("<p><a href=\"").append(run).append(page + 1).append("\">&gt;</a></p>");
        if (module.has("files"))
            for (JsonElement f : module.getAsJsonArray("files"))
                html.append("<p><a href=\"").append(base).append("/ce/files/").append(f.getAsString())
                        .append("\" target=\"_blank\">").append(root.getAsJsonObject("files").getAsJsonObject(f.getAsString()).get("title").getAsString())
                        .append("</a></p>");
        if (module.has("links"))
            for (JsonElement l : module.getAsJsonArray("links"))
                html.append("<p><a href=\"").append(base).append("/ce/pages/").append(l.getAsString())
                        .append("\" target=\"_blank\">").append(root.getAsJsonObject("pages").getAsJsonObject(l.getAsString()).get("title").getAsString())
                        .append("</a></p>");
        if (page == pages) {
            // The app reacts to these addresses itself: the test page, the home page and the exit image.
            if (assessment != null && !review)
                html.append("<p><a href=\"").append(base).append("/lms.com/app/testTake.html?courseId=").append(courseId)
                        .append("\">").append(tr(root.getAsJsonObject("actionTexts").get("takeTest"), lang)).append("</a></p>");
            html.append("<p><a href=\"").append(base).append("/lms.com/app/home.html\">Home</a></p>");
        }
        html.append("<p><a href=\"#\" onclick=\"new Image().src='").append(base).append("/ce/images/exit_over.png';return false;\">Exit</a></p>");
        return html.append("</body></html>").toString();
    }

    // ------------------------------------------------------------------ tests and surveys

    private static boolean hasGroup(JsonObject q, int group) {
        if (!q.has("groupIds")) return false;
        for (JsonElement g : q.getAsJsonArray("groupIds"))
            if (g.getAsInt() == group) return true;
        return false;
    }

    /** Questions the app numbers: not descriptions (type 1), section titles (7) or grid rows (8). */
    private static int numbered(JsonObject assessment) {
        int n = 0;
        for (JsonElement e : assessment.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("type").getAsInt() != 1 && !hasGroup(q, 7) && !hasGroup(q, 8)) n++;
        }
        return n;
    }

    private JsonObject pageStrings(String lang) {
        JsonObject all = root.getAsJsonObject("pageStrings");
        return (all.has(lang) ? all.getAsJsonObject(lang) : all.getAsJsonObject("en")).deepCopy();
    }

    Reply assessmentDetails(JsonObject user, String courseIdParam, boolean startTest, String uiLang) {
        JsonObject course = course(parseNum(courseIdParam));
        JsonObject module = course == null ? null : moduleOf(course);
        JsonObject assessment = module == null ? null : assessment(module);
        if (assessment == null) return new Reply(404, error("No test for course " + courseIdParam + "."));
        JsonObject o = new JsonObject();
        if (planWith(user, module) == null) {
            o.addProperty("errorCode", 60);
            return new Reply(200, o);
        }
        String lang = course.get("lang").getAsString();
        JsonObject progress = progress(user, module);
        o.addProperty("errorCode", 0);
        o.addProperty("testType", assessment.get("testType").getAsInt());
        o.addProperty("testName", course.get("name").getAsString());
        o.addProperty("courseName", course.get("name").getAsString());
        o.addProperty("courseId", course.get("id").getAsLong());
        o.addProperty("assessmentId", assessment.get("id").getAsLong());
        o.addProperty("userId", user.get("id").getAsLong());
        if (assessment.has("passingScore")) o.addProperty("passingScore", assessment.get("passingScore").getAsInt());
        o.addProperty("testTimeout", num(assessment, "timeout", 0));
        o.addProperty("numQuestions", numbered(assessment));
        o.addProperty("numAttempts", num(progress, "attempts", 0));
        o.addProperty("repeatNumber", num(assessment, "repeat", 1));
        o.addProperty("cookieFound", false);
        o.add("pageStrings", pageStrings(uiLang));
        if (startTest && num(progress, "attempts", 0) >= num(assessment, "repeat", 1)) {
            o.addProperty("errorCode", 61);
            o.addProperty("errorMessage", "No attempts left.");
        } else if (startTest) {
            long start = System.currentTimeMillis();
            String key = user.get("id").getAsLong() + ":" + module.get("key").getAsString();
            if (!testStarts.containsKey(key)) testStarts.put(key, new HashSet<Long>());
            testStarts.get(key).add(start);
            o.addProperty("testStart", start);
            JsonArray questions = new JsonArray();
            for (JsonElement e : assessment.getAsJsonArray("questions")) {
                JsonObject src = e.getAsJsonObject();
                JsonObject q = new JsonObject();
                q.addProperty("id", src.get("id").getAsLong());
                q.addProperty("type", src.get("type").getAsInt());
                q.addProperty("text", tr(src.get("text"), lang));
                JsonArray groups = new JsonArray();
                if (src.has("groupIds")) for (JsonElement g : src.getAsJsonArray("groupIds")) groups.add(g.getAsInt());
                q.add("groupIds", groups);
                q.addProperty("hasRows", hasGroup(src, 8));
                if (src.has("answers")) {
                    JsonArray answers = new JsonArray();
                    for (JsonElement a : src.getAsJsonArray("answers")) {
                        JsonObject answer = new JsonObject();
                        answer.addProperty("id", a.getAsJsonObject().get("id").getAsLong());
                        answer.addProperty("text", tr(a.getAsJsonObject().get("text"), lang));
                        answers.add(answer);
                    }
                    q.add("answers", answers);
                }
                questions.add(q);
            }
            o.add("questions", questions);
        }
        return new Reply(200, o);
    }

    /** The answer ids submitted for a question: question_<id>, or question_<id>_<n> for checkboxes. */
    private static Set<Long> chosen(JsonObject q, Map<String, String> form) {
        Set<Long> ids = new TreeSet<>();
        String key = "question_" + q.get("id").getAsLong();
        for (Map.Entry<String, String> f : form.entrySet())
            if (hasGroup(q, 6) ? f.getKey().startsWith(key + "_") : f.getKey().equals(key)) {
                long id = parseNum(f.getValue());
                if (id > 0) ids.add(id);
            }
        return ids;
    }

    private String answerTexts(JsonObject q, Set<Long> ids, String lang) {
        List<String> texts = new ArrayList<>();
        if (q.has("answers"))
            for (JsonElement a : q.getAsJsonArray("answers"))
                if (ids.contains(a.getAsJsonObject().get("id").getAsLong())) texts.add(tr(a.getAsJsonObject().get("text"), lang));
        return String.join("<br>", texts);
    }

    Reply submit(JsonObject user, Map<String, String> form, String uiLang) {
        JsonObject course = course(parseNum(form.get("courseId")));
        JsonObject module = course == null ? null : moduleOf(course);
        JsonObject assessment = module == null ? null : assessment(module);
        JsonObject o = new JsonObject();
        if (course != null) o.addProperty("courseName", course.get("name").getAsString());
        if (assessment == null || parseNum(form.get("assessmentId")) != assessment.get("id").getAsLong()) {
            o.addProperty("errorCode", 2);
            o.addProperty("errorMessage", "Unknown course or assessment.");
            return new Reply(200, o);
        }
        if (parseNum(form.get("userId")) != user.get("id").getAsLong())
            return new Reply(403, error("The answers belong to another user."));
        Set<Long> starts = testStarts.get(user.get("id").getAsLong() + ":" + module.get("key").getAsString());
        long testStart = parseNum(form.get("testStart"));
        if (starts == null || !starts.remove(testStart)) {
            o.addProperty("errorCode", 3);
            o.addProperty("errorMessage", "This attempt was never started or was already submitted.");
            return new Reply(200, o);
        }
        String lang = course.get("lang").getAsString();
        ZoneId zone;
        try {
            zone = ZoneId.of(form.containsKey("timezone") ? form.get("timezone") : "UTC");
        } catch (Exception e) {
            zone = ZoneId.of("UTC");
        }
        JsonObject progress = progress(user, module);
        int attempts = num(progress, "attempts", 0) + 1;
        progress.addProperty("attempts", attempts);
        JsonObject record = new JsonObject();
        record.addProperty("username", user.get("username").getAsString());
        record.addProperty("courseId", course.get("id").getAsLong());
        record.addProperty("assessmentId", assessment.get("id").getAsLong());
        record.addProperty("testStart", testStart);
        record.addProperty("timezone", zone.getId());
        JsonObject answers = new JsonObject();
        JsonObject comments = new JsonObject();
        for (JsonElement e : assessment.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            String id = q.get("id").getAsString();
            Set<Long> ids = chosen(q, form);
            if (!ids.isEmpty() && q.get("type").getAsInt() != 5) answers.addProperty(id, answerTexts(q, ids, lang));
            if (form.containsKey("feedback" + id) && !form.get("feedback" + id).trim().isEmpty())
                comments.addProperty(id, form.get("feedback" + id).trim());
        }
        record.add("answers", answers);
        record.add("comments", comments);
        o.addProperty("errorCode", 0);
        o.addProperty("testType", assessment.get("testType").getAsInt());
        o.addProperty("curDate", ZonedDateTime.now(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        o.add("pageStrings", pageStrings(uiLang));
        if (assessment.get("testType").getAsInt() == 3) {
            progress.addProperty("status", "complete");
            surveyResponses.add(record);
            o.addProperty("numQuestions", numbered(assessment));
            o.add("wrongAnswerList", new JsonArray());
            return new Reply(200, o);
        }
        int scored = 0, right = 0;
        JsonArray wrong = new JsonArray();
        for (JsonElement e : assessment.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (!q.has("correct")) continue;
            scored++;
            Set<Long> correct = new TreeSet<>();
            for (JsonElement c : q.getAsJsonArray("correct")) correct.add(c.getAsLong());
            Set<Long> ids = chosen(q, form);
            if (ids.equals(correct)) right++;
            else {
                JsonObject w = new JsonObject();
                w.addProperty("questionText", tr(q.get("text"), lang));
                w.addProperty("answerText", ids.isEmpty() ? "-" : answerTexts(q, ids, lang));
                w.addProperty("feedback", tr(q.get("feedback"), lang));
                wrong.add(w);
            }
        }
        double percentage = scored == 0 ? 100.0 : right * 100.0 / scored;
        int passingScore = num(assessment, "passingScore", 0);
        boolean passed = percentage >= passingScore;
        boolean locked = !passed && attempts >= num(assessment, "repeat", 1);
        String status = passed ? "passed" : locked ? "failed" : "failedRetake";
        progress.addProperty("status", status);
        o.addProperty("numQuestions", scored);
        o.addProperty("rightAnswers", right);
        o.addProperty("wrongAnswers", scored - right);
        o.addProperty("percentage", percentage);
        o.addProperty("passingScore", passingScore);
        o.addProperty("grade", passed ? "PASS" : "FAIL");
        o.addProperty("passedfailed", passed ? "passed" : "failed");
        o.addProperty("evalTries", attempts);
        o.addProperty("locked", locked);
        o.add("ucrStatus", statusId(status));
        o.add("wrongAnswerList", wrong);
        record.addProperty("percentage", percentage);
        record.addProperty("grade", passed ? "PASS" : "FAIL");
        testResults.add(record);
        return new Reply(200, o);
    }

    // ------------------------------------------------------------------ pages

    /** The privacy page at this path, or null. The text sits inside <div class="col-center">. */
    String privacyPage(String path) {
        for (JsonElement e : root.getAsJsonArray("privacy")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("path").getAsString().equals(path)) continue;
            return "<html lang=\"" + p.get("lang").getAsString() + "\"><head><meta charset=\"utf-8\"><title>"
                    + p.get("title").getAsString() + "</title></head><body><header><nav>LMS</nav></header>"
                    + "<div class=\"col-center\">" + p.get("html").getAsString() + "</div>"
                    + "<footer>&copy; " + LocalDate.now().getYear() + "</footer></body></html>";
        }
        return null;
    }

    boolean isPrivacyPath(String path) {
        for (JsonElement e : root.getAsJsonArray("privacy"))
            if (e.getAsJsonObject().get("path").getAsString().equals(path)) return true;
        return false;
    }

    /** A linked web page of the data, or null. */
    String linkedPage(String name) {
        JsonObject pages = root.getAsJsonObject("pages");
        if (!pages.has(name)) return null;
        JsonObject p = pages.getAsJsonObject(name);
        return "<html><head><meta charset=\"utf-8\"><title>" + p.get("title").getAsString() + "</title></head><body><h1>"
                + p.get("title").getAsString() + "</h1>" + tr(p.get("html"), "en") + "</body></html>";
    }

    /** Title and lines of a PDF of the data, or null. */
    JsonObject file(String name) {
        JsonObject files = root.getAsJsonObject("files");
        return files.has(name) ? files.getAsJsonObject(name) : null;
    }

    /** "#rrggbb" colour of an image of the data, or null. */
    String imageColour(String name) {
        JsonObject images = root.getAsJsonObject("images");
        return images.has(name) ? images.get(name).getAsString() : null;
    }
}
