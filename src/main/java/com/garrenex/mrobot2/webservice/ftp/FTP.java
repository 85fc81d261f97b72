/*
 * Downloads one file from an FTP server with Apache Commons Net and reports each stage to a
 * listener. The constructor takes host, port and credentials from a GetPlayFileInfoResult;
 * openConnect builds a fresh client on them and closeConnect ends it. When the file can't be
 * listed or the connection fails, tryOut switches the fields to the record's second server and
 * reconnects, at most once per instance, before the file is streamed to local storage. Static
 * helpers report external storage state and free space.
 */
package com.garrenex.mrobot2.webservice.ftp;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.cce.lib.utils.FileHelper;
import com.garrenex.mrobot2.framework.FileLog;
import com.garrenex.mrobot2.webservice.bean.GetPlayFileInfoResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTP {
    /**
     * Status strings passed as currentStep; downloadSingleFile sends FTP_CONNECT_SUCCESSS,
     * FTP_DOWN_LOADING, FTP_DOWN_SUCCESS and FTP_DOWN_FAIL.
     */
    public final static String FTP_CONNECT_SUCCESSS = "ftp连接成功";
    public final static String FTP_CONNECT_FAIL = "ftp连接失败";
    public final static String FTP_DISCONNECT_SUCCESS = "ftp断开连接";
    public final static String FTP_FILE_NOTEXISTS = "ftp上文件不存在";
    public final static String FTP_DOWN_SUCCESS = "ftp文件下载成功";
    public final static String FTP_DOWN_FAIL = "ftp文件下载失败";
    public final static String FTP_DOWN_LOADING = "ftp文件正在下载";
    public final static String FTP_UPLOAD_SUCCESS = "ftp文件上传成功";
    public final static String FTP_UPLOAD_FAIL = "ftp文件上传失败";
    public final static String FTP_UPLOAD_LOADING = "ftp文件正在上传";
    public final static String FTP_DELETEFILE_SUCCESS = "ftp文件删除成功";
    public final static String FTP_DELETEFILE_FAIL = "ftp文件删除失败";
    private FTPClient ftpClient;
    /**
     * Connection settings are mutable because tryOut replaces them with the second server's values
     * before reconnecting.
     */
    private String hostName;
    private int serverPort;
    private String userName;
    private String password;

    private GetPlayFileInfoResult fileInfo;

    public FTP(GetPlayFileInfoResult fileInfo) {
        this.fileInfo = fileInfo;
        if (!TextUtils.isEmpty(fileInfo.ServerIP)) {
            this.hostName = fileInfo.ServerIP;
        } else {
            this.hostName = (fileInfo.MainServerFtpUrl + "").replaceAll("ftp://", "").replaceAll("FTP://", "");
        }
        this.serverPort = fileInfo.getFtpPosrt();
        this.userName = fileInfo.MainServerFtpUserName;
        this.password = fileInfo.MainServerFtpPassword;
    }

    /**
     * Returns false without touching the connection when there is no record or ServiceName already
     * equals the current host, ignoring case. After one switch the host equals ServiceName, so
     * later calls return false and the fallback happens only once.
     */
    private boolean tryOut(String serverPath) throws Exception {
        boolean tried = false;
        try {
            if (fileInfo == null || (fileInfo.ServiceName + "").equalsIgnoreCase(hostName)) {
            } else {
                tried = true;
                this.hostName = fileInfo.ServiceName;
                this.serverPort = fileInfo.getFtpPosrt();
                this.userName = fileInfo.FtpUserName;
                this.password = fileInfo.FtpPassword;
                closeConnect();
                openConnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return tried;
    }

    /**
     * 下载单个文件
     *
     * @param serverPath; 文件路径
     * @param localFilePath;      本地存放路径
     */
    public void downloadSingleFile(String serverPath, String localFilePath, DownLoadProgressListener listener) throws Exception {
        // listener must not be null. A connect failure from openConnect is an IOException and
        // lands in the catch below, which tries the second server.
        FileLog.writeLog(10, " 文件名:" + serverPath);
        FTPFile[] files = null;
        try {
            this.openConnect();
            listener.onDownLoadProgress(FTP_CONNECT_SUCCESSS, 0, null);

            // 先判断服务器文件是否存在
            ftpClient.enterLocalPassiveMode();
            files = ftpClient.listFiles(serverPath);
            if (files.length == 0) {
                if (tryOut(serverPath)) {
                    ftpClient.enterLocalPassiveMode();
                    files = ftpClient.listFiles(serverPath);
                } else {
                    // FileNotFoundException is itself an IOException, so it is caught below, where
                    // tryOut returns false again and the connection is closed before a new one is
                    // thrown.
                    throw new FileNotFoundException();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            if (tryOut(serverPath)) {
                ftpClient.enterLocalPassiveMode();
                files = ftpClient.listFiles(serverPath);
            } else {
                closeConnect();
                throw new FileNotFoundException();
            }
        }
        // The relisting on the second server can still return nothing, so the file's existence is
        // checked again here.
        if (files == null || files.length == 0) {
            closeConnect();
            throw new FileNotFoundException();
        }
        // 如果本地文件已存在,先删除本地文件
        File mkFile = new File(localFilePath);
        if (mkFile.exists()) {
            mkFile.delete();
        }
        File parPath = mkFile.getParentFile();
        if (!parPath.exists()) {
            parPath.mkdirs();
        }

        // 下载文件
        long step = Math.max(files[0].getSize() / (long) 100, 1L); // 每走完百分之一步，其值加一
        long process = 0;
        long currentSize = 0;
        // The output stream is opened before retrieval so the finally block below closes it even
        // when the server refuses the transfer.
        OutputStream out = FileHelper.createFileOutputStream(localFilePath);
        InputStream input = null;
        try {
            input = ftpClient.retrieveFileStream(serverPath);
            // A null stream means the server refused the data transfer; its reply code goes into
            // the exception message.
            if (input == null) {
                int reply = ftpClient.getReplyCode();
                closeConnect();
                throw new IOException("retrieve fail: " + reply);
            }
            byte[] b = new byte[1024];
            int length = 0;
            while ((length = input.read(b)) != -1) {
                out.write(b, 0, length);
                currentSize = currentSize + length;
                // Progress goes out only when the percent changes and lands on a multiple of 5;
                // with 1024-byte reads a small step can jump past such values, which are then not
                // reported.
                if (currentSize / step != process) {
                    process = currentSize / step;
                    if (process % 5 == 0) {
                        listener.onDownLoadProgress(FTP_DOWN_LOADING, process, null);//进度
                    }
                }
            }
            out.flush();
        } finally {
            try {
                out.close();
            } finally {
                if (input != null) {
                    input.close();
                }
            }
        }

        // 此方法是来确保流处理完毕，如果没有此方法，可能会造成现程序死掉
        if (ftpClient.completePendingCommand()) {
            // Success reports 100 with the local file; on failure the file is null and progress 0.
            // Both paths close the connection afterwards.
            listener.onDownLoadProgress(FTP_DOWN_SUCCESS, 100, new File(localFilePath));
        } else {
            listener.onDownLoadProgress(FTP_DOWN_FAIL, 0, null);
        }

        closeConnect();
    }

    /**
     * 打开FTP服务
     *
     * @throws Exception
     */
    public void openConnect() throws Exception {
        // Each call makes a new client, so connection state from a previous call is not reused.
        this.ftpClient = new FTPClient();
        int reply; // 服务器响应值
        // 连接至服务器
        ftpClient.setConnectTimeout(5000);
        // Control encoding is set before connecting so commands and listed names are exchanged as
        // GBK.
        ftpClient.setControlEncoding("GBK");
        FileLog.writeLog(8, " 地址:" + hostName + ":" + serverPort);
        ftpClient.connect(hostName, serverPort);
        reply = ftpClient.getReplyCode(); // 获取响应值
        // 判断是否连接成功
        if (!FTPReply.isPositiveCompletion(reply)) {
            ftpClient.disconnect(); // 断开连接
            throw new IOException("connect fail: " + reply);
        }

        FileLog.writeLog(9, " 用户:" + userName);
        // The return value of login is not used; the reply code read next decides success.
        ftpClient.login(userName, password); // 登录到服务器
        reply = ftpClient.getReplyCode(); // 获取响应值
        // 判断是否连接成功
        if (!FTPReply.isPositiveCompletion(reply)) {
            ftpClient.disconnect(); // 断开连接
            throw new IOException("connect fail: " + reply);
        } else {
            // The parser is chosen from the first word of the server's system type, e.g. "UNIX
            // Type: L8" gives "UNIX".
            FTPClientConfig conf = new FTPClientConfig(ftpClient
                    .getSystemType().split(" ")[0]);
            conf.setServerLanguageCode("zh");
            ftpClient.configure(conf);
            ftpClient.enterLocalPassiveMode();
            // 设置文件操作格式
            ftpClient.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
        }
    }

    /**
     * 关闭FTP服务
     *
     * @throws IOException
     */
    public void closeConnect() throws IOException {
        // Errors from logout or disconnect are printed and swallowed, so this can run on a failed
        // or already closed connection; ftpClient is kept, not set to null.
        if (ftpClient != null) {
            try {
                ftpClient.logout();
                ftpClient.disconnect();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查是否存在可用的外部存储。
     *
     * @return 存在可用的外部存储返回true，否则false。
     */
    public static boolean isExternalStorageEnable() {
        // True only when the state is MEDIA_MOUNTED, since read-only mounts report a different
        // state.
        return isExternalStorageAvailable() && !isExternalStorageReadOnly();
    }

    /**
     * 检查外部存储只读通过检查的状态返回的值
     * {@linkandroid.os.Environment#getExternalStorageState()}
     * 。这个值可以是有<spanclass="javadoc-link">Environment#MEDIA_MOUNTED_READ_ONLY
     * </span>指示。
     *
     * @return 如果外部存储只读的true，否则false。
     */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
    }

    /**
     * 检查外部存储可用。它通过检查的状态返回的值
     * {@linkandroid.os.Environment#getExternalStorageState()}
     * 。这个值可以是有<spanclass="javadoc-link">Environment#MEDIA_MOUNTED
     * </span>indicated.
     *
     * @return 如果外部存储可用的true，否则false。
     */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(extStorageState);
    }

    /**
     * Available blocks times block size, in whole megabytes rounded down: 1,000,000 blocks of 4096
     * bytes give 3906. The product is computed in long before conversion to int.
     */
    public static int getSDFreeSize() {
        // 取得sdcard文件路径
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        // 返回SD卡空闲大小
        return Long.valueOf((freeBlocks * blockSize) / 1024 / 1024).intValue(); // 单位MB
    }

    // 上接口，用于删除文件时传状态
    public interface DeleteFileProgressListener {
        public void onDeleteProgress(String currentStep);
    }

    // interface，用于传进度值
    public interface DownLoadProgressListener {
        /**
         * downProcess is 0 on connect and failure, 100 on success, and the derived step count
         * while downloading; file is non-null only with FTP_DOWN_SUCCESS.
         */
        public void onDownLoadProgress(String currentStep, long downProcess, File file);
    }

    // interface，用于传进度值
    public interface UploadProgressListener {
        public void onUploadProgress(String currentStep, long upProcess, File file);
    }
}
