/*
 * Decrypts AES in CBC mode with no padding, either from a byte array or from one file into
 * another. The key is the first 32 characters of the seed, turned into bytes with the platform
 * default charset; the caller supplies the IV. deEncode reads the whole source file into memory
 * and hands it to desEncrypt. deEncodeBlock instead streams the file in 256 KiB chunks through one
 * cipher, so CBC chaining carries across the chunks. Cipher failures are printed and become a null
 * result or false.
 */
package com.garrenex.mrobot2.ui.ccplay;

import com.cce.lib.utils.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES解密
 */
public class AESCoder {
    /**
     * @param encrypted 待解码数组
     * @param iv 偏移量
     * @param seed 密匙种子
     * @return 解密后的字节数组，失败返回null
     */
    public static byte[] desEncrypt(byte[] encrypted, byte[] iv, String seed) {
        byte[] original = null;
        try{
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");//"算法/模式/补码方式"
            // The seed needs at least 32 characters or substring throws. An ASCII seed gives a
            // 32-byte key. With NoPadding, the encrypted length must be a multiple of 16 bytes or
            // doFinal throws.
            SecretKeySpec keyspec = new SecretKeySpec(seed.substring(0,32).getBytes(),"AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);//"加密/解密模式，KEY, 算法参数规范的集合
            original = cipher.doFinal(encrypted);//解密，返回字节数组
        }catch(Exception e){
            // Any failure, such as a short seed, an IV that is not 16 bytes or an unaligned input,
            // leaves original null for the caller.
            e.printStackTrace();
        }
        return original;
    }

    static private String getIv(){
        /***** 16 bites ****/
        return "YOUR_AES_IV_HERE";
    }

    static private String getKey(){
        /***** 32 bites ****/
        return "YOUR_AES_KEY_PLACEHOLDER_32CHARS";
    }

    /**
     * 解密流碼.
     * 解码思路如下:
     * 1、匹配key
     * 2、重复读取文件(以256K为固定格式)解密
     * @param srcFile 加密文件路径
     * @param deDestFile 解密文件路径
     * @param iv 偏移量
     * @param seed 密匙种子
     * @return 是否解密成功
     * @throws Exception
     */
    public static boolean deEncodeBlock(String srcFile,String deDestFile, String iv, String seed) throws Exception{
        File file = new File(srcFile);
        // The destination is created only when the source exists. If either check fails, the
        // method skips to returning false without opening the source.
        FileOutputStream fos = file.exists() ? FileHelper.createFileOutputStream(deDestFile) : null;
        if(file.exists() && fos != null) {
            FileInputStream fis = new FileInputStream(file);

            int size = 1024 * 256;
            // On a freshly opened file stream, available() gives the bytes left to read, and that
            // count is used as the file length.
            int len = fis.available();//文件大小
            try{
                byte[] buffer = new byte[size];//定义字节数组，用来存储每次读取到的字节数组

                // Integer division already truncates. For example, 600000 bytes gives streamNum 2
                // and leave 600000 - 524288 = 75712, which is a multiple of 16.
                int streamNum = (int)Math.floor(len/size);//固定长度重复次数
                int leave = len % size;//剩余部分没有达到固定长度

                Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");//"算法/模式/补码方式"
                SecretKeySpec keyspec = new SecretKeySpec(seed.substring(0,32).getBytes(),"AES");
                IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

                cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);//"加密/解密模式，KEY, 算法参数规范的集合

                if(streamNum > 0){
                    for(int i=0;i<streamNum;i++){
                        fis.read(buffer, 0, size);//每次读取固定长度的内容放入buffer数组
                        byte [] encrypted = buffer;//待解码
                        // update keeps the CBC state between calls, so each chunk is decrypted as
                        // a continuation of the previous one rather than starting again from the
                        // IV.
                        byte[] original =  cipher.update(encrypted);//解密
                        fos.write(original);
                        fos.flush();
                    }
                }

                // The tail goes through doFinal, which ends the cipher. If the length is an exact
                // multiple of 256 KiB, leave is 0 and only update calls run.
                if(leave > 0) {
                    buffer = new byte[leave];//初始化指定大小buffer
                    fis.read(buffer, 0, leave);//读剩余不足一个块的部分
                    byte[] encrypted = buffer;//待解码
                    byte[] original = cipher.doFinal(encrypted);//解密，返回字节数组
                    fos.write(original);
                    fos.flush();
                }

                System.out.println("*************** success *****************");
                // Returning here still runs the finally block, which closes both streams.
                return true;

            }catch(Exception e){
                // Cipher and write errors are printed and fall through to return false. Errors
                // from opening the source come before the try and propagate to the caller.
                e.printStackTrace();
            }finally{
                fis.close();//关闭流
                if(fos != null) {
                    fos.close();
                }
            }

        }
        return false;
    }

    /**
     * 解密
     * @param sFile 加密文件路径
     * @param dFile 解密文件路径
     * @return 源文件存在且解密成功时返回true
     * @throws Exception
     */
    public static boolean deEncode(String sFile,String dFile, String iv, String seed) throws Exception{
        boolean rs = false;
        File file = new File(sFile);
        if(file.exists()) {
            long len = file.length();
            FileInputStream fis = new FileInputStream(file);
            // The whole file is held in one array sized by the length cast to int.
            byte[] buffer = new byte[(int)len];
            fis.read(buffer, 0, (int) len);
            fis.close();

            // The IV string's bytes, in the default charset, must be exactly 16 bytes.
            byte [] bufferEntryAfter = desEncrypt(buffer, iv.getBytes(), seed);
            if (bufferEntryAfter == null) {
                // A failed decryption returns false before the destination file is created.
                return rs;
            }
            FileOutputStream fos = new FileOutputStream(dFile);
            fos.write(bufferEntryAfter);
            fos.close();
            System.out.println("*************** success *****************");
            rs = true;
        }
        return rs;
    }
}
