/*
 * Stand-in for the phone that Robolectric lacks: it registers the SMS store and the address book,
 * gives the phone its ANDROID_ID and mounts the memory card. A test or a try then puts in its own
 * messages and contacts, or the sample ones of exemple.txt.
 */
package telephone;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class TelephoneSimule {

    public static final int RECU = 1;
    public static final int ENVOYE = 2;

    private static Repertoire _repertoire;

    public static void installer() {
        Robolectric.setupContentProvider(MagasinSms.class, "sms");
        _repertoire = Robolectric.setupContentProvider(Repertoire.class, ContactsContract.AUTHORITY);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "3f9a1c07d52e84b6");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public static void ajouterSms(String adresse, int type, long date, String texte) {
        ContentValues valeurs = new ContentValues();
        valeurs.put("address", adresse);
        valeurs.put("type", type);
        valeurs.put("date", date);
        valeurs.put("body", texte);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms"), valeurs);
    }

    public static void ajouterContact(String nom, String numero, String photo) {
        _repertoire.ajouter(nom, numero, photo);
    }

    /** Lignes « contact|nom|numéro » et « sms|adresse|type|date|texte » de exemple.txt. */
    public static void chargerExemple() throws IOException {
        try (BufferedReader lecteur = new BufferedReader(new InputStreamReader(
                TelephoneSimule.class.getResourceAsStream("exemple.txt"), StandardCharsets.UTF_8))) {
            String ligne;
            while ((ligne = lecteur.readLine()) != null) {
                String[] champs = ligne.split("\\|", 5);
                if (champs[0].equals("contact")) {
                    ajouterContact(champs[1], champs[2], null);
                } else if (champs[0].equals("sms")) {
                    ajouterSms(champs[1], Integer.parseInt(champs[2]), Long.parseLong(champs[3]), champs[4]);
                }
            }
        }
    }
}
