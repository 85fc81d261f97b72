/*
 * Uploads a new avatar. Parameter 0 is a local image path, which base64Encode loads as a Bitmap,
 * re-encodes as JPEG and turns into Base64 text posted as the Avatar form field. Any failure to
 * read or encode the image surfaces as an Exception with the message 文件错误 before a request is
 * made. The server reply goes to doDefForm.
 */
package com.garrenex.mrobot2.httprunner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lib.mark.core.Event;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.R;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

public class UserUpdateAvatarRunner extends  HttpRunner {

    private static final String url = "https://lms.example/api/User/UpdateAvatar";

    public UserUpdateAvatarRunner(Object... args) {
        super(R.id.user_updatehead, url, args);
    }

    @Override
    public void onEventRun(Event event) throws Exception {
        LinkedList<NameValuePair> pList = postPublicPair();
        String Avatar = (String)event.getParamsAtIndex(0);
        pList.add(new NameValuePair("Avatar",base64Encode(Avatar)));

        Response<String> resp = getLiteHttp().executeOrThrow(new
                StringRequest(url).setMethod(HttpMethods.Post)
                .setHttpBody(new UrlEncodedFormBody(pList)));
        String result = resp.getResult();
        doDefForm(event,result);
    }

    /**
     * Returns Base64 of the picture re-encoded as JPEG at quality 100, not the file's original
     * bytes. Base64.DEFAULT also inserts line breaks into the text.
     */
    public String base64Encode(String pic) throws  Exception{
        // An empty or missing path fails here with the same message as a decoding failure.
        if (isEmpty(pic)){
            throw new Exception("文件错误");
        }
        String path = pic.replace("file://","");
        Bitmap bitmap = BitmapFactory.decodeFile(path); // 从文件加载图片
        // If decodeFile returned null, compress throws inside this try, the trace is printed, and
        // control falls through to the throw below. Callers therefore only see the generic
        // exception.
        try {
            // 把图片转成字节
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            return android.util.Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new  Exception("文件错误");
    }
}
