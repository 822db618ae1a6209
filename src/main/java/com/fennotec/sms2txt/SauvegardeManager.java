package com.fennotec.sms2txt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * Va servir à gérer toutes les préférence SMS2TXT et les contrôles qui vont avec.
 *
 */

public class SauvegardeManager {

    private final String CLE_CONVERSATIONS = "CONVERSATIONS";

    private final String CLE_FORMATS_FICHIER = "FORMATS_FICHIER";
    private final String CLE_FORMATS_STRUCTURE = "CLE_FORMATS_STRUCTURE";
    private final String CLE_FORMATS_ORDRE = "CLE_FORMATS_ORDRE";
    private final String CLE_FORMATS_DATE = "CLE_FORMATS_DATE";

    private final String CLE_DESTINATIONS = "DESTINATIONS";
    private final String CLE_CREER_DOSSIER = "CLE_CREER_DOSSIER";

    private boolean _isConvOk = false;
    private boolean _isFormatOk = false;
    private boolean _isDestOk = false;

    private ParametresSMS2TXT paramsFromPrefs;

    private SharedPreferences _preferences;

    /**
     * The three checks run only once, here. getParamsFromPrefs relies on these cached results, so
     * later lock calls on this instance do not change them; an unlock call clears its own.
     */
    public SauvegardeManager (Context c) {
        _preferences = PreferenceManager.getDefaultSharedPreferences(c);

        _isConvOk = controlConvFromPrefOK();
        _isFormatOk = controlFormatFromPrefOK();
        _isDestOk = controlDestFromPrefOK();
    }

    /**
     * Cette fonction va chercher les préférences SMS2TXT qui sont valide (controlé au préalable)
     * et les mettres dans un objet ParametresSMS2TXT sous forme de tableau de préférence.
     * @return le tableau des préférence sous forme d'objet ParametresSMS2TXT
     */
    public ParametresSMS2TXT getParamsFromPrefs () {
        // A new object is built on every call. A group whose check failed keeps whatever
        // ParametresSMS2TXT sets by default.
        paramsFromPrefs = new ParametresSMS2TXT();

        if (_isConvOk) {
            putConversationsPrefToParam();
        }

        if (_isFormatOk) {
            putFormatPrefToParam();
        }

        if (_isDestOk) {
            putDestinationPrefToParam();
        }

        return paramsFromPrefs;
    }

    /**
     * Contrôle si les préférences sont présente.
     * @return vrais si les préférence CONVERSATIONS sont présentes
     */
    public boolean controlConvFromPrefOK() {
        // Both a missing key and an empty stored set give false.
        List<String> conversationsList = new ArrayList<>(_preferences.getStringSet(CLE_CONVERSATIONS,
                new HashSet<String>()));

        return !conversationsList.isEmpty();
    }

    /**
     * Contrôle si les préférences de format sont présente.
     * @return vrais si les préférence FORMAT sont présentes
     */
    public boolean controlFormatFromPrefOK() {
        boolean resFich = false;
        boolean resStru = false;
        boolean resOrdr = false;
        boolean resDate = false;

        // The result is true only if all four stored values match one of their enum's constant
        // names exactly, case included. A single missing or unknown value makes the whole format
        // invalid.
        String fichier = _preferences.getString(CLE_FORMATS_FICHIER, "RIEN");
        String structure = _preferences.getString(CLE_FORMATS_STRUCTURE, "RIEN");
        String ordre = _preferences.getString(CLE_FORMATS_ORDRE, "RIEN");
        String date = _preferences.getString(CLE_FORMATS_DATE, "RIEN");

        for (Formats.Fichiers c : Formats.Fichiers.values()) {
            if (c.name().equals(fichier)) {
                resFich = true;
            }
        }

        for (Formats.Structure c : Formats.Structure.values()) {
            if (c.name().equals(structure)) {
                resStru = true;
            }
        }

        for (Formats.Ordre c : Formats.Ordre.values()) {
            if (c.name().equals(ordre)) {
                resOrdr = true;
            }
        }

        for (Formats.Date c : Formats.Date.values()) {
            if (c.name().equals(date)) {
                resDate = true;
            }
        }

        return resFich && resStru && resOrdr && resDate;
    }

