/*
 * Robolectric tests of the Menu activity, each run on a fresh simulated phone that the @Before
 * method installs. They check the first start: crossed ticks, a single request for four
 * permissions, and a refusal toast when converting. They check the toasts that answer a permission
 * result. They check that choices delivered through onActivityResult survive a later build of
 * Menu, ticked and locked, only while their padlock stays closed. Other tests write the
 * preferences or use a SauvegardeManager directly, to check that partial or superseded saves
 * restore nothing, and that the flag buttons switch the strings, the flag sizes and the saved
 * language.
 */
package com.fennotec.sms2txt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import telephone.TelephoneSimule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void telephone() {
        // Run before every test, so each Menu is built on a phone whose SMS store, address book
        // and mounted memory card are already in place.
        TelephoneSimule.installer();
    }

    /**
     * Returns the drawable resource id the image was created from, through its Robolectric shadow,
     * so tests tell tick from cross without comparing bitmaps.
     */
    private static int image(Menu menu, int id) {
        return shadowOf(((ImageView) menu.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Same lookup for a view's background, used on the padlock buttons to tell lock from unlock.
     */
    private static int fond(Menu menu, int id) {
        return shadowOf(menu.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Resolves the string in the current locale, so toast assertions follow whichever language the
     * test runs in.
     */
    private static String toast(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void premierDemarrage() {
        // setup() drives the activity through create, start and resume, so the startup permission
        // request and the icons are already in place when the assertions run.
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();

        assertEquals(R.drawable.croix, image(menu, R.id.img_tick_conversation));
        assertEquals(R.drawable.croix, image(menu, R.id.img_tick_format));
        assertEquals(R.drawable.croix, image(menu, R.id.img_tick_destination));
        // assertArrayEquals also checks order, so the request must list these four permissions in
        // exactly this sequence.
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);

        // With nothing chosen yet, converting is refused with the missing-parameters toast.
        menu.findViewById(R.id.bt_go_convertir).performClick();
        assertEquals(toast(R.string.toast_parametres_ko), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reponseAuxDroits() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        // Reuses the array Menu actually requested, so each simulated grant result lines up with
        // its permission.
        String[] droits = shadowOf(menu).getLastRequestedPermission().requestedPermissions;

        menu.onRequestPermissionsResult(123, droits, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(toast(R.string.toast_droits), ShadowToast.getTextOfLatestToast());
        // A single refusal, here the first entry READ_SMS, is enough to turn the toast into the
        // no-rights one.
        menu.onRequestPermissionsResult(123, droits, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(toast(R.string.toast_pasDeDroits), ShadowToast.getTextOfLatestToast());
    }

    /** Les trois choix rendus au menu comme Android les rend. */
    private static void choisir(Menu menu, String adresse, File dossier) {
        // Each result carries RESULT_OK and the extras Menu reads for that request code; the
        // conversation list holds just the one address given.
        menu.onActivityResult(Menu.ID_CHOIX_CONVERSATIONS, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(Menu.DATA_CONVERSATIONS, new ArrayList<>(Arrays.asList(adresse))));
        menu.onActivityResult(Menu.ID_CHOIX_FORMAT, Activity.RESULT_OK, new Intent()
                .putExtra(Menu.DATA_FORMAT_FICHIERS, Formats.Fichiers.SEPARES)
                .putExtra(Menu.DATA_FORMAT_STRUCTURE, Formats.Structure.DATE_QUI_MSG)
                .putExtra(Menu.DATA_FORMAT_ORDRE, Formats.Ordre.CHRONO)
                .putExtra(Menu.DATA_FORMAT_DATE, Formats.Date.DMY));
        // choixGardes reads this path back with get_cheminDossier(true) and expects the SMS2TXT
        // subfolder under it.
        menu.onActivityResult(Menu.ID_CHOIX_DESTINATION, Activity.RESULT_OK, new Intent()
                .putExtra(Menu.DATA_DESTINATION_CHEMIN, dossier.getAbsolutePath())
                .putExtra(Menu.DATA_DESTINATION_CREER, true));
    }

    /**
     * Both arrays run in the same order, conversation, format, destination, so index i pairs a
     * padlock with its tick image.
     */
    private static final int[] VERROUS = {R.id.bt_lock_unlock_conversation, R.id.bt_lock_unlock_format, R.id.bt_lock_unlock_destination};
    private static final int[] COCHES = {R.id.img_tick_conversation, R.id.img_tick_format, R.id.img_tick_destination};

    @Test
    public void choixGardes() {
        // The card root exists for the whole test, unlike the folder that dossierGardeDisparu
        // deletes.
        File carte = Environment.getExternalStorageDirectory();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        choisir(menu, "555", carte);
        // A fresh choice leaves its padlock open; one click closes it, and the closed padlock is
        // what lets the next start restore that choice.
        for (int verrou : VERROUS) {
            assertEquals(R.drawable.unlock, fond(menu, verrou));
            menu.findViewById(verrou).performClick();
            assertEquals(R.drawable.lock, fond(menu, verrou));
        }

        // Le démarrage suivant rend chaque choix gardé, coché et verrouillé
        menu = Robolectric.buildActivity(Menu.class).setup().get();
        // A new Menu build stands for the next start; _params is read directly to see which
        // restored values it holds.
        assertEquals(Arrays.asList("555"), menu._params.get_liste_conversations());
        assertEquals(Formats.Date.DMY, menu._params.get_choixDate());
        assertEquals(carte.getAbsolutePath() + "/SMS2TXT", menu._params.get_cheminDossier(true));
        for (int i = 0; i < 3; i++) {
            assertEquals(R.drawable.tick, image(menu, COCHES[i]));
            assertEquals(R.drawable.lock, fond(menu, VERROUS[i]));
        }

        // Un autre choix de conversations ouvre son verrou et l'oublie ; le verrou ouvert oublie le format
        menu.onActivityResult(Menu.ID_CHOIX_CONVERSATIONS, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(Menu.DATA_CONVERSATIONS, new ArrayList<>(Arrays.asList("777"))));
        // A new conversation choice reopens that padlock, so the kept list no longer counts as
        // locked.
        assertEquals(R.drawable.unlock, fond(menu, R.id.bt_lock_unlock_conversation));
        // Clicking a closed padlock opens it, which drops the kept format.
        menu.findViewById(R.id.bt_lock_unlock_format).performClick();
        assertEquals(R.drawable.unlock, fond(menu, R.id.bt_lock_unlock_format));

        menu = Robolectric.buildActivity(Menu.class).setup().get();
        // Only the destination, still locked, survives this restart; conversation and format come
        // back crossed.
        assertEquals(R.drawable.croix, image(menu, R.id.img_tick_conversation));
        assertEquals(R.drawable.croix, image(menu, R.id.img_tick_format));
        assertEquals(R.drawable.tick, image(menu, R.id.img_tick_destination));
        // The destination padlock is fully opaque, while the format padlock, with no choice behind
        // it, is drawn at half alpha.
        assertEquals(1f, menu.findViewById(R.id.bt_lock_unlock_destination).getAlpha(), 0f);
        assertEquals(0.5f, menu.findViewById(R.id.bt_lock_unlock_format).getAlpha(), 0f);
    }

    @Test
    public void dossierGardeDisparu() {
        File dossier = new File(Environment.getExternalStorageDirectory(), "Perdu");
        dossier.mkdir();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        choisir(menu, "555", dossier);
        menu.findViewById(R.id.bt_lock_unlock_destination).performClick();
        // The folder is deleted after its padlock was closed, so the save points at a folder that
        // is gone; the next start must cross the tick and return a null path.
        dossier.delete();

        menu = Robolectric.buildActivity(Menu.class).setup().get();
        assertEquals(R.drawable.croix, image(menu, R.id.img_tick_destination));
        assertEquals(null, menu._params.get_cheminDossier(false));
    }

    @Test
    public void sauvegardeIncomplete() {
        // Un format gardé dont une valeur est inconnue, une liste vide : rien n'est rendu
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("FORMATS_FICHIER", "SEPARES").putString("CLE_FORMATS_STRUCTURE", "DATE_QUI_MSG")
                .putString("CLE_FORMATS_ORDRE", "CHRONO").putString("CLE_FORMATS_DATE", "dmy")
                .putStringSet("CONVERSATIONS", new HashSet<String>()).commit();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();

        // The whole format is rejected, not just its unknown value: get_choixFichiers stays null
        // even though SEPARES is a known files value.
        assertEquals(null, menu._params.get_choixFichiers());
        assertEquals(R.drawable.croix, image(menu, R.id.img_tick_format));
        assertEquals(R.drawable.croix, image(menu, R.id.img_tick_conversation));
    }

    @Test
    public void sauvegardeOuverteParUnAutreChoix() {
        // Un format et un dossier gardés, puis d'autres choix : rien de gardé n'est plus rendu
        SauvegardeManager sauvegarde = new SauvegardeManager(RuntimeEnvironment.getApplication());
        // A second manager is then built on the same preferences, so only what was written to them
        // can answer the queries below.
        sauvegarde.lockFormat(Formats.Fichiers.SEPARES, Formats.Structure.DATE_QUI_MSG, Formats.Ordre.CHRONO, Formats.Date.DMY);
        sauvegarde.lockDestination(Environment.getExternalStorageDirectory().getAbsolutePath(), false);
        sauvegarde = new SauvegardeManager(RuntimeEnvironment.getApplication());

        // Asking with a different files choice, TOUT_EN_UN, answers false; as the last lines
        // check, the kept format is then no longer returned.
        assertFalse(sauvegarde.isFormatLock(Formats.Fichiers.TOUT_EN_UN, Formats.Structure.DATE_QUI_MSG, Formats.Ordre.CHRONO, Formats.Date.DMY));
        // Likewise, a null path with create set to true differs from the locked path, which had
        // create set to false.
        assertFalse(sauvegarde.isDestinationLock(null, true));
        ParametresSMS2TXT params = sauvegarde.getParamsFromPrefs();
        assertEquals(null, params.get_choixFichiers());
        assertEquals(null, params.get_cheminDossier(false));
    }

    @Test
    public void deuxLangues() {
        // The controller is kept so that, after the language click and a looper idle, get() can be
        // asked again for the activity now showing French.
        ActivityController<Menu> controleur = Robolectric.buildActivity(Menu.class).setup();
        Menu menu = controleur.get();
        assertEquals("Convert", ((Button) menu.findViewById(R.id.bt_go_convertir)).getText().toString());

        menu.findViewById(R.id.bt_fr).performClick();
        // Runs the work the click posted to the main looper before any label is read.
        shadowOf(Looper.getMainLooper()).idle();
        menu = controleur.get();
        assertEquals("Convertir", ((Button) menu.findViewById(R.id.bt_go_convertir)).getText().toString());
        View fr = menu.findViewById(R.id.bt_fr), en = menu.findViewById(R.id.bt_en);
        // The chosen flag gets the full dimension height and the other flag gets 70% of it,
        // truncated to an int: for 100 px, that is 100 and 70.
        int hauteur = (int) menu.getResources().getDimension(R.dimen.menu_drapeau_h);
        assertEquals(hauteur, fr.getLayoutParams().height);
        assertEquals((int) (hauteur * 0.7), en.getLayoutParams().height);

        // Les écrans ouverts ensuite, et le démarrage suivant, sont en français
        menu.findViewById(R.id.bt_go_format).performClick();
        // The format screen is started from the intent Menu requested, and it must show its labels
        // in the French just chosen.
        ChoixFormat format = Parcours.ouvrir(menu, ChoixFormat.class);
        assertEquals("Fichiers", ((android.widget.TextView) format.findViewById(R.id.txt_choixFichiers)).getText().toString());
        // A fresh build stands for the next start and must pick up the saved language.
        menu = Robolectric.buildActivity(Menu.class).setup().get();
        assertEquals("Convertir", ((Button) menu.findViewById(R.id.bt_go_convertir)).getText().toString());

        menu.findViewById(R.id.bt_en).performClick();
        // Choosing English stores "en" under Menu.LANGUE in the default preferences.
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(menu).getString(Menu.LANGUE, null));
    }

    @Test
    @Config(qualifiers = "fr")
    public void premierDemarrageEnFrancais() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        // With a French device locale and no saved language, the first start saves "fr" and shows
        // French strings.
        assertEquals("fr", PreferenceManager.getDefaultSharedPreferences(menu).getString(Menu.LANGUE, null));
        assertEquals("Convertir", ((Button) menu.findViewById(R.id.bt_go_convertir)).getText().toString());
    }
}
