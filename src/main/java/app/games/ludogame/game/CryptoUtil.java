/*
 * Turns protocol text into AES ciphertext carried as single-line Base64, and back again. Both
 * directions build a fresh Cipher through getCipher. Neither direction throws: any failure is
 * printed and returned as an empty string.
 */
package app.games.ludogame.game;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher of the server protocol: AES/CBC/PKCS5Padding with a fixed key and IV, the ciphertext
 * sent as Base64 text on one line. The request bodies go out through encrypt and the replies come
 * back through decrypt; the server uses this same class.
 */
public class CryptoUtil {
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    /**
     * AES needs the key's UTF-8 bytes to number 16, 24 or 32, and CBC needs an IV of 16 bytes.
     */
    private static final String KEY = "k7Qm2xLp9Vd4Rt8W";
    private static final String IV = "Zc3Nf6Hs1Jb5Gy0E";

    public static String encrypt(String text) {
        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
            // NO_WRAP keeps line breaks out of the Base64 text. A null text fails inside the try
            // and also gives "".
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Text that is not this cipher's output gives "", which the callers fail to parse as JSON.
     */
    public static String decrypt(String text) {
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * A new Cipher is built on every call, since a Cipher keeps state between init and doFinal and
     * can't be shared by calls running at the same time.
     */
    private static Cipher getCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(IV.getBytes("UTF-8")));
        return cipher;
    }
}
