/*
 * Tests the format screen, which has four rows (files, structure, order, date), each opening a
 * dialog of options. A choice updates the row's image and text, is returned in the result intent
 * under one extra key per row, and shows again when the screen is rebuilt from that intent.
 * choisirDepuisLeMenu follows the whole trip through the menu, and chaqueOptionEtSonRetour covers
 * every option on its own.
 */
package com.fennotec.sms2txt;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoixFormatTest {

    @Before
    public void telephone() {
        Parcours.telephoneAutorise();
    }

    /** Ouvre le dialogue d'une ligne et y choisit une option. */
    private static void choisir(ChoixFormat ecran, int ligne, int option) {
        // The dialog is taken as the latest one shown, so this has to follow the row click
        // directly.
        ecran.findViewById(ligne).performClick();
        Dialog dialogue = ShadowDialog.getLatestDialog();
        assertTrue(dialogue.isShowing());
        dialogue.findViewById(option).performClick();
        // Picking an option must also close the dialog.
        assertFalse(dialogue.isShowing());
    }

    /**
     * Checks one row: the image was created from the expected drawable and the text equals the
     * expected string.
     */
    private static void verifier(ChoixFormat ecran, int image, int drawable, int texte, int chaine) {
        assertEquals(drawable, shadowOf(((ImageView) ecran.findViewById(image)).getDrawable()).getCreatedFromResId());
        assertEquals(ecran.getString(chaine), ((TextView) ecran.findViewById(texte)).getText().toString());
    }

    /**
     * The state expected after the four picks in choisirDepuisLeMenu: separate files,
     * who-date-message, reverse chronological order, month-day-year.
     */
    private static void verifierTout(ChoixFormat ecran) {
        verifier(ecran, R.id.img_choixFichiers, R.drawable.fichier_separes_ok, R.id.txt_choixFichiers, R.string.titre_choixFichiers_separes);
        verifier(ecran, R.id.img_choixStructure, R.drawable.structure_quidatemsgs_ok, R.id.txt_choixStructure, R.string.titre_choixStructure_quiDateMsg);
        verifier(ecran, R.id.img_choixOrdre, R.drawable.ordre_dechrono_ok, R.id.txt_choixOrdre, R.string.titre_choixOrdre_deChrono);
        verifier(ecran, R.id.img_choixDate, R.drawable.date_mdy_ok, R.id.txt_choixDate, R.string.titre_choixDate_MDY);
    }

    @Test
    public void choisirDepuisLeMenu() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.bt_go_format).performClick();
        ChoixFormat ecran = Parcours.ouvrir(menu, ChoixFormat.class);

        choisir(ecran, R.id.lt_choixFichiers, R.id.lt_choixFichiers_separes);
        choisir(ecran, R.id.lt_choixStructure, R.id.lt_choixStructure_quiDateMsg);
        choisir(ecran, R.id.lt_choixOrdre, R.id.lt_choixOrdre_deChrono);
        choisir(ecran, R.id.lt_choixDate, R.id.lt_choixDate_MDY);
        verifierTout(ecran);
        ecran.findViewById(R.id.bt_go_menu).performClick();
        Parcours.rendre(menu, ecran);

        assertEquals(Formats.Fichiers.SEPARES, menu._params.get_choixFichiers());
        assertEquals(Formats.Structure.QUI_DATE_MSG, menu._params.get_choixStructure());
        assertEquals(Formats.Ordre.DECHRONO, menu._params.get_choixOrdre());
        assertEquals(Formats.Date.MDY, menu._params.get_choixDate());
        // The four values reach menu._params, and the format row in the menu gets the tick.
        assertEquals(R.drawable.tick, shadowOf(((ImageView) menu.findViewById(R.id.img_tick_format)).getDrawable()).getCreatedFromResId());

        menu.findViewById(R.id.bt_go_format).performClick();
        // Reopening from the menu passes the saved choices back, so the screen shows the same four
        // picks without any dialog.
        verifierTout(Parcours.ouvrir(menu, ChoixFormat.class));
    }

    @Test
    public void chaqueOptionEtSonRetour() {
        // ligne, image et texte de chaque rangée de l'écran
        int[][] vues = {{R.id.lt_choixFichiers, R.id.img_choixFichiers, R.id.txt_choixFichiers},
                {R.id.lt_choixStructure, R.id.img_choixStructure, R.id.txt_choixStructure},
                {R.id.lt_choixOrdre, R.id.img_choixOrdre, R.id.txt_choixOrdre},
                {R.id.lt_choixDate, R.id.img_choixDate, R.id.txt_choixDate}};
        // Each row holds an index into vues, the option id, the expected drawable, the expected
        // string, the expected enum value and the result extra key it is stored under. Twelve
        // options: two file modes, two structures, two orders and six date formats.
        Object[][] options = {
                {0, R.id.lt_choixFichiers_toutEnUn, R.drawable.fichier_toutenun_ok, R.string.titre_choixFichiers_toutEnUn, Formats.Fichiers.TOUT_EN_UN, Menu.DATA_FORMAT_FICHIERS},
                {0, R.id.lt_choixFichiers_separes, R.drawable.fichier_separes_ok, R.string.titre_choixFichiers_separes, Formats.Fichiers.SEPARES, Menu.DATA_FORMAT_FICHIERS},
                {1, R.id.lt_choixStrucutre_dateQuiMsg, R.drawable.structure_datequimsgs_ok, R.string.titre_choixStrucutre_dateQuiMsg, Formats.Structure.DATE_QUI_MSG, Menu.DATA_FORMAT_STRUCTURE},
                {1, R.id.lt_choixStructure_quiDateMsg, R.drawable.structure_quidatemsgs_ok, R.string.titre_choixStructure_quiDateMsg, Formats.Structure.QUI_DATE_MSG, Menu.DATA_FORMAT_STRUCTURE},
                {2, R.id.lt_choixOrdre_chrono, R.drawable.ordre_chrono_ok, R.string.titre_choixOrdre_chrono, Formats.Ordre.CHRONO, Menu.DATA_FORMAT_ORDRE},
                {2, R.id.lt_choixOrdre_deChrono, R.drawable.ordre_dechrono_ok, R.string.titre_choixOrdre_deChrono, Formats.Ordre.DECHRONO, Menu.DATA_FORMAT_ORDRE},
                {3, R.id.lt_choixDate_DMYHMS, R.drawable.date_dmyhms_ok, R.string.titre_choixDate_DMYHMS, Formats.Date.DMYHMS, Menu.DATA_FORMAT_DATE},
                {3, R.id.lt_choixDate_DMY, R.drawable.date_dmy_ok, R.string.titre_choixDate_DMY, Formats.Date.DMY, Menu.DATA_FORMAT_DATE},
                {3, R.id.lt_choixDate_YMDHMS, R.drawable.date_ymdhms_ok, R.string.titre_choixDate_YMDHMS, Formats.Date.YMDHMS, Menu.DATA_FORMAT_DATE},
                {3, R.id.lt_choixDate_YMD, R.drawable.date_ymd_ok, R.string.titre_choixDate_YMD, Formats.Date.YMD, Menu.DATA_FORMAT_DATE},
                {3, R.id.lt_choixDate_MDYHMS, R.drawable.date_mdyhms_ok, R.string.titre_choixDate_MDYHMS, Formats.Date.MDYHMS, Menu.DATA_FORMAT_DATE},
                {3, R.id.lt_choixDate_MDY, R.drawable.date_mdy_ok, R.string.titre_choixDate_MDY, Formats.Date.MDY, Menu.DATA_FORMAT_DATE},
        };
        for (Object[] option : options) {
            int[] vue = vues[(int) option[0]];
            // A new screen for each option, so earlier picks don't carry over.
            ChoixFormat ecran = Robolectric.buildActivity(ChoixFormat.class).setup().get();
            choisir(ecran, vue[0], (int) option[1]);
            verifier(ecran, vue[1], (int) option[2], vue[2], (int) option[3]);
            ecran.findViewById(R.id.bt_go_menu).performClick();
            // The result intent is read from the activity's shadow after the menu button, which is
            // where the choice is returned.
            Intent retour = shadowOf(ecran).getResultIntent();
            // The extra is compared with equals, so the enum constant has to match exactly.
            assertEquals(option[4], retour.getSerializableExtra((String) option[5]));

            // Rouvert avec ce choix, l'écran le montre
            verifier(Robolectric.buildActivity(ChoixFormat.class, retour).setup().get(), vue[1], (int) option[2], vue[2], (int) option[3]);
        }
    }
}
