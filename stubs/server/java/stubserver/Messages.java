// Stand-in back-end (stubs/server), messages area: system notices from the seed, and each student's personal
// messages (the class points their tasks earned) with their unread counts and read state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.list;
import static stubserver.Store.n;
import static stubserver.Store.o;
import static stubserver.Store.s;

final class Messages {

    static void register() {
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonArray l = new JsonArray();
                for (JsonObject m : Store.page(list(Store.seed, "notices"), r.i("pageIndex", 0), r.i("pageSize", 100), true)) l.add(m);
                return l;
            }
        }, "/api/Notice/UserNoticeList");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonArray l = new JsonArray();
                List<JsonObject> mine = personal(r.me("StuId"), "");
                for (JsonObject i : Store.page(mine, r.i("PageNo", 1), r.i("PageSize", 100), false)) l.add(o("content", content(i), "createDate", s(i, "createDate")));
                return l;
            }
        }, "/dataCenter-service/manage/v2/personCommentMessage.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me("StuId");
                int invites = 0;
                for (JsonObject i : Store.<JsonObject>table("invites").values())
                    if (s(i, "InviteeId").equals(s(u, "UserId")) && n(i, "InviteStatus") == 0) invites++;
                return o("count", unread(u, "integrals").size() + invites, "classMessageCount", unread(u, "classmessages").size());
            }
        }, "/dataCenter-service/manage/v2/findPersonMessageCount.do");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                Store.<String>table("readmessages").put(s(r.me("StuId"), "UserId"), Store.now());
                return "已读";
            }
        }, "/dataCenter-service/manage/v2/updateMessageStatus.do");
    }

    /** The user's point entries (newest first), those after since only. */
    private static List<JsonObject> personal(JsonObject u, String since) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject i : Store.<JsonObject>table("integrals").values())
            if (s(i, "StuId").equals(s(u, "UserId")) && s(i, "createDate").compareTo(since) > 0) l.add(0, i);
        return l;
    }

    /** Entries the user hasn't read: own point entries, or messages of the user's classes. */
    private static List<JsonObject> unread(JsonObject u, String table) {
        String read = Store.<String>table("readmessages").get(s(u, "UserId"));
        if (read == null) read = "";
        if (table.equals("integrals")) return personal(u, read);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : Store.<JsonObject>table("classmessages").values())
            if (Classes.members().containsKey(s(m, "ClassId") + "|" + s(u, "UserId")) && s(m, "CreatedDateTime").compareTo(read) > 0) l.add(m);
        return l;
    }

    private static String content(JsonObject i) {
        JsonObject c = Classes.classes().get(s(i, "ClassId"));
        return s(c, "Name") + "：" + s(i, "scoreDescription") + "，积分+" + n(i, "score");
    }
}
