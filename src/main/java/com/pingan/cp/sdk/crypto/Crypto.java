/*
 * Builds the two encrypted request fields and opens the server's answer. A caller makes one
 * password with generatePassword and passes it both to encryptParams for the request data and to
 * encryptKey for the key field; both return Base64 with no line breaks. decryptResponse goes the
 * other way: it recovers a key from return_key with SdkKeys.rsaKey. It then uses that key, with
 * SdkKeys.encodedResponseKey and aesIv, to open return_data. The two ad-key methods use only the
 * fixed SdkKeys ad key and iv, with no per-call password.
 */
package com.pingan.cp.sdk.crypto;

import android.util.Base64;

import com.pingan.cp.sdk.SdkKeys;
import com.pingan.cp.sdk.request.Params;
import com.tendcloud.tenddata.cd;
import com.tendcloud.tenddata.cj;
import com.tendcloud.tenddata.cl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des: 加解密工具<br>
 */

public class Crypto {

    /**
     * 生成随机的AES密码
     *
     * @return 随机16位字符串
     */
    public static String generatePassword() {
        // A random UUID has 32 hex digits once the hyphens are removed, and the first 16 are kept,
        // for example "3f2a9c0e7b1d4a6f". The 13th of them is always 4, the UUID version digit.
        String password = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        return password;
    }

    /**
     * 使用AES密码加密请求参数
     */
    public static String encryptParams(Params params, String password)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String jsonParams = params.toJson();
        cj.d(false, "jsonParams: %s", jsonParams);
        byte[] encrypt = cd.a(jsonParams, password,
                SdkKeys.encodedAesKey, SdkKeys.aesIv);
        // NO_WRAP keeps the Base64 on one line with no trailing newline, so it can be sent as a
        // single field value.
        String accessData = Base64.encodeToString(encrypt, Base64.NO_WRAP);
        cj.d(false, "", "access_data", accessData);
        return accessData;
    }

    /**
     * RSA加密AES密码
     */
    public static String encryptKey(String password)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The password is 16 hex characters, so its bytes are the same in any ASCII-compatible
        // default charset.
        byte[] encrypt = cl.b(password.getBytes(), SdkKeys.rsaKey);
        String accessKey = Base64.encodeToString(encrypt, Base64.NO_WRAP);
        cj.d(false, "", "access_key", accessKey);
        return accessKey;
    }

    /**
     * RSA解密密钥
     * AES解密数据
     */
    public static String decryptResponse(String responseString) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        JSONObject jsonResponse = new JSONObject(responseString);
        String returnKey = jsonResponse.getString("return_key");
        String returnData = jsonResponse.getString("return_data");
        // Both answer fields are URL-encoded Base64, and URL decoding runs first. A '+' in the
        // Base64 must therefore arrive as %2B, because URLDecoder turns a bare '+' into a space.
        // DEFAULT decoding also accepts line breaks.
        byte[] keyBytes = Base64.decode(URLDecoder.decode(returnKey, "UTF-8"), Base64.DEFAULT);
        // The recovered key, read as UTF-8, becomes the password for return_data.
        String decryptedKey = new String(cl.a(keyBytes, SdkKeys.rsaKey), "UTF-8");

        byte[] dataBytes = Base64.decode(URLDecoder.decode(returnData, "UTF-8"), Base64.DEFAULT);
        // Responses use SdkKeys.encodedResponseKey where requests use encodedAesKey; both share
        // aesIv.
        String decryptedData = new String(cd.a(dataBytes, decryptedKey,
                SdkKeys.encodedResponseKey, SdkKeys.aesIv), "UTF-8");
        cj.d(false, "decryptedData: %s", decryptedData);
        // 找到}最后出现的位置
        int lastRightCurly = decryptedData.lastIndexOf('}');
        // Cuts anything after the last '}', so {"a":1} followed by padding bytes becomes {"a":1}.
        // With no '}' at all, lastIndexOf gives -1 and the result is the empty string.
        decryptedData = decryptedData.substring(0, lastRightCurly + 1);
        return decryptedData;
    }

    /**
     * 解密广告key
     */
    public static String decryptAdKey(String adKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The ad key is plain Base64, with no URL decoding, unlike the fields of the server
        // answer.
        byte[] dataBytes = Base64.decode(adKey, Base64.DEFAULT);
        String decryptedAdKey = new String(cd.a(dataBytes, SdkKeys.encodedAdKey, SdkKeys.encodedAdIv, null), "UTF-8");
        cj.a("----------decryptedAdKey: %s", decryptedAdKey);
        return decryptedAdKey;
    }

    public static String encryptAdKey(String adKey) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Uses the same fixed SdkKeys ad values as decryptAdKey, and the result is Base64 without
        // line breaks.
        byte[] encryptedAdKeyBys = cd.a(adKey, SdkKeys.encodedAdKey, SdkKeys.encodedAdIv, null);
        String encryptedAdKey = Base64.encodeToString(encryptedAdKeyBys, Base64.NO_WRAP);
        cj.a("----------encryptedAdKey: %s", encryptedAdKey);
        return encryptedAdKey;
    }
}
