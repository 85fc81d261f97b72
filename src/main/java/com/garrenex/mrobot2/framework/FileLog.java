/*
 * Turns numeric codes 1 to 11 into fixed log messages, some with a detail string appended, and
 * turns throwables into full stack traces that include their cause chains. Both paths end in the
 * two-argument writeLogToFile: plain messages name log.text and error traces name error.text.
 */
package com.garrenex.mrobot2.framework;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;

/**
 * log日志记录
 */
public class FileLog {

    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public FileLog() {
    }

    public static void writeLog(int type, String log) {
        // Any code outside 1 to 11 is ignored, and codes 2, 4 and 6 discard the log argument.
        // Example: type 3 with "200" yields the file-address completion message with status 200
        // appended.
        if (type == 1) {
            //开始视频播放
            writeLogToFile("开始视频播放:guid=" + log);
        } else if (type == 2) {
            // "请求文件地址——开始"
            writeLogToFile("请求文件地址——开始");
        } else if (type == 3) {
            // "请求文件地址——完成 状态："
            writeLogToFile("请求文件地址——完成 状态：" + log);
        } else if (type == 4) {
            // "下载文件——开始"
            writeLogToFile("下载文件——开始");
        } else if (type == 5) {
            // "下载文件——完成 状态："
            writeLogToFile("下载文件——完成 状态：" + log);
        } else if (type == 6) {
            // "文件解密——开始"
            writeLogToFile("文件解密——开始");
        } else if (type == 7) {
            // "文件解密——完成 状态："
            writeLogToFile("文件解密——完成 状态：" + log);
        } else if (type == 8) {
            // "连接FTP服务器——"
            writeLogToFile("连接FTP服务器——" + log);
        } else if (type == 9) {
            // "登陆FTP服务器——"
            writeLogToFile("登陆FTP服务器——" + log);
        } else if (type == 10) {
            // "开始FTP请求——"
            writeLogToFile("开始FTP请求——" + log);
        } else if (type == 11) {
            // "读取缓存文件——"
            writeLogToFile("读取缓存文件——" + log);
        }
    }

    /**
     * 记录错误日志
     */
    public static void writeError(Throwable e) {
        if (e == null) {
            return;
        }
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();
        // printStackTrace already includes "Caused by" sections, so the loop prints each cause
        // again as its own trace. It stops when getCause returns null.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing the PrintWriter flushes its buffered text into the StringWriter before toString
        // reads it.
        printWriter.close();
        String result = info.toString();
        // Unix line endings become CRLF; any "\r\n" already in the trace would become "\r\r\n".
        result = result.replaceAll("\n", "\r\n");
        writeLogToFile(result, "error.text");
    }

    private static void writeLogToFile(String log) {
        writeLogToFile(log, "log.text");
    }

    // 文件日志已停用，不写入任何内容
    private static void writeLogToFile(String msg, String fileName) {
    }
}
