/*
 * Fills objects from XML read through an XmlPullParser, copying each child element's text by
 * reflection into the field named like its tag. Both methods walk from the parser's current event
 * to END_DOCUMENT: the first builds one object, the second collects one object per list element.
 * Values are set as Strings, so target fields must be String, and each method returns null when no
 * field was filled.
 */
package com.garrenex.mrobot2.webservice;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class XmlUtils {
    /**
     * Creates the object when a start tag equals beanRoot exactly; later tags naming a declared
     * field of beanClazz get that element's text. A second beanRoot tag replaces the object, so
     * only the last one is returned, and tags that match no field or cannot be set are printed and
     * skipped.
     */
    public static <T> T getBeanByParseXml(XmlPullParser xpp, String beanRoot, Class<T> beanClazz) throws Exception {
        Object bean = null;
        int incre = 0;
        try {
            // 当前xml标签的类型: 开始/结束/...
            int currType = xpp.getEventType();

            while (currType != XmlPullParser.END_DOCUMENT) {
                switch (currType) {
                    case XmlPullParser.START_TAG:
                        String tagName = xpp.getName();
                        // The field lookup runs before the root check, so the tag that creates the
                        // object is never itself treated as a field.
                        if(bean!=null){
                            try {
                                Field beanFiled = beanClazz.getDeclaredField(tagName);
                                if (beanFiled != null) {
                                    incre++;
                                    // nextText leaves the parser on the element's END_TAG, so the
                                    // next() at the bottom of the loop steps past it.
                                    String value = xpp.nextText();
                                    Log.e("WWWW","tagName="+tagName+"|value="+value);
                                    if(value!=null){
                                        beanFiled.set(bean, value);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        if (tagName.equals(beanRoot)) {
                            bean = beanClazz.newInstance();
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if (beanRoot.equalsIgnoreCase(xpp.getName())) {

                        }

                        break;
                }
                currType = xpp.next();
            }
        }catch(Exception ex){
            ex.printStackTrace();
            throw ex;
        }
        // incre counts matched fields: a root whose children match nothing leaves it 0 and yields
        // null even though an object was made.
        if(incre==0)bean=null;
        return (T) bean;
    }

    /**
     * The parser must start at START_DOCUMENT, the only event that creates beanList. Inside a
     * listRoot element, matching public fields go to the list item; otherwise, after a beanRoot
     * tag, they go to the beanClazz object. For example, with listRoot "Item",
     * <Item><Name>a</Name></Item> creates an item, sets its Name to "a" and appends it on </Item>.
     */
    public static <T,T1> ArrayList<T> getBeanByParseXml(XmlPullParser xpp, String listRoot, Class<T> listClazz, String beanRoot, Class<T1> beanClazz) throws Exception {
        ArrayList<T> beanList = null;
        Object bean = null;
        Object listBean = null;
        int incre = 0;
        try {
            // 当前xml标签的类型: 开始/结束/...
            int currType = xpp.getEventType();

            while (currType != XmlPullParser.END_DOCUMENT) {
                switch (currType) {
                    case XmlPullParser.START_DOCUMENT:
                        beanList = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = xpp.getName();
                        if(listBean!=null){

                            try {
                                Field beanFiled = listClazz.getField(tagName);
                                if (beanFiled != null) {
                                    incre++;
                                    beanFiled.set(listBean, xpp.nextText());
                                }
                            } catch (Exception ex) {
                            }
                        }else if(bean!=null){

                            try {
                                Field beanFiled = beanClazz.getField(tagName);
                                if (beanFiled != null) {
                                    incre++;
                                    beanFiled.set(bean, xpp.nextText());
                                }
                            } catch (Exception ex) {
                            }
                        }

                        if (tagName.equals(listRoot)) {
                            listBean = listClazz.newInstance();
                        }
                        if (tagName.equals(beanRoot)) {
                            bean = beanClazz.newInstance();
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // The case-insensitive match closes the item; clearing listBean sends
                        // later fields back to the beanClazz object until the next listRoot tag.
                        if (listRoot.equalsIgnoreCase(xpp.getName())&&listBean!=null) {
                            beanList.add((T) listBean);
                            listBean = null;
                        }

                        break;
                }
                currType = xpp.next();
            }
        }catch(Exception ex){
            ex.printStackTrace();
            throw ex;
        }
        // incre counts fields set on items and on the beanClazz object alike; with none, the
        // result is null rather than an empty list.
        if(incre==0)beanList=null;
        return beanList;
    }

}
