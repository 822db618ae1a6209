/*
 * Robolectric tests for the purchase screen and for the ad banner on three other screens. A
 * purchase is injected by calling onPurchasesUpdated directly. The bought state is then read back
 * through a new ChiffrageManager, so it has to persist beyond the activity instance. Each test
 * first runs Parcours.telephoneAutorise, and screens reached from the menu are opened with
 * Parcours.ouvrir and handed back with Parcours.rendre.
 */
package com.fennotec.sms2txt;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AchatTest {

    @Before
    public void telephone() {
        Parcours.telephoneAutorise();
    }

    /**
     * Reads a TextView's text as a String, so it can be compared with the result of getString.
     */
    private static String texte(Achat ecran, int id) {
        return ((TextView) ecran.findViewById(id)).getText().toString();
    }

    /**
     * Built on the application context at each call, so it reports what has been stored rather
     * than a field of one activity.
     */
    private static boolean achete() {
        return new ChiffrageManager(RuntimeEnvironment.getApplication()).isAchete();
    }

    @Test
    public void acheterDepuisLeMenu() throws Exception {
        // The path starts from Menu: its button launches Achat, and Parcours.ouvrir gives back the
        // screen that was launched.
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.bt_go_achat).performClick();
        Achat achat = Parcours.ouvrir(menu, Achat.class);
        assertEquals(achat.getString(R.string.titre_achat), texte(achat, R.id.titre_achatDesc));
        // Before any purchase, the buy button is shown.
        assertEquals(View.VISIBLE, achat.findViewById(R.id.bt_acheter).getVisibility());

        // La boutique répond « non payé » : rien ne change
        achat.findViewById(R.id.bt_acheter).performClick();
        assertEquals(View.VISIBLE, achat.findViewById(R.id.bt_acheter).getVisibility());
        assertFalse(achete());

        // Seul l'appel du test remet un achat
        achat.onPurchasesUpdated(BillingClient.BillingResponse.OK,
                Collections.singletonList(new Purchase("{\"productId\":\"sms2text_full\"}", "")));
        assertTrue(achete());
        assertEquals(View.GONE, achat.findViewById(R.id.bt_acheter).getVisibility());
        assertEquals(achat.getString(R.string.titre_version_full), texte(achat, R.id.txt_versionApp));
        achat.findViewById(R.id.bt_go_menu).performClick();
        // Going back to the menu and reopening checks that a new Achat instance reads the stored
        // purchase: its description becomes titre_est_achete and the button starts hidden.
        Parcours.rendre(menu, achat);

        menu.findViewById(R.id.bt_go_achat).performClick();
        achat = Parcours.ouvrir(menu, Achat.class);
        assertEquals(achat.getString(R.string.titre_est_achete), texte(achat, R.id.titre_achatDesc));
        assertEquals(View.GONE, achat.findViewById(R.id.bt_acheter).getVisibility());
    }

    @Test
    public void autreProduitOuRefus() throws Exception {
        // A wrong product id with OK and the right id with USER_CANCELED are sent to the same
        // activity, so the checks below cover both cases together.
        Achat achat = Robolectric.buildActivity(Achat.class).setup().get();
        achat.onPurchasesUpdated(BillingClient.BillingResponse.OK,
                Collections.singletonList(new Purchase("{\"productId\":\"autre\"}", "")));
        achat.onPurchasesUpdated(BillingClient.BillingResponse.USER_CANCELED,
                Collections.singletonList(new Purchase("{\"productId\":\"sms2text_full\"}", "")));
        assertFalse(achete());
        assertEquals(View.VISIBLE, achat.findViewById(R.id.bt_acheter).getVisibility());
    }

    @Test
    public void bannieres() throws Exception {
        // Convertir needs conversion parameters in its intent and ChoixDossier needs a starting
        // path, so both intents are built once and reused on each pass.
        ParametresSMS2TXT params = new ParametresSMS2TXT();
        params.set_liste_conversations(Arrays.asList("555"));
        params.set_params(Formats.Fichiers.TOUT_EN_UN, Formats.Structure.DATE_QUI_MSG, Formats.Ordre.CHRONO, Formats.Date.YMD);
        params.set_cheminDossier(android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
        Intent conversion = new Intent().putExtra(Menu.DATA_CONVERTIR, params);
        Intent dossier = new Intent().putExtra("com.fennotec.sms2txt.dataDossierChemin", "/");

        // The order matters: nothing here clears the purchase, so the unpaid pass has to run
        // first.
        for (boolean paye : new boolean[]{false, true}) {
            if (paye) {
                // On the paid pass, the purchase is stored before the screens are built, so they
                // see it during create.
                new ChiffrageManager(RuntimeEnvironment.getApplication()).setAchatChiffre();
            }
            View[] bannieres = {
                    Robolectric.buildActivity(ChoixConversations.class).create().get().findViewById(R.id.ad_conversations),
                    Robolectric.buildActivity(ChoixDossier.class, dossier).create().get().findViewById(R.id.ad_dossiers),
                    Robolectric.buildActivity(Convertir.class, conversion).create().get().findViewById(R.id.ad_convertir)};
            // Non payé, chaque écran demande une bannière ; payé, il la cache sans rien demander
            for (View banniere : bannieres) {
                assertEquals(paye ? View.GONE : View.VISIBLE, banniere.getVisibility());
            }
            // Draining the main looper runs queued work; after that, every banner is GONE on both
            // passes.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (View banniere : bannieres) {
                assertEquals(View.GONE, banniere.getVisibility());
            }
            // The separator is found through the Convertir banner's parent and must stay visible
            // whether or not the banner is shown.
            View separateur = ((View) bannieres[2].getParent()).findViewById(R.id.separator);
            assertEquals(View.VISIBLE, separateur.getVisibility());
        }
    }
}
