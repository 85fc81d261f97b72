/*
 * Holds one record parsed from XML: each public String field takes the text of the child element
 * with the same name, and beanRoot names the enclosing element after the class.
 */
package com.garrenex.mrobot2.webservice.bean;

public class CheckSchoolIDAndBoxIDExistisResult {
    public String BoxNme;
    public String Remark;
    public String ID;
    public String IsEnable;
    public String BoxSN;
    public String EnableDate;
    public String BoxTypename;
    public String MaxPlayNum;
    public String SoftVersion;
    public String IsEnableDesc;
    public String IPAddress;

    public String BsSchoolID;
    public String SchoolName;

    public static String beanRoot = CheckSchoolIDAndBoxIDExistisResult.class.getSimpleName();
}
