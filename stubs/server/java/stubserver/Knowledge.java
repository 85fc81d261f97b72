// Stand-in back-end (stubs/server), knowledge area: the seed's 3-level knowledge-point tree (its ids are also the
// questions' KnowledgePointCategory ids), point details and videos, search, and each user's saved points.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.list;
import static stubserver.Store.n;
import static stubserver.Store.o;
import static stubserver.Store.s;

final class Knowledge {

    static void register() {
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return views(list(Store.seed, "knowledge"), r);
            }
        }, "/dataCenter-service/manage/v3/findFirstLevel.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return views(list(node(r.p("KnowledgepointId")), "children"), r);
            }
        }, "/dataCenter-service/manage/v3/findSecLevel.do", "/dataCenter-service/manage/v3/findThirdLevel.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return view(node(r.p("KnowledgepointId")), r.user("StuTeaId"));
            }
        }, "/dataCenter-service/manage/v3/findThirdInfo.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> found = new ArrayList<>();
                String key = r.p("Keyword").toLowerCase();
                for (JsonObject p : all().values())
                    if (n(p, "kpLevel") == 3 && (s(p, "kpName").toLowerCase().contains(key) || s(p, "kpParse").toLowerCase().contains(key)))
                        found.add(view(p, r.user("StuTeaId")));
                return o("items", Store.a(Store.page(found, r.i("PageNo", 1), r.i("PageSize", 20), false)), "totalCount", found.size());
            }
        }, "/dataCenter-service/manage/v3/findFuzzyKnowledgepoints.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me("StuTeaId");
                node(r.p("KnowledgepointId"));
                saved(u).add(r.p("KnowledgepointId"));
                return "收藏成功";
            }
        }, "/dataCenter-service/manage/v2/saveKnowledgepoint.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonArray l = new JsonArray();
                for (String id : saved(r.me("StuTeaId"))) l.add(o("knowledgepointId", id, "kpName", s(node(id), "kpName")));
                return l;
            }
        }, "/dataCenter-service/manage/v3/findsavedKnowledgepoints.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return o("HasKnowledgePointCategoryVideo", !s(node(r.p("KnowledgePointCategoryId")), "video").isEmpty());
            }
        }, "/api/TextBook/ErrorProneKnowledgePointCategory");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return videos(node(r.p("KnowledgePointCategoryId")));
            }
        }, "/api/TeachingTask/KnowledgePointCategoryVideoList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject p = node(r.p("KnowledgePointCategoryId"));
                return o("Name", s(p, "kpName"), "Analysis", s(p, "kpParse"), "apiKnowledgePointCategoryVideoList", videos(p));
            }
        }, "/api/Examination/ShowKnowledgePointCategory");
    }

    /** Every point of the tree by id. */
    private static Map<String, JsonObject> all() {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        List<JsonObject> todo = list(Store.seed, "knowledge");
        while (!todo.isEmpty()) {
            JsonObject p = todo.remove(0);
            m.put(s(p, "knowledgepointId"), p);
            todo.addAll(list(p, "children"));
        }
        return m;
    }

    private static JsonObject node(String id) {
        JsonObject p = all().get(id);
        if (p == null) throw Store.fail("知识点id错误");
        return p;
    }

    /** A point by id, or an empty object. */
    static JsonObject point(String id) {
        JsonObject p = all().get(id);
        return p == null ? new JsonObject() : p;
    }

    /** The id and the ids of all points below it. */
    static Set<String> under(String id) {
        Set<String> ids = new LinkedHashSet<>();
        List<JsonObject> todo = new ArrayList<>();
        if (all().containsKey(id)) todo.add(all().get(id));
        ids.add(id);
        while (!todo.isEmpty()) {
            JsonObject p = todo.remove(0);
            ids.add(s(p, "knowledgepointId"));
            todo.addAll(list(p, "children"));
        }
        return ids;
    }

    /** The bank's questions on a point (and below it); the excluded one only when there is no other. */
    static List<String> questions(String kp, String exclude) {
        List<String> l = new ArrayList<>();
        for (JsonObject q : list(Store.seed, "questions"))
            if (under(kp).contains(s(q, "Kp")) && !s(q, "QuestionId").equals(exclude)) l.add(s(q, "QuestionId"));
        if (l.isEmpty() && !exclude.isEmpty()) l.add(exclude);
        return l;
    }

    private static Set<String> saved(JsonObject u) {
        Map<String, Set<String>> m = Store.table("savedpoints");
        if (!m.containsKey(s(u, "UserId"))) m.put(s(u, "UserId"), new LinkedHashSet<String>());
        return m.get(s(u, "UserId"));
    }

    private static JsonArray views(List<JsonObject> points, Req r) {
        JsonArray l = new JsonArray();
        for (JsonObject p : points) l.add(view(p, r.user("StuTeaId")));
        return l;
    }

    /** A point as KnowLedgeBean reads it. */
    private static JsonObject view(JsonObject p, JsonObject u) {
        String id = s(p, "knowledgepointId");
        JsonArray videos = new JsonArray();
        List<String> qs = n(p, "kpLevel") == 3 ? questions(id, "") : new ArrayList<String>();
        for (String q : qs) if (!s(p, "video").isEmpty()) videos.add(o("knowledgepointQuestionId", id + "-" + q, "questionId", q, "video", s(p, "video")));
        return o("knowledgepointId", id, "kpName", s(p, "kpName"), "kpLevel", n(p, "kpLevel"), "kpParse", s(p, "kpParse"), "video", s(p, "video"),
                "Audio", s(p, "audio"), "Img", s(p, "img"), "isHaveQuestion", qs.isEmpty() ? "0" : "1",
                "isHaveAdd", u != null && saved(u).contains(id) ? "1" : "0", "classVideoList", videos);
    }

    private static JsonArray videos(JsonObject p) {
        JsonArray l = new JsonArray();
        if (!s(p, "video").isEmpty()) l.add(o("Name", s(p, "kpName"), "Video", s(p, "video")));
        return l;
    }
}