    /**
     * Contrôle si la préférence de destination est présente.
     * @return vrais si la préférence DEStINTION est présente
     */
    public boolean controlDestFromPrefOK() {
        // The path must exist and be both readable and writable.
        File destination = new File(_preferences.getString(CLE_DESTINATIONS, "RIEN"));
        return destination.canRead() && destination.canWrite() && destination.exists();
    }

    /**
     * Mise en place des préférences SMS2TXT CONVERSATIONS dans l'attribut paramsFromPrefs
     */
    public void putConversationsPrefToParam() {
        // This writes into the object created by getParamsFromPrefs. If called before that,
        // paramsFromPrefs is still null.
        paramsFromPrefs.set_liste_conversations(
                new ArrayList<>(_preferences.getStringSet(CLE_CONVERSATIONS, new HashSet<String>())));
    }

    /**
     * Mise en place des préférences SMS2TXT FORMAT dans l'attribut paramsFromPrefs
     */
    public void putFormatPrefToParam() {
        // valueOf throws IllegalArgumentException for a stored name that is not a constant, so
        // call this only after controlFormatFromPrefOK has returned true.
        paramsFromPrefs.set_params(Formats.Fichiers.valueOf(
                _preferences.getString(CLE_FORMATS_FICHIER, "RIEN")),
                Formats.Structure.valueOf(_preferences.getString(CLE_FORMATS_STRUCTURE, "RIEN")),
                Formats.Ordre.valueOf(_preferences.getString(CLE_FORMATS_ORDRE, "RIEN")),
                Formats.Date.valueOf(_preferences.getString(CLE_FORMATS_DATE, "RIEN")));
    }

    /**
     * Mise en place des préférences SMS2TXT de destination dans l'attribut paramsFromPrefs
     */
    public void putDestinationPrefToParam() {
        // Through getParamsFromPrefs, this runs only after the stored path passed
        // controlDestFromPrefOK.
        paramsFromPrefs.set_cheminDossier(_preferences.getString(CLE_DESTINATIONS, "/"));
        paramsFromPrefs.set_creerDossier(_preferences.getBoolean(CLE_CREER_DOSSIER, false));
    }

    /**
     * Controle si les paramètre entré correspond au préférence CONVERSATIONS
     * @param conversationsList liste des conversations choisie pas user
     * @return vrais si les conversations on été vérouillées, faux sinon
     */
    public boolean isConversationsLock(List<String> conversationsList) {
        boolean res = false;

        if (controlConvFromPrefOK()) {
            // An empty choice counts as matching the stored lock.
            if (conversationsList.isEmpty()) {
                res = true;
            } else {
                List<String> prefList = new ArrayList<>(
                        _preferences.getStringSet(CLE_CONVERSATIONS, new HashSet<String>()));

                // The lists are compared as sets, so order and duplicates are ignored. For
                // example, [a, a, b] matches a stored {b, a}.
                res = conversationsList.containsAll(prefList) &&
                        prefList.containsAll(conversationsList);
            }
        }

        // A mismatch, or no valid stored list, also erases the stored conversations.
        if (!res) {
            unLockConversations();
        }

        return res;
    }

    /**
     * Controle si les paramètre entré correspond au préférence FORMAT
     * @return vrais si les formats ont été vérouillés, faux sinon
     */
    public boolean isFormatLock(Formats.Fichiers choixFichiers, Formats.Structure choixStructure,
                                Formats.Ordre choixOrdre, Formats.Date choixDate) {
        boolean res = false;

        if (controlFormatFromPrefOK()) {
            // If all four choices are null, this counts as a match. Otherwise each name() must
            // equal its stored string.
            res = !((choixFichiers != null || choixStructure != null || choixOrdre != null || choixDate != null) &&
                    (!choixFichiers.name().equals(_preferences.getString(CLE_FORMATS_FICHIER, "RIEN")) ||
                            !choixStructure.name().equals(_preferences.getString(CLE_FORMATS_STRUCTURE, "RIEN")) ||
                            !choixOrdre.name().equals(_preferences.getString(CLE_FORMATS_ORDRE, "RIEN")) ||
                            !choixDate.name().equals(_preferences.getString(CLE_FORMATS_DATE, "RIEN"))));
        }


        // A mismatch, or invalid stored formats, removes all four format keys.
        if (!res) {
            unLockFormat();
        }

        return res;
    }

