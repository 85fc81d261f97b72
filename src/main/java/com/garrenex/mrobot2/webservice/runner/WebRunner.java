package com.garrenex.mrobot2.webservice.runner;

import android.util.Xml;

import com.garrenex.mrobot2.httprunner.HttpRunner;
import com.garrenex.mrobot2.webservice.XmlUtils;
import com.lib.mark.core.AsynEvent;
import com.lib.mark.core.Event;
import com.litesuits.http.LiteHttp;

import java.io.StringReader;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base of the SOAP 1.2 runners of BsSchoolWebService (namespace http://tempuri.org/). The
 * constructor's objects are the event params.
 */
public abstract class WebRunner extends AsynEvent {

    public WebRunner(int eventCode, Object... objects) {
        super(eventCode, null, objects);
    }

    public static LiteHttp getLiteHttp() {
        return HttpRunner.getLiteHttp();
    }

    /**
     * The SOAP 1.2 envelope calling method with params as its child elements.
     */
    protected String createNetSoapText(String method, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>")
                .append("<").append(method).append(" xmlns=\"http://tempuri.org/\">");
        for (Map.Entry<String, Object> param : params.entrySet()) {
            sb.append("<").append(param.getKey()).append(">")
                    .append(escape(String.valueOf(param.getValue())))
                    .append("</").append(param.getKey()).append(">");
        }
        return sb.append("</").append(method).append("></soap12:Body></soap12:Envelope>").toString();
    }

    /**
     * Parses the beanRoot element of the reply into clazz; when found it is return param 0 and the
     * event succeeds.
     */
    protected void doDefForm(Event ev, String result, String beanRoot, Class<?> clazz) throws Exception {
        if (result == null) {
            return;
        }
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(new StringReader(result));
        Object bean = XmlUtils.getBeanByParseXml(xpp, beanRoot, clazz);
        if (bean != null) {
            ev.addReturnParams(bean);
            ev.setSuccess(true);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
