/*
 * Checks that the info button on each of five screens opens an alert dialog whose title and
 * message are that screen's own strings. TelephoneSimule.installer runs before any screen is
 * built.
 */
package com.fennotec.sms2txt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import telephone.TelephoneSimule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AideTest {

    @Test
    public void aideDeChaqueEcran() {
        TelephoneSimule.installer();
        ParametresSMS2TXT params = new ParametresSMS2TXT();
        params.set_liste_conversations(Arrays.asList("555"));
        params.set_params(Formats.Fichiers.TOUT_EN_UN, Formats.Structure.DATE_QUI_MSG, Formats.Ordre.CHRONO, Formats.Date.YMD);
        params.set_cheminDossier(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());

        // Each row holds the screen class, its expected title string and its expected help string.
        Object[][] ecrans = {
                {Menu.class, R.string.titre_menu, R.string.aide_menu},
                {ChoixConversations.class, R.string.titre_conversations, R.string.aide_conversations},
                {ChoixFormat.class, R.string.titre_format, R.string.aide_format},
                {ChoixDestination.class, R.string.titre_destination, R.string.aide_destination},
                {Convertir.class, R.string.titre_convertir, R.string.aide_extraction}};
        for (Object[] e : ecrans) {
            // The same conversion extra is passed to every screen, so Convertir, which needs it,
            // can be built by the same loop.
            Intent intention = new Intent().putExtra(Menu.DATA_CONVERTIR, params);
            Activity ecran = Robolectric.buildActivity((Class<? extends Activity>) e[0], intention).setup().get();
            ecran.findViewById(R.id.bt_infos).performClick();

            // getLatestAlertDialog returns the most recent dialog, so it is read right after each
            // click, before the next screen is built.
            AlertDialog aide = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(aide.isShowing());
            assertEquals(ecran.getString((int) e[1]), shadowOf(aide).getTitle().toString());
            assertEquals(ecran.getString((int) e[2]), shadowOf(aide).getMessage().toString());
        }
    }
}
