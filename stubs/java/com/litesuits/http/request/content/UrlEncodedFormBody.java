// Stand-in for lite-http (not served by the registry): a form body, the pairs url-encoded in UTF-8
// in list order.
package com.litesuits.http.request.content;

import com.litesuits.http.data.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

public class UrlEncodedFormBody extends HttpBody {

    public UrlEncodedFormBody(List<NameValuePair> list) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : list) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
        }
        bytes = sb.toString().getBytes(Charset.forName("UTF-8"));
        contentType = "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** Url-encodes a name or value in UTF-8; null is sent as empty. */
    public static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
