/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, producing and reading
 * Base64 text. The constructor derives the key and IV once from the given string. encode and
 * decode each build a fresh Cipher from that key and IV, so decode reads back what encode produced
 * under the same key string.
 */
package app.fendetia.android.lib.encrytion;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
data암호화에 사용한다. key를 입력하면 (iv는 key의 앞 16자),
해당 데이터를 암호화/복호화 할 수 있는 클래스.
 */
public class AES256Util {

    private final String iv;
    private final Key keySpec;

    public AES256Util(String key) throws UnsupportedEncodingException {

        // substring(0, 16) throws for a key shorter than 16 characters, so keyData always has at
        // least 16 bytes and the copy below takes exactly the first 16, giving a 128-bit AES key.
        // With a 32-character ASCII key, characters 17 to 32 are ignored.
        this.iv = key.substring(0, 16);

        byte[] keyBytes = new byte[16];

        byte[] keyData = key.getBytes(StandardCharsets.UTF_8);

        int len = keyData.length;

        len = len > keyBytes.length ? keyBytes.length : len;

        System.arraycopy(keyData, 0, keyBytes, 0, len);

        this.keySpec = new SecretKeySpec(keyBytes, "AES");
    }

    // 암호화
    public String encode(String str)
            throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, java.security.InvalidKeyException,
            java.security.InvalidAlgorithmParameterException,
            javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {

        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));

        byte[] encrypted = c.doFinal(str.getBytes(StandardCharsets.UTF_8));
        // Base64.DEFAULT wraps lines every 76 output characters and ends the result with a
        // newline.
        return android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT);
    }

    // 복호화
    public String decode(String str)
            throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, java.security.InvalidKeyException,
            java.security.InvalidAlgorithmParameterException,
            javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {

        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        byte[] byteStr = android.util.Base64.decode(str.getBytes(), android.util.Base64.DEFAULT);
        return new String(c.doFinal(byteStr),StandardCharsets.UTF_8);
    }
}
