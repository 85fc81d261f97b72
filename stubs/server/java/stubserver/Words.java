// Stand-in back-end (stubs/server), word area: the seed's dictionary, each student's new-word book, and the
// word-advance game (games and stages from the seed, quiz questions made from the stage's words, progress kept).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stubserver.Store.fail;
import static stubserver.Store.list;
import static stubserver.Store.n;
import static stubserver.Store.o;
import static stubserver.Store.s;
import static stubserver.Store.strs;

final class Words {

    private static final Random RANDOM = new Random();

    static void register() {
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me("TstudentId");
                List<JsonObject> all = new ArrayList<>();
                for (String id : book(u).keySet()) all.add(newWord(id, u));
                int size = r.i("PageSize", 20);
                return o("totalCount", all.size(), "vocabularys", Store.a(Store.page(all, r.i("PageNo", 1), size, false)));
            }
        }, "/dataCenter-service/vocabulary/v2/findNewVocabulary.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me("TstudentId");
                word(r.p("VocabularyId"));
                book(u).put(r.p("VocabularyId"), r.p("IsImprove").isEmpty() ? "0" : r.p("IsImprove"));
                return "添加成功";
            }
        }, "/dataCenter-service/vocabulary/v2/addNewVocabulary.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me("TstudentId");
                for (String id : r.p("VocabularyIds").split(",")) book(u).remove(id.trim());
                return "删除成功";
            }
        }, "/dataCenter-service/vocabulary/v1/delNewVocabulary.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.user("TstudentId");
                String key = r.p("VocabularyName").toLowerCase();
                if (key.isEmpty()) throw fail("请输入搜索内容");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject w : list(Store.seed, "words"))
                    if (s(w, "vocabularyName").toLowerCase().contains(key) || s(w, "analysis").contains(key)) found.add(newWord(s(w, "vocabularyId"), u));
                return Store.a(Store.page(found, r.i("PageNo", 1), r.i("PageSize", 20), false));
            }
        }, "/dataCenter-service/vocabulary/v2/findVocabulary.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.user("StuTeaId");
                JsonArray l = new JsonArray();
                for (String w : strs(stage(r.p("StageId")), "words")) l.add(newWord(w, u));
                return l;
            }
        }, "/dataCenter-service/manage/v2/findVocabularys.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me("StuTeaId");
                JsonArray l = new JsonArray();
                for (JsonObject g : list(Store.seed, "games")) {
                    List<JsonObject> stages = list(g, "stages");
                    int latest = 0, reward = 0;
                    for (int i = 0; i < stages.size(); i++) {
                        int[] p = progress(u, s(stages.get(i), "stageId"));
                        reward += p[0];
                        if (p[0] > 0 || i == 0 || progress(u, s(stages.get(i - 1), "stageId"))[0] > 0) latest = i + 1;
                    }
                    l.add(o("gameId", s(g, "gameId"), "name", s(g, "name"), "stagesCount", stages.size(), "latestStage", latest, "reward", reward, "bigType", s(g, "bigType")));
                }
                return l;
            }
        }, "/dataCenter-service/manage/v2/findGames.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return stagesInfo(r.me("StuTeaId"), Store.seedItem("games", "gameId", r.p("GameId"), "游戏"));
            }
        }, "/dataCenter-service/manage/v2/findStagesInfo.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                List<String> ws = strs(stage(r.p("StageId")), "words");
                JsonArray l = new JsonArray();
                int i = 0;
                for (String id : ws) {
                    JsonObject w = word(id);
                    JsonArray answers = new JsonArray();
                    // Questions alternate: pick the meaning, then spell the word.
                    if (i++ % 2 == 0) {
                        List<String> options = new ArrayList<>();
                        for (JsonObject x : list(Store.seed, "words")) if (!s(x, "vocabularyId").equals(id)) options.add(s(x, "analysis"));
                        Collections.shuffle(options, RANDOM);
                        options = new ArrayList<>(options.subList(0, Math.min(3, options.size())));
                        options.add(RANDOM.nextInt(options.size() + 1), s(w, "analysis"));
                        for (String op : options) answers.add(o("answerContent", op, "img", "-1", "isRight", op.equals(s(w, "analysis")) ? "1" : "0"));
                        l.add(o("questionId", r.p("StageId") + ":" + id, "questionContent", s(w, "vocabularyName"), "kind", 1, "audio", s(w, "audio"), "img", "-1", "answers", answers));
                    } else {
                        answers.add(o("seqNo", 1, "answerContent", s(w, "vocabularyName"), "img", "-1", "isRight", "1"));
                        l.add(o("questionId", r.p("StageId") + ":" + id, "questionContent", s(w, "analysis"), "kind", 2, "audio", s(w, "audio"), "img", "-1", "answers", answers));
                    }
                }
                return l;
            }
        }, "/dataCenter-service/manage/v2/findRandomQuestions.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return saveStage(r, r.me("StuTeaId"));
            }
        }, "/dataCenter-service/manage/v2/saveStagePractice.do");
    }

    static JsonObject word(String id) {
        return Store.seedItem("words", "vocabularyId", id, "单词");
    }

    /** A student's new-word book: VocabularyId -> IsImprove. */
    private static Map<String, String> book(JsonObject u) {
        Map<String, Map<String, String>> all = Store.table("newwords");
        String key = s(u, "UserId");
        if (!all.containsKey(key)) all.put(key, new java.util.LinkedHashMap<String, String>());
        return all.get(key);
    }

    /** A word as the dataCenter beans read it (NewWord). */
    static JsonObject newWord(String id, JsonObject u) {
        JsonObject w = word(id);
        String improve = u == null ? null : book(u).get(id);
        JsonArray items = new JsonArray();
        int i = 0;
        for (String sy : strs(w, "syllables"))
            items.add(o("vocabularySyllableId", id + "-" + (++i), "vocabularySyllableName", sy, "vocabularySyllableAudio", s(w, "audio")));
        return o("vocabularyId", id, "vocabularyName", s(w, "vocabularyName"), "partOfSpeech", s(w, "partOfSpeech"), "analysis", s(w, "analysis"),
                "audio", s(w, "audio"), "phoneticSymbol", s(w, "phoneticSymbol"), "video", s(w, "video"),
                "isHaveAdd", improve == null ? "0" : "1", "isImprove", improve == null ? "0" : improve, "items", items);
    }

    /** A word as the LMS task items read it (vocabulary module, dictionary). */
    static JsonObject lms(String id) {
        JsonObject w = word(id);
        JsonArray syl = new JsonArray();
        for (String sy : strs(w, "syllables")) syl.add(o("Name", sy, "Syllable", sy, "Audio", s(w, "audio"), "IsPronounce", true));
        return o("VocabularyId", id, "Name", s(w, "vocabularyName"), "PhoneticSymbol", s(w, "phoneticSymbol"), "PartOfSpeechName", s(w, "partOfSpeech"),
                "SyllableTypeName", strs(w, "syllables").size() + "个音节", "Analysis", s(w, "analysis"), "Audio", s(w, "audio"), "Video", s(w, "video"),
                "Syllable", String.join("·", strs(w, "syllables")), "VocabularySyllableList", syl);
    }

    private static JsonObject stage(String id) {
        for (JsonObject g : list(Store.seed, "games")) {
            JsonObject st = Store.find(list(g, "stages"), "stageId", id);
            if (st != null) return st;
        }
        throw fail("参数有误，请重试");
    }

    private static JsonObject gameOf(String stageId) {
        for (JsonObject g : list(Store.seed, "games")) if (Store.find(list(g, "stages"), "stageId", stageId) != null) return g;
        throw fail("参数有误，请重试");
    }

    /** {best stars, finishTime} of a stage for the user; finishTime -1 while not passed. */
    private static int[] progress(JsonObject u, String stageId) {
        int[] p = Store.<int[]>table("stages").get(s(u, "UserId") + "|" + stageId);
        return p == null ? new int[]{0, -1} : p;
    }

    /** A big stage opens once the big stages before it hold two thirds of their stars (3 a stage), as the path's lock tells. */
    private static boolean boxOpen(JsonObject u, JsonObject g, String bigType) {
        int before = 0, stars = 0;
        for (JsonObject st : list(g, "stages")) {
            if (s(st, "bigType").equals(bigType)) break;
            before++;
            stars += progress(u, s(st, "stageId"))[0];
        }
        return stars >= 2 * before;
    }

    private static JsonObject stagesInfo(JsonObject u, JsonObject g) {
        int words = 0, done = 0, got = 0, sum = 0, index = 0;
        Map<String, JsonArray> bigs = new java.util.LinkedHashMap<>();
        for (JsonObject st : list(g, "stages")) {
            int[] p = progress(u, s(st, "stageId"));
            int n = strs(st, "words").size();
            words += n;
            if (p[0] > 0) done += n;
            got += p[0];
            sum += n(st, "reward");
            if (!bigs.containsKey(s(st, "bigType"))) bigs.put(s(st, "bigType"), new JsonArray());
            bigs.get(s(st, "bigType")).add(o("stageId", s(st, "stageId"), "name", s(st, "name"), "bigType", s(st, "bigType"), "bigTypeSort", bigs.size() - 1,
                    "indexNum", ++index, "total", n(st, "reward"), "reward", p[0], "finishTime", p[1], "gameId", s(g, "gameId")));
        }
        JsonArray big = new JsonArray();
        for (Map.Entry<String, JsonArray> b : bigs.entrySet())
            big.add(o("bigType", b.getKey(), "isOpenBox", boxOpen(u, g, b.getKey()) ? "1" : "0", "gameId", s(g, "gameId"), "smallStagesList", b.getValue()));
        return o("finshedVocabularyCount", String.valueOf(done), "sumVocabularyCount", String.valueOf(words), "recevedReward", String.valueOf(got),
                "sumReward", String.valueOf(sum), "bigStagesList", big);
    }

    /** Scores a stage attempt: stars by the share right (0 below 60%), best kept, missed words returned. */
    private static JsonObject saveStage(Req r, JsonObject u) {
        String stageId = r.p("StageId");
        JsonObject st = stage(stageId), g = gameOf(stageId);
        JsonElement qs = r.el("Questions");
        int total = 0, right = 0;
        JsonArray missed = new JsonArray();
        if (qs != null && qs.isJsonArray())
            for (JsonElement q : qs.getAsJsonArray()) {
                JsonObject qo = q.getAsJsonObject();
                total++;
                if ("1".equals(s(qo, "isCorrect")) || "true".equals(s(qo, "isCorrect"))) right++;
                else {
                    String wid = s(qo, "questionId").substring(s(qo, "questionId").indexOf(':') + 1);
                    if (Store.find(list(Store.seed, "words"), "vocabularyId", wid) != null) missed.add(newWord(wid, u));
                }
            }
        double rate = total == 0 ? 0 : (double) right / total;
        int stars = rate < 0.6 ? 0 : rate < 0.8 ? 1 : rate < 1 ? 2 : 3;
        stars = Math.min(stars, n(st, "reward"));
        int[] old = progress(u, stageId);
        List<JsonObject> stages = list(g, "stages");
        int at = stages.indexOf(st);
        String next = at + 1 < stages.size() ? s(stages.get(at + 1), "stageId") : "";
        String nextBig = next.isEmpty() ? s(st, "bigType") : s(stages.get(at + 1), "bigType");
        boolean wasOpen = boxOpen(u, g, nextBig);
        if (stars > 0) {
            int time = old[1] == -1 && rate == 1 ? 2 : r.i("TakeTime", 0) <= total * 10 ? 1 : 0;
            Store.<int[]>table("stages").put(s(u, "UserId") + "|" + stageId, new int[]{Math.max(old[0], stars), Math.max(old[1], time)});
        }
        return o("nextStageId", next, "isOpenBox", !wasOpen && boxOpen(u, g, nextBig) ? 1 : 0, "reward", stars,
                "correctPercentage", rate, "improveVocabularyList", missed);
    }
}