    /**
     * Controle si les paramètre entré correspond au préférence DESTINATION
     * @return vrais si la destination a été vérouillée, faux sinon
     */
    public boolean isDestinationLock(String destination, boolean creerDossier) {
        boolean res = false;

        if (controlDestFromPrefOK()) {
            // A null destination with creerDossier false counts as a match. Otherwise both the
            // path and the flag must equal the stored values.
            res = !((destination != null || creerDossier) &&
                    (!_preferences.getString(CLE_DESTINATIONS, "RIEN").equals(destination) ||
                            creerDossier != _preferences.getBoolean(CLE_CREER_DOSSIER, false)));
        }

        if (!res) {
            unLockDestination();
        }

        return res;
    }

    /**
     * Ecriture dans les préférence SMS2TXT de liste conversationsList
     */
    public void lockConversations (List<String> conversationsList) {
        // Storing the list as a set drops duplicates and order.
        Set<String> conversationsSet = new HashSet<>(conversationsList);
        SharedPreferences.Editor editor = _preferences.edit();

        editor.putStringSet(CLE_CONVERSATIONS, conversationsSet);
        editor.commit();
    }

    /**
     * Ecriture dans les préférence SMS2TXT des formats
     */
    public void lockFormat (Formats.Fichiers choixFichiers, Formats.Structure choixStructure,
                            Formats.Ordre choixOrdre, Formats.Date choixDate) {
        SharedPreferences.Editor editor = _preferences.edit();

        // toString() is stored, but the checks compare against name(). The two agree only while
        // these enums keep the default toString().
        editor.putString(CLE_FORMATS_FICHIER, choixFichiers.toString());
        editor.putString(CLE_FORMATS_STRUCTURE, choixStructure.toString());
        editor.putString(CLE_FORMATS_ORDRE, choixOrdre.toString());
        editor.putString(CLE_FORMATS_DATE, choixDate.toString());
        editor.commit();
    }

    /**
     * Ecriture dans les préférence SMS2TXT de la destiantion
     */
    public void lockDestination(String destination, boolean creerDossier) {
        SharedPreferences.Editor editor = _preferences.edit();

        editor.putString(CLE_DESTINATIONS, destination);
        editor.putBoolean(CLE_CREER_DOSSIER, creerDossier);
        // commit writes the values synchronously before returning.
        editor.commit();
    }

    /**
     * supprime les préférence CONVERSATIONS enregistrée
     */
    public void unLockConversations () {
        SharedPreferences.Editor editor = _preferences.edit();

        editor.remove(CLE_CONVERSATIONS);
        editor.commit();
        _isConvOk = false;
    }

    /**
     * supprime les préférence FORMAT enregistrée
     */
    public void unLockFormat () {
        SharedPreferences.Editor editor = _preferences.edit();

        editor.remove(CLE_FORMATS_FICHIER);
        editor.remove(CLE_FORMATS_STRUCTURE);
        editor.remove(CLE_FORMATS_ORDRE);
        editor.remove(CLE_FORMATS_DATE);
        editor.commit();
        _isFormatOk = false;
    }

    /**
     * supprime les préférence DESTION enregistrée
     */
    public void unLockDestination () {
        SharedPreferences.Editor editor = _preferences.edit();

        editor.remove(CLE_DESTINATIONS);
        editor.remove(CLE_CREER_DOSSIER);
        editor.commit();
        _isDestOk = false;
    }
}
