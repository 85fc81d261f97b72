package com.garrenex.mrobot2.framework.config;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES as a .NET DESCryptoServiceProvider peer does it: DES/CBC/PKCS5Padding (= .NET PKCS7 for
 * 8-byte blocks), key and IV both the first 8 bytes of the key string (ASCII/UTF-8), plain text in
 * UTF-8, cipher text as upper-case hex (.NET "X2").
 */
public class DesAdoNet {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String EncryptAsDoNet(String message, String key) throws Exception {
        byte[] keyBytes = key.getBytes(UTF8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(keyBytes, 0, 8));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(message.getBytes(UTF8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
