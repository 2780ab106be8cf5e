/*
 * Holds key strings that are decoded once, when the class loads. Each constant is Base64-decoded
 * into a UTF-8 string. The static block then builds a mask from the stored xor prefix and runs
 * xorDecode over three of the constants to fill rsaKey, aesIv and encodedAdKey. The mask comes
 * from SdkPreferences, so that singleton must be constructible when this class initializes.
 * xorDecode chooses between a single-number XOR and a repeating character-key XOR, depending on
 * whether the mask is all digits.
 */
package com.pingan.cp.sdk;

import android.text.TextUtils;
import android.util.Base64;

import com.pingan.cp.sdk.prefs.SdkPreferences;

import java.nio.charset.Charset;

/**
 * Des: SDK秘钥<br>
 */
public class SdkKeys {

    //@off
    public static final String encodedRsaKey = new String(Base64.decode("", Base64.DEFAULT), Charset.forName("utf-8"));
    public static final String encodedAesIv = new String(Base64.decode("", Base64.DEFAULT), Charset.forName("utf-8"));
    public static final String encodedAesKey = new String(Base64.decode("", Base64.DEFAULT), Charset.forName("utf-8"));
    public static final String encodedResponseKey = new String(Base64.decode("", Base64.DEFAULT), Charset.forName("utf-8"));
    public static final String encodedAdKeySeed = new String(Base64.decode("", Base64.DEFAULT), Charset.forName("utf-8"));
    public static final String encodedAdIv = new String(Base64.decode("", Base64.DEFAULT), Charset.forName("utf-8"));
    //@on

    public static String rsaKey;
    /**
     * Filled only by the static block. It is null whenever xorDecode returns null, for example
     * when the mask could not be built.
     */
    public static String aesIv;
    public static String encodedAdKey;

    static {
        String xorPrefix;
        try {
            // The stored prefix is itself run through xorDecode and then Base64-decoded. Any
            // exception in that chain is caught and leaves the mask null, and every xorDecode call
            // below then returns null.
            xorPrefix = new String(Base64.decode(xorDecode(SdkPreferences.getInstance().getXorPrefix() + "",
                    ""), Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            xorPrefix = null;
        }
        // 使用xor_prefix异或解密
        rsaKey = xorDecode(encodedRsaKey, xorPrefix);
        aesIv = xorDecode(encodedAesIv, xorPrefix);
        encodedAdKey = xorDecode(encodedAdKeySeed, xorPrefix);
    }

    /**
     * Returns null when either argument is null or empty. If the mask is all digits and parses to
     * a positive int, each char is XORed with that number. Otherwise each char is XORed with the
     * mask's chars in turn, cycling by index: mask "ab" over "xyz" pairs x with a, y with b and z
     * with a. A mask of "0" parses to zero and so takes the character branch. A digit string too
     * large for int makes parseInt throw, and the input is then returned unchanged.
     */
    public static String xorDecode(String encoded, String xorPrefix) {
        String decoded = null;
        if (encoded != null && !encoded.equals("") && xorPrefix != null && !xorPrefix.equals("")) {
            try {
                int xorKey = 0;
                if (TextUtils.isDigitsOnly(xorPrefix)) {
                    xorKey = Integer.parseInt(xorPrefix);
                }
                char[] formData = encoded.toCharArray();
                if (xorKey > 0) {
                    for (int i = 0; i < formData.length; i++) {
                        // The cast keeps only the low 16 bits, so a key such as 65537 gives the
                        // same result as 1.
                        formData[i] = (char) (formData[i] ^ xorKey);
                    }
                } else {
                    char[] cache = xorPrefix.toCharArray();
                    int length = cache.length;
                    for (int i = 0; i < formData.length; i++) {
                        formData[i] = (char) (cache[i % length] ^ formData[i]);
                    }
                }
                decoded = new String(formData);
            } catch (Exception e) {
                e.printStackTrace();
                decoded = encoded;
            }
        }
        return decoded;
    }
}
