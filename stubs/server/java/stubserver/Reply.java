// Stand-in back-end (stubs/server): one HTTP answer of the replacement server, the two envelopes and the placeholder media.
package stubserver;

import java.util.Base64;

final class Reply {
    final int status;
    final String type;
    final String json;
    final byte[] bytes;

    Reply(int status, String json) {
        this(status, "application/json; charset=UTF-8", json, null);
    }

    private Reply(int status, String type, String json, byte[] bytes) {
        this.status = status;
        this.type = type;
        this.json = json;
        this.bytes = bytes;
    }

    /** The LMS /api envelope; the app counts only a JSON true in success. */
    static Reply api(boolean success, int code, String message, Object data) {
        return new Reply(200, Store.GSON.toJson(Store.o("success", success, "code", code, "message", message, "data", data)));
    }

    /** The dataCenter envelope; "0000" is success. */
    static Reply xxw(String no, String info, Object content) {
        return new Reply(200, Store.GSON.toJson(Store.o("returnNo", no, "returnInfo", info, "secure", "", "content", content)));
    }

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** A plain web page of the app's back-end. */
    static Reply page(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
        return new Reply(200, "text/html; charset=UTF-8", null, html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** An uploaded image. */
    static Reply file(byte[] b) {
        return new Reply(200, "image/jpeg", null, b);
    }

    /** A tiny placeholder of the type the name implies: a 1x1 PNG, one silent MP3 frame, or a few bytes. */
    static Reply media(String path) {
        if (path.endsWith(".mp3")) {
            byte[] b = new byte[417];
            b[0] = (byte) 0xFF;
            b[1] = (byte) 0xFB;
            b[2] = (byte) 0x90;
            b[3] = (byte) 0x44;
            return new Reply(200, "audio/mpeg", null, b);
        }
        if (path.endsWith(".mp4")) return new Reply(200, "video/mp4", null, new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
        if (path.endsWith(".apk")) return new Reply(200, "application/vnd.android.package-archive", null, new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        return new Reply(200, "image/png", null, PNG);
    }
}
