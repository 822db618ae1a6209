/*
 * Tests the conversion screen, which reads the chosen conversations and writes them as text files.
 * The default time zone is set to UTC before each test and restored afterwards, so millisecond
 * timestamps map to fixed dates. Each conversion runs on a thread named threadExtraction, and the
 * tests wait for it before checking the files and the screen. The simulated phone holds Alice on
 * two numbers, plus 555 and 777, and 777 is never selected.
 */
package com.fennotec.sms2txt;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import telephone.TelephoneSimule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConvertirTest {

    /**
     * The time zone in force before the test, restored by fuseau afterwards so other tests keep
     * their own zone.
     */
    private TimeZone _fuseau;
    private File _carte;

    @Before
    public void telephone() {
        _fuseau = TimeZone.getDefault();
        // Dates are written in the default time zone; in UTC, a timestamp of 1000 ms prints as
        // 1970-01-01 00:00:01.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Parcours.telephoneAutorise();
        _carte = Environment.getExternalStorageDirectory();
        TelephoneSimule.ajouterContact("Alice", "+33612345678", null);
        TelephoneSimule.ajouterContact("Alice", "+33145678901", null);
        // The newline in this body comes out in the output as a space: "Hello there".
        TelephoneSimule.ajouterSms("+33612345678", TelephoneSimule.RECU, 1000, "Hello\nthere");
        TelephoneSimule.ajouterSms("+33612345678", TelephoneSimule.ENVOYE, 2000, "b");
        TelephoneSimule.ajouterSms("+33145678901", TelephoneSimule.RECU, 3000, "c");
        TelephoneSimule.ajouterSms("555", TelephoneSimule.RECU, 4000, "d");
        // Never selected, so its text must not appear in any output file.
        TelephoneSimule.ajouterSms("777", TelephoneSimule.RECU, 5000, "pas choisi");
    }

    @After
    public void fuseau() {
        TimeZone.setDefault(_fuseau);
    }

    private static String texte(Convertir ecran, int id) {
        return ((TextView) ecran.findViewById(id)).getText().toString();
    }

    private static List<String> lignes(File fichier) throws Exception {
        // Reads the whole output file as UTF-8, one list entry per line.
        return Files.readAllLines(fichier.toPath(), StandardCharsets.UTF_8);
    }

    /**
     * Builds the parameters the menu would pass, starts Convertir with them and waits for the
     * extraction thread, so the results are ready when it returns.
     */
    private Convertir convertir(List<String> adresses, Formats.Fichiers fichiers, Formats.Structure structure,
                                Formats.Ordre ordre, Formats.Date date, String chemin, boolean creer) throws Exception {
        ParametresSMS2TXT params = new ParametresSMS2TXT();
        params.set_liste_conversations(adresses);
        params.set_params(fichiers, structure, ordre, date);
        params.set_cheminDossier(chemin);
        params.set_creerDossier(creer);
        Convertir ecran = Robolectric.buildActivity(Convertir.class, new Intent().putExtra(Menu.DATA_CONVERTIR, params)).setup().get();
        Parcours.attendre(ecran, "threadExtraction");
        return ecran;
    }

    @Test
    public void convertirDepuisLeMenu() throws Exception {
        // The choices are stored with SauvegardeManager before the menu is built, and the
        // conversion below shows the menu passes them on to Convertir.
        SauvegardeManager sauvegarde = new SauvegardeManager(RuntimeEnvironment.getApplication());
        sauvegarde.lockConversations(Arrays.asList("+33612345678", "555"));
        sauvegarde.lockFormat(Formats.Fichiers.TOUT_EN_UN, Formats.Structure.DATE_QUI_MSG, Formats.Ordre.CHRONO, Formats.Date.YMDHMS);
        sauvegarde.lockDestination(_carte.getAbsolutePath(), true);

        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.bt_go_convertir).performClick();
        Convertir ecran = Parcours.ouvrir(menu, Convertir.class);
        Parcours.attendre(ecran, "threadExtraction");

        File dossier = new File(_carte, "SMS2TXT");
        assertEquals(ecran.getString(R.string.titre_etatChargement_ok), texte(ecran, R.id.txt_etatChargement));
        assertEquals(View.VISIBLE, ecran.findViewById(R.id.layout_resultat_ok).getVisibility());
        // Two conversations (+33612345678 and 555) and three messages; Alice's other number,
        // +33145678901, was not chosen, so "c" is absent.
        assertEquals("2", texte(ecran, R.id.txt_nbConversations));
        assertEquals("3", texte(ecran, R.id.txt_nbMessages));
        assertEquals(dossier.getAbsolutePath(), texte(ecran, R.id.txt_chemin));
        // The all-in-one file is All.txt. A sent message shows as "Me -> Alice", and each line
        // starts with a date that includes the time, since YMDHMS was chosen.
        assertEquals(Arrays.asList(
                "1970-01-01 00:00:01 | Alice | Hello there",
                "1970-01-01 00:00:02 | Me -> Alice | b",
                "1970-01-01 00:00:04 | 555 | d"), lignes(new File(dossier, "All.txt")));

        ecran.findViewById(R.id.bt_go_menu).performClick();
        Parcours.rendre(menu, ecran);
    }

    @Test
    public void unFichierParContact() throws Exception {
        // Choosing 555 and both of Alice's numbers with separate files gives one file per contact
        // name, so Alice's two numbers share Alice.txt.
        convertir(Arrays.asList("+33612345678", "555", "+33145678901"), Formats.Fichiers.SEPARES,
                Formats.Structure.QUI_DATE_MSG, Formats.Ordre.DECHRONO, Formats.Date.DMY, _carte.getAbsolutePath(), false);

        // In reverse order, c at 3000 comes first, then b, then the multi-line message from 1000;
        // in who-date-message order the sent message starts with Me.
        assertEquals(Arrays.asList("Alice | 01-01-1970 | c", "Me | 01-01-1970 | b", "Alice | 01-01-1970 | Hello there"),
                lignes(new File(_carte, "Alice.txt")));
        assertEquals(Arrays.asList("555 | 01-01-1970 | d"), lignes(new File(_carte, "555.txt")));
    }

    @Test
    public void formatsDeDate() throws Exception {
        // 1700000000000 ms is 2023-11-14 22:13:20 UTC, which gives a non-zero time for the formats
        // that include hours.
        TelephoneSimule.ajouterSms("999", TelephoneSimule.RECU, 1700000000000L, "x");
        String[][] attendus = {{"DMYHMS", "14-11-2023 22:13:20"}, {"DMY", "14-11-2023"}, {"YMDHMS", "2023-11-14 22:13:20"},
                {"YMD", "2023-11-14"}, {"MDYHMS", "11-14-2023 22:13:20"}, {"MDY", "11-14-2023"}};
        for (String[] attendu : attendus) {
            convertir(Arrays.asList("999"), Formats.Fichiers.TOUT_EN_UN, Formats.Structure.DATE_QUI_MSG,
                    Formats.Ordre.CHRONO, Formats.Date.valueOf(attendu[0]), _carte.getAbsolutePath(), false);
            // On each pass, All.txt holds only that pass's single line.
            assertEquals(Arrays.asList(attendu[1] + " | 999 | x"), lignes(new File(_carte, "All.txt")));
        }
    }

    @Test
    public void dossierExistantPuisImpossible() throws Exception {
        // An SMS2TXT folder that already exists is reused: the conversion still succeeds and
        // writes into it.
        assertTrue(new File(_carte, "SMS2TXT").mkdir());
        Convertir ecran = convertir(Arrays.asList("555"), Formats.Fichiers.TOUT_EN_UN, Formats.Structure.DATE_QUI_MSG,
                Formats.Ordre.CHRONO, Formats.Date.YMD, _carte.getAbsolutePath(), true);
        assertEquals(View.VISIBLE, ecran.findViewById(R.id.layout_resultat_ok).getVisibility());
        assertEquals(Arrays.asList("1970-01-01 | 555 | d"), lignes(new File(_carte, "SMS2TXT/All.txt")));

        // Un fichier à la place du dossier parent : le dossier ne peut être créé
        File fichier = new File(_carte, "fichier");
        assertTrue(fichier.createNewFile());
        // The base path is a regular file, so SMS2TXT cannot be created under it.
        ecran = convertir(Arrays.asList("555"), Formats.Fichiers.TOUT_EN_UN, Formats.Structure.DATE_QUI_MSG,
                Formats.Ordre.CHRONO, Formats.Date.YMD, fichier.getAbsolutePath(), true);
        assertEquals(ecran.getString(R.string.titre_etatChargement_ko), texte(ecran, R.id.txt_etatChargement));
        assertEquals(View.VISIBLE, ecran.findViewById(R.id.layout_resultat_ko).getVisibility());
        assertEquals(View.GONE, ecran.findViewById(R.id.layout_resultat_ok).getVisibility());
        // The failure shows the ko layout with the folder-creation error and hides the ok layout.
        assertEquals(ecran.getString(R.string.erreur_dossierCreation), texte(ecran, R.id.txt_erreurs));
    }
}
