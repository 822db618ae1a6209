/*
 * Tests the destination screen and the folder browser it opens. choisirDepuisLeMenu builds a
 * folder tree on external storage, walks into it, goes up one level with the Back key and returns
 * the path to the menu. racineDuTelephone browses from the root, where leaving takes two Back
 * presses, and carteAbsente covers removed external storage. The path travels from ChoixDossier to
 * ChoixDestination to Menu through Parcours.rendre.
 */
package com.fennotec.sms2txt;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoixDestinationTest {

    @Before
    public void telephone() {
        Parcours.telephoneAutorise();
    }

    /**
     * Sends a Back key-down straight to the activity's onKeyDown, which is where ChoixDossier
     * handles going up a level.
     */
    private static void retour(ChoixDossier ecran) {
        ecran.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String texte(android.app.Activity ecran, int id) {
        return ((TextView) ecran.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void choisirDepuisLeMenu() throws Exception {
        // Storage holds a folder Docs with a subfolder Travail, plus a plain file note.txt, so the
        // list can be shown to leave files out.
        File carte = Environment.getExternalStorageDirectory();
        File docs = new File(carte, "Docs");
        assertTrue(new File(docs, "Travail").mkdirs());
        assertTrue(new File(carte, "note.txt").createNewFile());

        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.bt_go_destination).performClick();
        ChoixDestination destination = Parcours.ouvrir(menu, ChoixDestination.class);
        destination.findViewById(R.id.bt_choixSD).performClick();
        ChoixDossier dossiers = Parcours.ouvrir(destination, ChoixDossier.class);

        // Seuls les dossiers sont listés ; un appui entre, Retour remonte
        LinearLayout liste = dossiers.findViewById(R.id.scrollDossiers);
        // One row, for Docs; note.txt is not listed.
        assertEquals(1, liste.getChildCount());
        liste.getChildAt(0).performClick();
        assertEquals(docs.getAbsolutePath(), texte(dossiers, R.id.dossierCourant));
        TextView travail = (TextView) ((LinearLayout) liste.getChildAt(0)).getChildAt(1);
        assertEquals("Travail", travail.getText().toString());
        assertEquals((int) dossiers.getResources().getDimension(R.dimen.dossier_txt_size), travail.getTextSize(), 0f);
        // The second click enters Travail, and Back returns to Docs, which is the folder kept when
        // leaving.
        liste.getChildAt(0).performClick();
        retour(dossiers);
        assertEquals(docs.getAbsolutePath(), texte(dossiers, R.id.dossierCourant));
        dossiers.findViewById(R.id.bt_go_menu).performClick();
        Parcours.rendre(destination, dossiers);
        // The chosen folder becomes the final path, with no SMS2TXT until the box is ticked.
        assertEquals(docs.getAbsolutePath(), texte(destination, R.id.txt_cheminFinal));

        destination.findViewById(R.id.checkbox_creerDossier).performClick();
        assertEquals(docs.getAbsolutePath() + "/SMS2TXT", texte(destination, R.id.txt_cheminFinal));
        destination.findViewById(R.id.bt_go_menu).performClick();
        Parcours.rendre(menu, destination);

        // With false, get_cheminDossier gives the base path without the SMS2TXT suffix; that part
        // is kept separately as the is_creerDossier flag.
        assertEquals(docs.getAbsolutePath(), menu._params.get_cheminDossier(false));
        assertTrue(menu._params.is_creerDossier());
        assertEquals(R.drawable.tick, shadowOf(((ImageView) menu.findViewById(R.id.img_tick_destination)).getDrawable()).getCreatedFromResId());

        // Rouvert, l'écran montre le chemin final et la case cochée
        menu.findViewById(R.id.bt_go_destination).performClick();
        destination = Parcours.ouvrir(menu, ChoixDestination.class);
        assertEquals(docs.getAbsolutePath() + "/SMS2TXT", texte(destination, R.id.txt_cheminFinal));
    }

    @Test
    public void racineDuTelephone() {
        ChoixDestination destination = Robolectric.buildActivity(ChoixDestination.class).setup().get();
        destination.findViewById(R.id.bt_choixTelephone).performClick();
        ChoixDossier dossiers = Parcours.ouvrir(destination, ChoixDossier.class);
        // The phone button starts browsing at the filesystem root "/".
        assertEquals("/", texte(dossiers, R.id.dossierCourant));

        // En haut, le premier Retour avertit, le second ferme sans résultat
        retour(dossiers);
        assertFalse(dossiers.isFinishing());
        assertEquals(dossiers.getString(R.string.toast_retourDestination), ShadowToast.getTextOfLatestToast());
        retour(dossiers);
        assertTrue(dossiers.isFinishing());
        // Leaving from the root sets RESULT_CANCELED, so no path goes back to ChoixDestination.
        assertEquals(ChoixDossier.RESULT_CANCELED, shadowOf(dossiers).getResultCode());

        // La case seule ajoute SMS2TXT à la racine
        Intent intention = new Intent().putExtra(Menu.DATA_DESTINATION_CHEMIN, "/").putExtra(Menu.DATA_DESTINATION_CREER, true);
        destination = Robolectric.buildActivity(ChoixDestination.class, intention).setup().get();
        assertEquals("/SMS2TXT", texte(destination, R.id.txt_cheminFinal));
    }

    @Test
    public void carteAbsente() {
        // The storage state is set before the activity is built, and the checks after setup show
        // the screen already reflects it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ChoixDestination destination = Robolectric.buildActivity(ChoixDestination.class).setup().get();

        ImageButton carte = destination.findViewById(R.id.bt_choixSD);
        assertEquals(destination.getString(R.string.titre_choixSD_ko), texte(destination, R.id.titre_carteSD));
        assertEquals(R.drawable.sd_ko, shadowOf(carte.getDrawable()).getCreatedFromResId());
        // With the card removed, its button shows sd_ko and is not clickable, while the phone
        // button stays usable.
        assertFalse(carte.isClickable());
        assertTrue(destination.findViewById(R.id.bt_choixTelephone).isClickable());
    }
}
