package app.fendetia.android.lib.encrytion;

/*
앱의 키로 AES256Util 암호화를 한다.
 */
public class AES256Chiper {

    // 앱의 키 (16자 이상)
    public static final String KEY = "YOUR_AES256_SECRET_KEY";

    public static String AES_Encode(String text) throws Exception {
        return new AES256Util(KEY).encode(text);
    }
}
