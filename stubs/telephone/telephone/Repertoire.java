/*
 * Stand-in for the phone's address book (com.android.contacts), which Robolectric lacks. It
 * answers number look-ups (PhoneLookup.CONTENT_FILTER_URI + number) with the contacts whose
 * number matches, as the phone compares numbers, and an empty cursor when none does.
 */
package telephone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class Repertoire extends ContentProvider {

    private static final String[] COLONNES = {PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_URI};

    // Un contact par numéro : { nom, photo, numéro }
    private final List<String[]> _contacts = new ArrayList<>();

    public void ajouter(String nom, String numero, String photo) {
        _contacts.add(new String[]{nom, photo, numero});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no projection, only name and photo come back, fewer columns than the phone's
        // look-up returns.
        String[] colonnes = projection != null ? projection : COLONNES;
        MatrixCursor resultat = new MatrixCursor(colonnes);
        // Any URI is treated as a look-up, with its last segment as the number, whereas the real
        // provider serves distinct tables.
        String numero = uri.getLastPathSegment();
        for (String[] contact : _contacts) {
            if (PhoneNumberUtils.compare(contact[2], numero)) {
                Object[] ligne = new Object[colonnes.length];
                for (int i = 0; i < colonnes.length; i++) {
                    for (int j = 0; j < COLONNES.length; j++) {
                        if (COLONNES[j].equals(colonnes[i])) {
                            ligne[i] = contact[j];
                        }
                    }
                }
                resultat.addRow(ligne);
            }
        }
        return resultat;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
