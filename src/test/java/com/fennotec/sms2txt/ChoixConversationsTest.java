/*
 * Tests the conversation picker reached from the menu. deuxContacts fills the simulated phone with
 * one contact name on two numbers plus an unknown number. ouvrir clicks through from the menu and
 * waits for the thread named sqlThread, so the list exists before the checks. Choices go back to
 * the menu through Parcours.rendre and land in menu._params, and reopening the picker shows how
 * saved choices come back.
 */
package com.fennotec.sms2txt;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import telephone.TelephoneSimule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoixConversationsTest {

    @Before
    public void telephone() {
        Parcours.telephoneAutorise();
    }

    /**
     * Alice owns two numbers that share one photo URI pointing at the tick drawable. The
     * timestamps rise from 1000 to 4000, so the single message from 555, at 4000, is the newest.
     */
    private static void deuxContacts() {
        // Built from the resource id, so the row's ImageView can be checked against
        // R.drawable.tick.
        String photo = "android.resource://com.fennotec.sms2txt/" + R.drawable.tick;
        TelephoneSimule.ajouterContact("Alice", "+33612345678", photo);
        TelephoneSimule.ajouterContact("Alice", "+33145678901", photo);
        TelephoneSimule.ajouterSms("+33612345678", TelephoneSimule.RECU, 1000, "a");
        TelephoneSimule.ajouterSms("+33612345678", TelephoneSimule.ENVOYE, 2000, "b");
        TelephoneSimule.ajouterSms("+33145678901", TelephoneSimule.RECU, 3000, "c");
        TelephoneSimule.ajouterSms("555", TelephoneSimule.RECU, 4000, "d");
    }

    private static ChoixConversations ouvrir(Menu menu) throws Exception {
        menu.findViewById(R.id.bt_go_conversation).performClick();
        ChoixConversations ecran = Parcours.ouvrir(menu, ChoixConversations.class);
        // The list is built off the main thread; checking before that thread ends would see an
        // empty list.
        Parcours.attendre(ecran, "sqlThread");
        return ecran;
    }

    /**
     * Row i of the scroll list; child 0 is the contact block and child 1 is its checkbox, which
     * caseDe relies on.
     */
    private static LinearLayout ligne(ChoixConversations ecran, int i) {
        return (LinearLayout) ((LinearLayout) ecran.findViewById(R.id.scrollConversations)).getChildAt(i);
    }

    private static CheckBox caseDe(ChoixConversations ecran, int i) {
        return (CheckBox) ligne(ecran, i).getChildAt(1);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void choisirDepuisLeMenu() throws Exception {
        deuxContacts();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        ChoixConversations ecran = ouvrir(menu);

        // Une ligne par nom, la plus récente d'abord : le numéro inconnu, puis les deux numéros d'Alice
        assertEquals(2, ((LinearLayout) ecran.findViewById(R.id.scrollConversations)).getChildCount());
        LinearLayout inconnu = (LinearLayout) ligne(ecran, 0).getChildAt(0);
        LinearLayout alice = (LinearLayout) ligne(ecran, 1).getChildAt(0);
        assertEquals("555", ((TextView) inconnu.getChildAt(1)).getText().toString());
        // The bracket holds a message count: 555 has one, and Alice has three across her two
        // numbers (a, b and c).
        assertEquals("[1] ", ((TextView) inconnu.getChildAt(2)).getText().toString());
        // A number with no contact falls back to the default_user image.
        assertEquals(R.drawable.default_user, shadowOf(((ImageView) inconnu.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("Alice", ((TextView) alice.getChildAt(1)).getText().toString());
        // The text size is compared with the dimension cast to int, so the expected size is a
        // whole number of pixels; xhdpi makes the dimension differ from its dp value.
        assertEquals((int) ecran.getResources().getDimension(R.dimen.conversation_contact_nom_size), ((TextView) alice.getChildAt(1)).getTextSize(), 0f);
        assertEquals("[3] ", ((TextView) alice.getChildAt(2)).getText().toString());
        assertEquals(R.drawable.tick, shadowOf(((ImageView) alice.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // Clicking the contact block, not the checkbox, toggles the row's box.
        alice.performClick();
        assertTrue(caseDe(ecran, 1).isChecked());
        ecran.findViewById(R.id.bt_go_menu).performClick();
        Parcours.rendre(menu, ecran);
        // Choosing the Alice row returns both of her numbers, here as +33145678901 then
        // +33612345678.
        assertEquals(Arrays.asList("+33145678901", "+33612345678"), menu._params.get_liste_conversations());
        assertEquals(R.drawable.tick, shadowOf(((ImageView) menu.findViewById(R.id.img_tick_conversation)).getDrawable()).getCreatedFromResId());

        // Le choix précédent revient coché
        ecran = ouvrir(menu);
        assertTrue(caseDe(ecran, 1).isChecked());
        assertFalse(caseDe(ecran, 0).isChecked());
        // With only one of the two rows checked, the select-all box starts unchecked.
        assertFalse(((CheckBox) ecran.findViewById(R.id.checkbox_all)).isChecked());
    }

    @Test
    public void caseToutEtCases() throws Exception {
        deuxContacts();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        ChoixConversations ecran = ouvrir(menu);

        CheckBox tout = ecran.findViewById(R.id.checkbox_all);
        tout.performClick();
        assertTrue(caseDe(ecran, 0).isChecked() && caseDe(ecran, 1).isChecked());
        // Select-all checks both rows; unchecking row 0 (555) leaves only Alice, whose two numbers
        // are returned.
        caseDe(ecran, 0).performClick();
        ecran.findViewById(R.id.bt_go_menu).performClick();
        Parcours.rendre(menu, ecran);
        assertEquals(Arrays.asList("+33145678901", "+33612345678"), menu._params.get_liste_conversations());

        ecran = ouvrir(menu);
        // On this visit, clicking row 0's contact block adds 555 back, so every row is chosen the
        // next time the picker opens.
        ligne(ecran, 0).getChildAt(0).performClick();
        ecran.findViewById(R.id.bt_go_menu).performClick();
        Parcours.rendre(menu, ecran);

        // Tout choisi : la case « tout » revient cochée ; la décocher vide la liste
        ecran = ouvrir(menu);
        tout = ecran.findViewById(R.id.checkbox_all);
        assertTrue(tout.isChecked());
        tout.performClick();
        assertFalse(caseDe(ecran, 0).isChecked() || caseDe(ecran, 1).isChecked());
        ecran.findViewById(R.id.bt_go_menu).performClick();
        Parcours.rendre(menu, ecran);
        // An empty choice comes back as an empty list, and the menu shows the croix image instead
        // of the tick.
        assertEquals(Collections.emptyList(), menu._params.get_liste_conversations());
        assertEquals(R.drawable.croix, shadowOf(((ImageView) menu.findViewById(R.id.img_tick_conversation)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aucunSms() throws Exception {
        // No SMS is added here, so the picker shows the no-conversations title and builds no rows.
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        ChoixConversations ecran = ouvrir(menu);

        assertEquals(View.VISIBLE, ecran.findViewById(R.id.titre_no_conversations).getVisibility());
        assertEquals(0, ((LinearLayout) ecran.findViewById(R.id.scrollConversations)).getChildCount());
    }
}
