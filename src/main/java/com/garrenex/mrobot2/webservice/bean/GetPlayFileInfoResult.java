/*
 * Holds one record parsed from XML, with every field kept as the text of the same-named child
 * element. Besides file details it carries two sets of FTP server data, main-server URL and
 * credentials plus ServiceName with FtpUserName and FtpPassword, which the FTP class uses as first
 * choice and fallback.
 */
package com.garrenex.mrobot2.webservice.bean;

/**
 * 获取在线视频的播放结果
 */
public class GetPlayFileInfoResult {
    public String VedioTypeName;
    public String CCExtGUID;
    public String ServiceName;
    public String ID;
    public String Administrator;
    public String FileAuthor;
    public String SchoolID;
    public String SchoolName;
    public String FileFullPath;
    public String FileName;
    public String CreateDate;
    public String VedioFileID;
    public String IsPublish;
    public String HaveVedioFileID;
    public String FileRight;
    public String FileSize;

    public String IsMainServer;
    public String FtpUserName;
    public String FtpPassword;
    public String FtpPort="21";
    public String ServerIP;
    public String EncryptKey;
    public String SupportTel;

    public String ServerDoMain;
    public String FileSource;
    public String VedioTypeID;
    public String MainServerFtpUrl;
    public String MainServerFtpUserName;
    public String MainServerFtpPassword;
    public String EncryptIV;
    public String FileVersion;

    public String PublishDate;
    public String FielMD5;

    public static String beanRoot="GetPlayFileInfoResult";
    public static int FTP_PORT=21;

    /**
     * Parses FtpPort; any value that is not an integer, including null, makes parseInt throw, and
     * FTP_PORT is used instead. For example "2121" gives 2121 and "abc" gives 21.
     */
    public int getFtpPosrt(){
        int port=21;
        try{
            port=Integer.parseInt(FtpPort);
        }catch(Exception e){
            e.printStackTrace();
            port=FTP_PORT;
        }
        return port;
    }
}
