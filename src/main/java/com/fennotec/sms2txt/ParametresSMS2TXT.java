/*
 * Holds the three groups of conversion settings chosen in Menu (a conversation list, four format
 * values, and a destination folder with a create-subfolder flag) and checks whether each group is
 * complete. Menu fills it through the setters after each chooser returns, repaints from the
 * validators, and passes the whole object to the conversion activity as a Serializable extra.
 */
package com.fennotec.sms2txt;

import android.util.Log;

import java.io.Serializable;
import java.util.List;

public class ParametresSMS2TXT  implements Serializable  {

	//Conversations
	private List<String> _liste_conversations = null;

	//Format
	private Formats.Fichiers _param_fichiers = null;
	private Formats.Structure _param_structure = null;
	private Formats.Ordre _param_ordre = null;
	private Formats.Date _param_date = null;

	//Destination
	private String _cheminDossier = null;
	/**
	 * A boxed Boolean that get_cheminDossier unboxes in its condition, so it must not be set to
	 * null.
	 */
	private Boolean _creerDossier = false;

	//SETTERS
	public void set_liste_conversations(List<String> listeChoisie){
		_liste_conversations = listeChoisie;
	}

	public void set_params (Formats.Fichiers choixFichiers,
			                Formats.Structure choixStructure,
			                Formats.Ordre choixOrdre,
			                Formats.Date choixDate){

		_param_fichiers = choixFichiers;
		_param_structure = choixStructure;
		_param_ordre = choixOrdre;
		_param_date = choixDate;
	}

	public void set_cheminDossier(String choixChemin) {
		_cheminDossier = choixChemin;
	}

	public void set_creerDossier (Boolean creerDossier) {
		_creerDossier = creerDossier;
	}

	//GETTERS
	public List<String> get_liste_conversations() {
		return _liste_conversations;
	}

	public Formats.Fichiers get_choixFichiers(){
		return _param_fichiers;
	}

	public Formats.Structure get_choixStructure(){
		return _param_structure;
	}

	public Formats.Ordre get_choixOrdre(){
		return _param_ordre;
	}

	public Formats.Date get_choixDate(){
		return _param_date;
	}

	/**
	 * Adds the SMS2TXT subfolder only when both the stored flag and avecCreerDossier are true.
	 * Example: "/storage/Docs" with both true gives "/storage/Docs/SMS2TXT", and "/" gives
	 * "/SMS2TXT" rather than "//SMS2TXT". With avecCreerDossier false, the stored path comes back
	 * unchanged.
	 */
	public String get_cheminDossier(Boolean avecCreerDossier){
		String chaine;

		if(_creerDossier && avecCreerDossier) {
			if ("/".equals(_cheminDossier)){
				chaine = "/" + Menu.DOSSIER_SMS2TXT;
			}else{
				chaine = _cheminDossier + "/" + Menu.DOSSIER_SMS2TXT;
			}
		}else{
			chaine = _cheminDossier;
		}
		return chaine;
	}

	public Boolean is_creerDossier() {
		return _creerDossier;
	}

	//VALIDATEURS
	public boolean is_listeOk(){
		boolean ok = false;
		// Null and empty lists both count as no conversations chosen.
		if(_liste_conversations != null && !_liste_conversations.isEmpty()){
			ok = true;
		}
		return ok;
	}

	public boolean is_formatsOk(){
		boolean ok = false;
		if(_param_fichiers != null
                && _param_ordre != null
                && _param_structure != null
                && _param_date != null){
			ok = true;
		}
		return ok;
	}

	public boolean is_cheminDossierOk(){
		boolean ok = false;
		// Only null is rejected, so an empty string still counts as a chosen path.
		if(_cheminDossier != null){
			ok = true;
		}
		return ok;
	}

	public boolean is_toutOk(){
		boolean ok = false;

		if(is_listeOk() && is_formatsOk() && is_cheminDossierOk()){
			ok = true;
		}
		return ok;
	}

	/**
	 * Writes each complete group to logcat under the SMS2TXT tag and skips incomplete ones. With
	 * the create flag set, it prints the literal text DOSSIER_SMS2TXT, not the folder name.
	 */
	public void getLogs(){

		if(_liste_conversations != null && !_liste_conversations.isEmpty()) {
			Log.d("SMS2TXT", "Conversations : " + _liste_conversations.toString());
		}

		if(_param_fichiers != null && _param_ordre != null && _param_structure != null && _param_date != null) {
			Log.d("SMS2TXT", "Format : [" + _param_fichiers + " | " + _param_ordre + " | " + _param_structure + " | " + _param_date + "]");
		}

		if(_cheminDossier != null) {
			if(_creerDossier){
				Log.d("SMS2TXT", "Chemin : " + _cheminDossier + " + DOSSIER_SMS2TXT");
			}else{
				Log.d("SMS2TXT", "Chemin : " + _cheminDossier);
			}

		}
	}
}
