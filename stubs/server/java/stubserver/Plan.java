// Stand-in back-end (stubs/server), plan/textbook area: the seed's textbooks, units, weeks, tasks and task items;
// each user's textbook list, week and free-practice unlocks (paid with energy), footprints and progress.
// The paid-textbook and trial checks (CheckPayFree, CheckExperienceClass) always refuse.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.fail;
import static stubserver.Store.list;
import static stubserver.Store.n;
import static stubserver.Store.o;
import static stubserver.Store.s;
import static stubserver.Store.strs;

final class Plan {

    static final int UNLOCK_POWER = 5;
    private static final String[] MODULES = {"", "单词拼背", "词汇", "句型", "语篇", "知识点", "写作", "综合", "听写"};

    static void register() {
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                Set<String> mine = new HashSet<>();
                for (JsonObject b : myBooks(u)) mine.add(s(b, "TextBookId"));
                JsonArray l = new JsonArray();
                for (JsonObject b : list(Store.seed, "textbooks")) {
                    boolean trial = n(b, "TextBookType") == 7;
                    if (!r.p("Type").isEmpty() && trial != r.p("Type").equals("7")) continue;
                    if (!s(b, "Name").contains(r.p("TextBookName")) || !inRegion(b, r.p("RegionId"))) continue;
                    l.add(o("TextBookId", s(b, "TextBookId"), "Name", s(b, "Name"), "Img", s(b, "Img"), "Type", n(b, "Type"),
                            "IsTrial", n(b, "IsTrial"), "TextBookIsAdd", mine.contains(s(b, "TextBookId")) ? 1 : 0));
                }
                if (l.size() == 0 && !r.p("RegionId").isEmpty()) throw fail("该地区暂无教材");
                return l;
            }
        }, "/api/TextBook/GetTextBookListByRegion");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonArray l = new JsonArray();
                for (String m : strs(book(r.p("TextBookId")), "LearningModes")) l.add(o("LearningMode", Integer.parseInt(m)));
                return l;
            }
        }, "/api/TextBook/GetLearningModeByTextBookId");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                List<JsonObject> books = myBooks(u);
                if (books.isEmpty()) throw new Store.Fail(0, "暂无教材，请先添加教材");
                JsonArray l = new JsonArray();
                for (JsonObject b : books) {
                    JsonObject tb = book(s(b, "TextBookId"));
                    l.add(o("TextBookItemId", s(b, "TextBookItemId"), "ClassId", s(b, "ClassId"), "ClassName", s(b, "ClassName"),
                            "TextBookId", s(tb, "TextBookId"), "TextBookName", s(tb, "Name"), "Type", n(tb, "Type"), "TeachingPlanId", s(tb, "TeachingPlanId"),
                            "IsLastedUse", s(b, "TextBookItemId").equals(lastUsed(u)), "DisplayOrder", n(b, "DisplayOrder"), "Img", s(tb, "Img")));
                }
                return l;
            }
        }, "/api/TextBook/MyTextBookList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                JsonObject tb = book(r.p("TextBookId"));
                for (JsonObject b : myBooks(u))
                    if (s(b, "TextBookId").equals(s(tb, "TextBookId")) && s(b, "ClassId").isEmpty()) throw fail("该教材已添加");
                String id = Store.id("mb");
                Store.<JsonObject>table("mybooks").put(id, o("TextBookItemId", id, "UserId", s(u, "UserId"), "TextBookId", s(tb, "TextBookId"),
                        "LearningMode", r.i("LearningMode", 1)));
                Store.<String>table("lastbook").put(s(u, "UserId"), id);
                return Reply.api(true, 0, "教材添加成功", id);
            }
        }, "/api/TextBook/CreateMyTextBook");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject b = Store.<JsonObject>table("mybooks").get(r.p("TextBookItemId"));
                if (b == null || !s(b, "UserId").equals(s(r.me(), "UserId"))) throw fail("教材不存在");
                Store.table("mybooks").remove(r.p("TextBookItemId"));
                return Reply.api(true, 0, "删除成功", null);
            }
        }, "/api/TextBook/DeleteMyTextBook");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                for (String pair : r.p("TextBookItemIdWithIndex").split("\\|")) {
                    int i = pair.lastIndexOf('_');
                    if (i > 0) Store.<Integer>table("order").put(s(u, "UserId") + "|" + pair.substring(0, i), Integer.parseInt(pair.substring(i + 1)));
                }
                return Reply.api(true, 0, "排序已保存", null);
            }
        }, "/api/TextBook/SaveMyTextBookSort");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                ctx(u, r.p("TextBookItemId"));
                Store.<String>table("lastbook").put(s(u, "UserId"), r.p("TextBookItemId"));
                return Reply.api(true, 0, "", null);
            }
        }, "/api/TextBook/RecondPlanTextBook");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                JsonObject b = ctx(u, r.p("TextBookItemId"));
                JsonObject tb = book(s(b, "TextBookId"));
                JsonObject info = head(u, b, tb);
                info.addProperty("ActivityType", n(tb, "ActivityType"));
                info.addProperty("CheckValidityPeriod", n(tb, "CheckValidityPeriod"));
                info.addProperty("IsTrial", n(tb, "IsTrial"));
                info.addProperty("TextBookId", s(tb, "TextBookId"));
                info.addProperty("Type", n(tb, "Type"));
                info.addProperty("TextBookType", n(tb, "TextBookType"));
                info.addProperty("DefaultWeekIndex", defaultWeek(u, b, tb));
                return info;
            }
        }, "/api/TextBook/TeachingPlanWeekInfo");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                JsonArray l = new JsonArray();
                for (JsonObject b : myBooks(u)) l.add(head(u, b, book(s(b, "TextBookId"))));
                if (l.size() == 0) throw new Store.Fail(0, "暂无教学规划");
                return l;
            }
        }, "/api/TextBook/TeachingPlanWeekList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject tb = book(r.p("TextBookId"));
                JsonArray l = new JsonArray();
                for (JsonObject w : list(tb, "weeks"))
                    l.add(o("WeekIndex", n(w, "WeekIndex"), "WeekIndexName", s(w, "WeekIndexName"), "Name", s(unit(s(w, "TextBookUnitId")), "Name"), "TextBookUnitId", s(w, "TextBookUnitId")));
                return o("TeachingPlanId", s(tb, "TeachingPlanId"), "WeekList", l);
            }
        }, "/api/TextBook/WeekList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonArray l = new JsonArray();
                for (JsonObject un : list(book(r.p("TextBookId")), "units"))
                    l.add(o("TextBookUnitId", s(un, "TextBookUnitId"), "Name", s(un, "Name"), "Img", s(un, "Img")));
                return l;
            }
        }, "/api/TextBook/TextBookUnitList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return taskRows(strs(unit(r.p("TextBookUnitId")), "tasks"));
            }
        }, "/api/TextBook/GetTeachingTaskList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return taskRows(strs(week(bookOfPlan(r.p("TeachingPlanId")), r.i("WeekIndex", 0)), "tasks"));
            }
        }, "/api/TextBook/TeachingPlanWeekTaskList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return taskList(r, r.me());
            }
        }, "/api/TextBook/TeachingTaskList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                String key = s(u, "UserId") + "|" + r.p("ClassTextBookIdOrMyTextBookId") + "|" + r.p("WeekIndex");
                Map<String, Boolean> unlocks = Store.table("weekunlocks");
                if (!unlocks.containsKey(key)) {
                    Home.spend(u, UNLOCK_POWER);
                    unlocks.put(key, true);
                }
                return Reply.api(true, 0, "解锁成功", null);
            }
        }, "/api/TextBook/TeachingTaskWeekUnlock");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                JsonObject b = ctx(u, r.p("ClassTextBookIdOrMyTextBookId"));
                JsonObject tb = book(s(b, "TextBookId"));
                boolean open = weekOpen(u, b, tb, week(tb, r.i("WeekIndex", 0)));
                return Reply.api(true, open ? 0 : 1, open ? "" : "本周未解锁，是否使用" + UNLOCK_POWER + "个能量块解锁？", null);
            }
        }, "/api/TextBook/BeforeGoTeachingTaskList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                Set<Integer> codes = new java.util.TreeSet<>();
                for (String t : strs(unit(r.p("TextBookUnitId")), "tasks")) for (JsonObject it : list(task(t), "items")) codes.add(n(it, "KnowledgeModuleCode"));
                JsonArray l = new JsonArray();
                for (int c : codes) l.add(o("KnowledgeModule", c, "Name", MODULES[c]));
                return l;
            }
        }, "/api/TextBook/KnowledgeModuleList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return taskItems(r, r.me());
            }
        }, "/api/TextBook/TeachingTaskItemPlus");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                item(r.p("TeachingTaskItemId"));
                footprints(u, r.p("ClassTextBookIdOrMyTextBookId"), r.p("TeachingTaskId")).add(r.p("TeachingTaskItemId"));
                return Reply.api(true, 0, "", null);
            }
        }, "/api/TeachingTask/TeachingTaskItemFootPrint");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                unit(r.p("TextBookUnitId"));
                boolean open = Store.table("freeunlocks").containsKey(s(u, "UserId") + "|" + r.p("TextBookUnitId"));
                return Reply.api(true, open ? 0 : 1, open ? "" : "本单元自由练习未解锁，是否使用" + UNLOCK_POWER + "个能量块解锁？", null);
            }
        }, "/api/Freiarbeit/doFreiarbeit");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                unit(r.p("TextBookUnitId"));
                String key = s(u, "UserId") + "|" + r.p("TextBookUnitId");
                if (!Store.table("freeunlocks").containsKey(key)) {
                    Home.spend(u, UNLOCK_POWER);
                    Store.<Boolean>table("freeunlocks").put(key, true);
                }
                return Reply.api(true, 0, "解锁成功", null);
            }
        }, "/api/Freiarbeit/FreiarbeitUnLock");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonArray l = new JsonArray();
                for (JsonObject w : list(book(r.p("TextBookId")), "weeks")) {
                    JsonArray tasks = new JsonArray();
                    for (String t : strs(w, "tasks"))
                        tasks.add(o("TextBookUnit", s(unit(s(w, "TextBookUnitId")), "Name"), "TextBookUnitPart", s(w, "TeachingContent"), "TaskName", s(task(t), "Name")));
                    l.add(o("WeekIndex", n(w, "WeekIndex"), "WeekIndexName", s(w, "WeekIndexName"), "TeachingTaskList", tasks));
                }
                return l;
            }
        }, "/api/Teacher/WeekTeachingPlanList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                Set<String> qs = new LinkedHashSet<>();
                for (String t : strs(unit(r.p("TextBookUnitId")), "tasks")) qs.addAll(taskQuestions(t));
                Map<String, JsonArray> byKp = new java.util.LinkedHashMap<>();
                for (String q : qs) {
                    String kp = s(Exams.question(q), "Kp");
                    if (!byKp.containsKey(kp)) byKp.put(kp, new JsonArray());
                    byKp.get(kp).add(o("QuestionId", q, "Video", s(Knowledge.point(kp), "video")));
                }
                JsonArray l = new JsonArray();
                for (Map.Entry<String, JsonArray> k : byKp.entrySet())
                    l.add(o("Name", s(Knowledge.point(k.getKey()), "kpName"), "TargetId", k.getKey(), "Video", s(Knowledge.point(k.getKey()), "video"), "QuestionList", k.getValue()));
                return l;
            }
        }, "/api/TeachingTask/ExplainVideoList");
        // Paid textbooks and trial classes stay locked: these checks never pass.
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                throw fail("充值后解锁本教材");
            }
        }, "/api/User/CheckPayFree");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                throw fail("体验已结束，充值后解锁");
            }
        }, "/api/ClassInfo/CheckExperienceClass");
    }

    // ---- seed lookups ----

    /** Whether the book is sold in the region or a region above it; one without Regions is sold everywhere, and no region asks for all. */
    private static boolean inRegion(JsonObject b, String regionId) {
        if (regionId.isEmpty() || !b.has("Regions")) return true;
        List<JsonObject> all = list(Store.seed, "regions");
        for (JsonObject g = Store.find(all, "RegionId", regionId); g != null; g = Store.find(all, "RegionId", s(g, "ParentId")))
            if (strs(b, "Regions").contains(s(g, "RegionId"))) return true;
        return false;
    }

    static JsonObject book(String id) {
        return Store.seedItem("textbooks", "TextBookId", id, "教材");
    }

    static JsonObject bookOfPlan(String planId) {
        return Store.seedItem("textbooks", "TeachingPlanId", planId, "教学规划");
    }

    static JsonObject unit(String id) {
        for (JsonObject b : list(Store.seed, "textbooks")) {
            JsonObject un = Store.find(list(b, "units"), "TextBookUnitId", id);
            if (un != null) return un;
        }
        throw fail("单元不存在");
    }

    static JsonObject bookOfUnit(String unitId) {
        for (JsonObject b : list(Store.seed, "textbooks")) if (Store.find(list(b, "units"), "TextBookUnitId", unitId) != null) return b;
        throw fail("单元不存在");
    }

    static JsonObject week(JsonObject tb, int index) {
        for (JsonObject w : list(tb, "weeks")) if (n(w, "WeekIndex") == index) return w;
        throw fail("教学周Id错误");
    }

    static JsonObject task(String id) {
        return Store.seedItem("tasks", "TeachingTaskId", id, "任务");
    }

    /** The id of the textbook holding the task, "" if none. */
    static String bookOfTask(String taskId) {
        for (JsonObject b : list(Store.seed, "textbooks"))
            for (JsonObject un : list(b, "units")) if (strs(un, "tasks").contains(taskId)) return s(b, "TextBookId");
        return "";
    }

    static JsonObject item(String id) {
        for (JsonObject t : list(Store.seed, "tasks")) {
            JsonObject it = Store.find(list(t, "items"), "TeachingTaskItemId", id);
            if (it != null) return it;
        }
        throw fail("任务内容不存在");
    }

    static String taskOfItem(String itemId) {
        for (JsonObject t : list(Store.seed, "tasks")) if (Store.find(list(t, "items"), "TeachingTaskItemId", itemId) != null) return s(t, "TeachingTaskId");
        return "";
    }

    static List<String> itemQuestions(String itemId) {
        JsonObject it = item(itemId);
        return it.has("questions") ? strs(it, "questions") : strs(it, "exam");
    }

    /** A task's practice: its own question list, else its items' questions. */
    static List<String> taskQuestions(String taskId) {
        JsonObject t = task(taskId);
        if (t.has("questions")) return strs(t, "questions");
        Set<String> q = new LinkedHashSet<>();
        for (JsonObject it : list(t, "items")) q.addAll(itemQuestions(s(it, "TeachingTaskItemId")));
        return new ArrayList<>(q);
    }

    // ---- the user's textbooks ----

    /** The user's textbooks, own ones and those of their classes, in display order. */
    static List<JsonObject> myBooks(final JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : Store.<JsonObject>table("mybooks").values()) if (s(b, "UserId").equals(s(u, "UserId"))) l.add(b);
        l.addAll(Classes.classBooks(u));
        final Map<String, Integer> order = Store.table("order");
        for (int i = 0; i < l.size(); i++) {
            JsonObject b = l.get(i).deepCopy();
            Integer o = order.get(s(u, "UserId") + "|" + s(b, "TextBookItemId"));
            b.addProperty("DisplayOrder", o != null ? o : i);
            l.set(i, b);
        }
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return n(a, "DisplayOrder") - n(b, "DisplayOrder");
            }
        });
        return l;
    }

    /** A ClassTextBookIdOrMyTextBookId of the user. */
    static JsonObject ctx(JsonObject u, String id) {
        JsonObject b = Store.find(myBooks(u), "TextBookItemId", id);
        if (b == null) throw fail("教材不存在");
        return b;
    }

    private static String lastUsed(JsonObject u) {
        String last = Store.<String>table("lastbook").get(s(u, "UserId"));
        return last == null ? "" : last;
    }

    /** The week plan of one of the user's textbooks (TeachingPlanWeekList row / TeachingPlanWeekInfo head). */
    private static JsonObject head(JsonObject u, JsonObject b, JsonObject tb) {
        String id = s(b, "TextBookItemId");
        int def = defaultWeek(u, b, tb);
        JsonArray weeks = new JsonArray();
        for (JsonObject w : list(tb, "weeks"))
            weeks.add(o("TextBookUnitPartId", s(w, "TextBookUnitId") + "-" + n(w, "WeekIndex"), "TeachingPlanId", s(tb, "TeachingPlanId"),
                    "WeekIndex", n(w, "WeekIndex"), "WeekIndexName", s(w, "WeekIndexName"), "TeachingContent", s(w, "TeachingContent"),
                    "TeachingResult", s(w, "TeachingResult"), "IsDefault", n(w, "WeekIndex") == def, "AllowReview", true, "AllowPreview", true,
                    "Enabled", true, "Free", Store.n(w, "Free") == 1 || Store.table("weekunlocks").containsKey(s(u, "UserId") + "|" + id + "|" + n(w, "WeekIndex"))));
        boolean cls = !s(b, "ClassId").isEmpty();
        return o("ClassName", s(b, "ClassName"), "ClassId", s(b, "ClassId"), "TextBookName", s(tb, "Name"), "ClassTextBookId", cls ? id : "",
                "ClassTextBookIdOrMyTextBookId", id, "IsDefault", id.equals(lastUsed(u)), "TeachingPlanWeekInfoList", weeks);
    }

    /** A class's start week, else the last week the user has worked in, else the first. */
    private static int defaultWeek(JsonObject u, JsonObject b, JsonObject tb) {
        int def = n(list(tb, "weeks").get(0), "WeekIndex");
        if (n(b, "WeekIndex") > 0) def = n(b, "WeekIndex");
        for (JsonObject w : list(tb, "weeks"))
            for (String t : strs(w, "tasks")) if (!footprints(u, s(b, "TextBookItemId"), t).isEmpty()) def = n(w, "WeekIndex");
        return def;
    }

    private static boolean weekOpen(JsonObject u, JsonObject b, JsonObject tb, JsonObject w) {
        return n(w, "WeekIndex") == n(list(tb, "weeks").get(0), "WeekIndex") || n(w, "Free") == 1
                || Store.table("weekunlocks").containsKey(s(u, "UserId") + "|" + s(b, "TextBookItemId") + "|" + n(w, "WeekIndex"));
    }

    static Set<String> footprints(JsonObject u, String ctb, String taskId) {
        Map<String, Set<String>> f = Store.table("footprints");
        String key = s(u, "UserId") + "|" + ctb + "|" + taskId;
        if (!f.containsKey(key)) f.put(key, new HashSet<String>());
        return f.get(key);
    }

    private static JsonArray taskRows(List<String> ids) {
        JsonArray l = new JsonArray();
        int no = 1;
        for (String id : ids) {
            JsonObject t = task(id);
            l.add(o("TeachingTaskId", id, "No", String.valueOf(no++), "Name", s(t, "Name"), "Type", n(t, "Type")));
        }
        return l;
    }

    /** Share of a task done: items visited, or for an exercise task its best score. */
    private static float done(JsonObject u, String ctb, JsonObject t) {
        List<JsonObject> items = list(t, "items");
        if (!items.isEmpty()) return Math.min(1f, (float) footprints(u, ctb, s(t, "TeachingTaskId")).size() / items.size());
        int best = 0;
        for (Exams.Exam e : Exams.exams().values())
            if (e.submitted && e.userId.equals(s(u, "UserId")) && s(e.target, "TeachingTaskId").equals(s(t, "TeachingTaskId"))) best = Math.max(best, e.score());
        return best / 100f;
    }

    private static JsonObject taskList(Req r, JsonObject u) {
        String ctb = r.p("ClassTextBookIdOrMyTextBookId");
        JsonObject tb = bookOfPlan(r.p("TeachingPlanId"));
        JsonObject w = week(tb, r.i("WeekIndex", 0));
        List<String> ids = strs(w, "tasks");
        if (ids.isEmpty()) throw fail("任务为空");
        JsonArray infos = new JsonArray();
        float sum = 0;
        for (String id : ids) {
            JsonObject t = task(id);
            float d = done(u, ctb, t);
            sum += d;
            infos.add(o("TeachingTaskId", id, "Name", s(t, "Name"), "Level", n(t, "Level"), "CompleteLevel", Math.round(d * n(t, "Level")), "Type", n(t, "Type")));
        }
        return o("ClassTextBookIdOrMyTextBookId", ctb, "TextBookId", s(tb, "TextBookId"), "TextBookUnitId", s(w, "TextBookUnitId"),
                "TextBookName", s(tb, "Name"), "TextBookUnitName", s(unit(s(w, "TextBookUnitId")), "Name"), "WeekIndex", n(w, "WeekIndex"),
                "WeekIndexName", s(w, "WeekIndexName"), "Percentage", sum / ids.size(), "TeachingTaskInfos", infos);
    }

    /** Task items (bType 1/5: a task's items after the cursor; bType 3: a unit's free practice or, for a word book, its words). */
    private static Object taskItems(Req r, JsonObject u) {
        JsonArray l = new JsonArray();
        String cursor = r.p("bType").equals("3") ? r.p("FreiarbeitId") : r.p("TeachingTaskItemId");
        List<JsonObject> items = new ArrayList<>();
        if (r.p("bType").equals("3")) {
            JsonObject un = unit(r.p("TextBookUnitId"));
            JsonObject tb = bookOfUnit(r.p("TextBookUnitId"));
            if (n(tb, "Type") == 2) {
                for (String w : strs(un, "words")) {
                    JsonObject wv = Words.lms(w);
                    wv.addProperty("untiPos", list(tb, "units").indexOf(un)); // the unit's place in the book
                    l.add(wv);
                }
                return l;
            }
            for (String t : strs(un, "tasks"))
                for (JsonObject it : list(task(t), "items"))
                    if (r.i("KnowledgeModule", 0) == 0 || n(it, "KnowledgeModuleCode") == r.i("KnowledgeModule", 0)) items.add(it);
        } else {
            items = list(task(r.p("TeachingTaskId")), "items");
        }
        int at = -1;
        for (int i = 0; i < items.size(); i++) if (s(items.get(i), "TeachingTaskItemId").equals(cursor)) at = i;
        if (!cursor.isEmpty() && at < 0) throw fail("任务内容不存在");
        List<JsonObject> page = cursor.isEmpty() ? items : "Prev".equals(r.p("Type"))
                ? items.subList(Math.max(0, at - 1), at) : items.subList(at + 1, Math.min(items.size(), at + 2));
        if (page.isEmpty()) return null;
        String taskId = r.p("TeachingTaskId"), ctb = r.p("ClassTextBookIdOrMyTextBookId");
        for (JsonObject it : page) {
            String id = s(it, "TeachingTaskItemId"), tid = taskId.isEmpty() ? taskOfItem(id) : taskId;
            JsonObject v = Store.without(it, "questions", "words", "exam");
            v.addProperty("TeachingTaskId", tid);
            v.addProperty("FreiarbeitId", id);
            v.addProperty("ClassTextBookIdOrMyTextBookId", ctb);
            v.addProperty("IsHideTitle", false);
            v.addProperty("IsExistQuestion", it.has("questions") && !strs(it, "questions").isEmpty());
            if (it.has("exam")) {
                Exams.Exam e = null;
                for (Exams.Exam x : Exams.exams().values())
                    if (!x.submitted && x.userId.equals(s(u, "UserId")) && s(x.target, "TeachingTaskItemId").equals(id) && s(x.target, "ClassTextBookIdOrMyTextBookId").equals(ctb)) e = x;
                if (e == null) e = Exams.create(u, 5, s(it, "Name"), strs(it, "exam"), "TeachingTaskId", tid, "TeachingTaskItemId", id, "ClassTextBookIdOrMyTextBookId", ctb);
                v.addProperty("StudentExaminationId", e.id);
                v.add("QuestionList", Exams.itemQuestions(e));
            }
            Object shown = v;
            if (it.has("words")) {
                JsonArray words = new JsonArray();
                for (String w : strs(it, "words")) {
                    JsonObject wv = Words.lms(w);
                    for (Map.Entry<String, com.google.gson.JsonElement> e : v.entrySet()) if (!wv.has(e.getKey())) wv.add(e.getKey(), e.getValue());
                    words.add(wv);
                }
                shown = words;
            }
            l.add(o("KnowledgeModuleCode", n(it, "KnowledgeModuleCode"), "TeachingTaskItem", shown));
        }
        return l;
    }
}
