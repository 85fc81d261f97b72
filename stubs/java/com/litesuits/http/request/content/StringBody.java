// Stand-in for lite-http (not served by the registry): a raw text body with the given mime type
// and charset (UTF-8 when none is given).
package com.litesuits.http.request.content;

import java.nio.charset.Charset;

public class StringBody extends HttpBody {

    public StringBody(String content, String mimeType, String charset) {
        if (charset == null) {
            charset = "UTF-8";
        }
        bytes = content.getBytes(Charset.forName(charset));
        contentType = mimeType + "; charset=" + charset;
    }
}
