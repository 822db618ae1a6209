package com.fennotec.sms2txt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class ChiffrageManager {

    private final String _CLE_POUET = "CLE_POUET";
    private Context _context;

    public ChiffrageManager(Context context){
        _context = context;
    }

    private byte[] getAndroidID(){
        byte[] androidID = null;

        String deviceId = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            androidID = deviceId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.d("SMS2TXT", "Unsupported character set");
        }

        return androidID;
    }

    private byte[] getLol(){

        String str1 = "Another drunk ostrich !";
        String str2 = "Demasiado amor aquí";
        String str3 = "Avoimet ovet ja suljetut ikkunat";
        String str4 = "Malfermu vian koron al mallumo";
        String str5 = "Superbes chaussettes artificielles";
        String str6 = "Rekabetçi bir köpek";
        String str7 = "Du får inte passera";
        String str8 = "A mais estranha coincidência";

        // 16-character key built from characters of the phrases above
        char[] key = new char[] {
                str4.charAt(0),
                str3.charAt(13),
                str8.charAt(3),
                str6.charAt(4),
                str7.charAt(3),
                str5.charAt(30),
                str1.charAt(19),
                str2.charAt(3),
                str4.charAt(6),
                str1.charAt(22),
                str1.charAt(22),
                str1.charAt(22),
                str1.charAt(22),
                str1.charAt(22),
                str1.charAt(22),
                str1.charAt(22)
        };

        return toBytes(key);
    }

    public byte[] chiffrer(byte[] baClear, byte[] baKey){
        byte[] baCipher = null;
        SecretKey key = new SecretKeySpec(baKey, "AES");

        Cipher aesCipherForEncryption = null;

        try {
            aesCipherForEncryption = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        try {
            aesCipherForEncryption.init(Cipher.ENCRYPT_MODE, key);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        try {
            baCipher = aesCipherForEncryption.doFinal(baClear);
        } catch (IllegalBlockSizeException e) {
            baCipher = Base64.decode("M0Qyb2V0ZE51WlVxUUhQSm1jTURESFlvcWt5TlZzRms5cg==", Base64.NO_WRAP);
        } catch (BadPaddingException e) {
            baCipher = Base64.decode("MTZyQ21DbWJ1V0RoUGpXVHJwUUdhVTNFUGRaRjdNVGRVaw==", Base64.NO_WRAP);
        }

        return baCipher;
    }

    public byte[] deChiffrer(byte[] baCipher, byte[] baKey){
        byte[] baDecrypted = null;

        SecretKey key = new SecretKeySpec(baKey, "AES");

        Cipher aesCipherForDecryption = null;

        try {
            aesCipherForDecryption = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        try {
            aesCipherForDecryption.init(Cipher.DECRYPT_MODE, key);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        try {
            baDecrypted = aesCipherForDecryption.doFinal(baCipher);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
           baDecrypted = Base64.decode("M0Qyb2V0ZE51WlVxUUhQSm1jTURESFlvcWt5TlZzRms5cg==", Base64.NO_WRAP);
        } catch (BadPaddingException e) {
            e.printStackTrace();
           baDecrypted = Base64.decode("MTZyQ21DbWJ1V0RoUGpXVHJwUUdhVTNFUGRaRjdNVGRVaw==", Base64.NO_WRAP);
        }

        return baDecrypted;
    }

    public void setAchatChiffre(){
        String _CLE_MELON = "IPHrzoiddRTizjcCapppDijdwmHHbpL2on";

        byte[] baAchete = Base64.decode(_CLE_MELON, Base64.NO_WRAP);
        byte[] baAndroidID = getAndroidID();

        byte[] baKey = getLol();

        byte[] baCipher = chiffrer(baAndroidID, baKey);
        byte[] baClef = chiffrer(baAchete, baCipher);

        String clef = Base64.encodeToString(baClef, Base64.NO_WRAP);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
        SharedPreferences.Editor prefsEditor = preferences.edit();

        prefsEditor.putString(_CLE_POUET, clef);
        prefsEditor.commit();
    }

    public boolean isAchete(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(_context);
        String clef = preferences.getString(_CLE_POUET, "SW1wdW5ndXNoZQ==");

        byte[] baMelon = Base64.decode(clef, Base64.NO_WRAP);

        byte[] baKey = getLol();

        byte[] baAndroidID = getAndroidID();

        byte[] baCipher = chiffrer(baAndroidID, baKey);

        byte[] baClear = deChiffrer(baMelon, baCipher);

        return Arrays.equals(baClear, Base64.decode("IPHrzoiddRTizjcCapppDijdwmHHbpL2on", Base64.NO_WRAP));
    }

    private byte[] toBytes(char[] tc){
        byte[] ba = {};

        CharBuffer charBuffer = CharBuffer.wrap(tc);
        ByteBuffer byteBuffer = Charset.forName("UTF-8").encode(charBuffer);

        ba = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());

        Arrays.fill(charBuffer.array(), '\u0000'); // clear sensitive data
        Arrays.fill(byteBuffer.array(), (byte) 0); // clear sensitive data

        return ba;
    }
}
