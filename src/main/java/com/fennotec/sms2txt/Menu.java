/*
 * Main screen of the app. It shows three conversion settings (conversations, format, destination),
 * each with a tick or cross and a lock button, and it starts the chooser activities that edit
 * them. All settings live in one ParametresSMS2TXT object, loaded from SauvegardeManager in
 * onCreate. onClick sends the current values to a chooser through Intent extras, onActivityResult
 * writes the returned values back, and choixRetenu repaints every indicator from that object after
 * each change. The locale is applied before setContentView, and initView runs before choixRetenu
 * because choixRetenu writes to the views initView looks up.
 */
package com.fennotec.sms2txt;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class Menu extends Activity implements View.OnClickListener {

    // Données échangées avec les autres activités
    public static final String DATA_FORMAT_FICHIERS = "com.fennotec.sms2txt.dataFormatFichiers";
    public static final String DATA_FORMAT_STRUCTURE = "com.fennotec.sms2txt.dataFormatStructure";
    public static final String DATA_FORMAT_ORDRE = "com.fennotec.sms2txt.dataFormatOrdre";
    public static final String DATA_FORMAT_DATE = "com.fennotec.sms2txt.dataFormatDate";
    public static final String DATA_CONVERSATIONS = "com.fennotec.sms2txt.dataConversations";
    /**
     * Destination keys carry the raw folder path, without the SMS2TXT subfolder, and the
     * create-subfolder flag as separate extras, both when sent to the chooser and when read back.
     */
    public static final String DATA_DESTINATION_CHEMIN = "com.fennotec.sms2txt.dataDestinationChemin";
    public static final String DATA_DESTINATION_CREER = "com.fennotec.sms2txt.dataDestinationCreer";
    public static final String DATA_CONVERTIR = "com.fennotec.sms2txt.dataConvertir";

    // Nom du dossier des fichiers TXT
    public static final String DOSSIER_SMS2TXT = "SMS2TXT";

    // Identifiants des activités
    public static final int ID_CHOIX_CONVERSATIONS = 1;
    /**
     * Request codes given to startActivityForResult; onActivityResult reads data back only for the
     * conversation, format and destination codes.
     */
    public static final int ID_CHOIX_FORMAT = 2;
    public static final int ID_CHOIX_DESTINATION = 3;
    public static final int ID_CHOIX_ACHAT = 4;
    public static final int ID_CHOIX_CONVERTIR = 5;
    public static final int ID_CHOIX_DOSSIER = 6;
    public static final int UNLOCK = 0;
    public static final int LOCK = 1;

    /**
     * Preference key for the interface language code: chargerLangue stores it on first launch,
     * changerLangue overwrites it with "fr" or "en", and initView reads it to size the flags.
     */
    public static final String LANGUE = "LANGUE";

    // Layouts des parties modifiables
    private LinearLayout bt_go_conversation = null;
    private LinearLayout bt_go_format = null;
    private LinearLayout bt_go_destination = null;

    // Boutons classiques
    private Button bt_go_convertir = null;
    private ImageButton bt_go_achat = null;
    private ImageButton bt_infos = null;
    private ImageButton bt_fr = null;
    private ImageButton bt_en = null;
    private ImageButton bt_lock_unlock_conversation = null;
    private ImageButton bt_lock_unlock_format = null;
    private ImageButton bt_lock_unlock_destination = null;

    // Icones de validité
    private ImageView img_tick_conversation = null;
    private ImageView img_tick_format = null;
    private ImageView img_tick_destination = null;

    // Sauvegarde
    private SharedPreferences _preferences;
    /**
     * Persists locked choices; its getParamsFromPrefs supplies the initial _params, and its lock
     * checks decide each lock button's state in choixRetenu.
     */
    private SauvegardeManager _sauvegarde;

    // Stockage des paramètres de conversion
    public ParametresSMS2TXT _params = null;

    //Résolution
    private int _drapeau_h;
    /**
     * Full flag size in pixels, read from dimension resources in onCreate; initView shrinks the
     * flag of the unselected language to 70% of it.
     */
    private int _drapeau_w;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Pour initialiser la régie publicitaire
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Mesure des boutons
        _drapeau_w = (int)getResources().getDimension(R.dimen.menu_drapeau_w);
        _drapeau_h = (int)getResources().getDimension(R.dimen.menu_drapeau_h);

        // Préférences du menu
        _preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Gestion de la sauvegarde
        _sauvegarde = new SauvegardeManager(this);
        // Settings are restored before any view is built, so the first choixRetenu call already
        // paints the saved choices.
        _params = _sauvegarde.getParamsFromPrefs();

        // Langue de l'interface
        chargerLangue();

        // Vue
        setContentView(R.layout.menu);

        // Initialisation des boutons
        initView();

        choixRetenu();

        // Permissions are checked once the screen is ready; the user's answer arrives later in
        // onRequestPermissionsResult.
        checkDroits();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, such as the user backing out, leaves _params unchanged;
        // the purchase and convert codes carry no data read here.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == ID_CHOIX_CONVERSATIONS) {
                // The returned list replaces the previous one outright; a null or empty list makes
                // is_listeOk false and shows the cross.
                _params.set_liste_conversations(data.getStringArrayListExtra(DATA_CONVERSATIONS));
            }
            else if (requestCode == ID_CHOIX_FORMAT) {
                // All four format values are replaced together; a missing extra comes back as null
                // from getSerializableExtra, which makes is_formatsOk false.
                _params.set_params((Formats.Fichiers) data.getSerializableExtra(DATA_FORMAT_FICHIERS),
                        (Formats.Structure) data.getSerializableExtra(DATA_FORMAT_STRUCTURE),
                        (Formats.Ordre) data.getSerializableExtra(DATA_FORMAT_ORDRE),
                        (Formats.Date) data.getSerializableExtra(DATA_FORMAT_DATE));
            }
            else if (requestCode == ID_CHOIX_DESTINATION) {
                _params.set_cheminDossier(data.getStringExtra(DATA_DESTINATION_CHEMIN));
                // Falls back to false when the chooser sends no flag.
                _params.set_creerDossier(data.getBooleanExtra(DATA_DESTINATION_CREER,false));
            }
        }

        // Runs for every result, cancellations included, so the indicators and lock states are
        // refreshed from _params after each chooser closes.
        choixRetenu();
    }

    private void initView() {

        // Langue
        bt_fr = findViewById(R.id.bt_fr);
        bt_fr.setOnClickListener(this);
        bt_en = findViewById(R.id.bt_en);
        bt_en.setOnClickListener(this);

        // The selected language's flag is drawn at full size and the other at 70%: with a 100 px
        // wide flag, the unselected one gets (int)(100 * 0.7) = 70 px. A stored value other than
        // "fr" or "en" matches neither case, so both flags keep their layout sizes.
        switch (_preferences.getString(LANGUE, "en")) {

            case "fr":
                bt_en.getLayoutParams().height  = (int)(_drapeau_h * 0.7);
                bt_en.getLayoutParams().width  = (int)(_drapeau_w * 0.7);
                bt_fr.getLayoutParams().height  = _drapeau_h;
                bt_fr.getLayoutParams().width  = _drapeau_w;
                break;

            case "en":
                bt_fr.getLayoutParams().height  = (int)(_drapeau_h * 0.7);
                bt_fr.getLayoutParams().width  = (int)(_drapeau_w * 0.7);
                bt_en.getLayoutParams().height  = _drapeau_h;
                bt_en.getLayoutParams().width  = _drapeau_w;
                break;
        }

        // Boutons cliquables
        bt_go_conversation = findViewById(R.id.bt_go_conversation);
        bt_go_conversation.setOnClickListener(this);
        bt_go_format = findViewById(R.id.bt_go_format);
        bt_go_format.setOnClickListener(this);
        bt_go_destination = findViewById(R.id.bt_go_destination);
        bt_go_destination.setOnClickListener(this);
        bt_go_achat = findViewById(R.id.bt_go_achat);
        bt_go_achat.setOnClickListener(this);
        bt_go_convertir = findViewById(R.id.bt_go_convertir);
        bt_go_convertir.setOnClickListener(this);
        bt_infos = findViewById(R.id.bt_infos);
        bt_infos.setOnClickListener(this);

        // Icones
        img_tick_conversation = findViewById(R.id.img_tick_conversation);
        img_tick_format = findViewById(R.id.img_tick_format);
        img_tick_destination = findViewById(R.id.img_tick_destination);

        // Verrouillages
        bt_lock_unlock_conversation = findViewById(R.id.bt_lock_unlock_conversation);
        // Lock buttons get listeners here, but choixRetenu then disables any whose setting is not
        // valid, so they respond only once a choice exists.
        bt_lock_unlock_conversation.setOnClickListener(this);
        bt_lock_unlock_format = findViewById(R.id.bt_lock_unlock_format);
        bt_lock_unlock_format.setOnClickListener(this);
        bt_lock_unlock_destination = findViewById(R.id.bt_lock_unlock_destination);
        bt_lock_unlock_destination.setOnClickListener(this);
    }

    /**
     * For each valid setting it shows a tick, enables the lock button and stores in its tag
     * whether SauvegardeManager reports that exact choice as locked; onClick reads this Boolean
     * tag to pick lock or unlock. An invalid setting shows a cross, dims its lock button to half
     * opacity, makes it unclickable and resets the icon to unlocked, without touching the tag.
     */
    public void choixRetenu(){

        if (_params.is_listeOk()){

            img_tick_conversation.setImageResource(R.drawable.tick);
            bt_lock_unlock_conversation.setAlpha(1f);
            bt_lock_unlock_conversation.setClickable(true);

            // Contrôle de l'existence de la sauvegarde
            boolean isLocked = _sauvegarde.isConversationsLock(_params.get_liste_conversations());
            // The tag must be a Boolean, because onClick casts it to boolean on every lock-button
            // press.
            bt_lock_unlock_conversation.setTag(isLocked);
            if (isLocked) {
                bt_lock_unlock_conversation.setBackgroundResource(R.drawable.lock);
            }else{
                bt_lock_unlock_conversation.setBackgroundResource(R.drawable.unlock);
            }

        }else{

            img_tick_conversation.setImageResource(R.drawable.croix);
            bt_lock_unlock_conversation.setAlpha(0.5f);
            bt_lock_unlock_conversation.setClickable(false);
            bt_lock_unlock_conversation.setBackgroundResource(R.drawable.unlock);
        }

        if (_params.is_formatsOk()){

            img_tick_format.setImageResource(R.drawable.tick);
            bt_lock_unlock_format.setAlpha(1f);
            bt_lock_unlock_format.setClickable(true);

            // Contrôle de l'existence de la sauvegarde
            boolean isLocked = _sauvegarde.isFormatLock(
                    _params.get_choixFichiers(),
                    _params.get_choixStructure(),
                    _params.get_choixOrdre(),
                    _params.get_choixDate());

            bt_lock_unlock_format.setTag(isLocked);
            if (isLocked) {
                bt_lock_unlock_format.setBackgroundResource(R.drawable.lock);
            }else{
                bt_lock_unlock_format.setBackgroundResource(R.drawable.unlock);
            }

        }else{

            img_tick_format.setImageResource(R.drawable.croix);
            bt_lock_unlock_format.setAlpha(0.5f);
            bt_lock_unlock_format.setClickable(false);
            bt_lock_unlock_format.setBackgroundResource(R.drawable.unlock);
        }

        if (_params.is_cheminDossierOk()){

            img_tick_destination.setImageResource(R.drawable.tick);
            bt_lock_unlock_destination.setAlpha(1f);
            bt_lock_unlock_destination.setClickable(true);

            // Contrôle de l'existence de la sauvegarde
            boolean isLocked = _sauvegarde.isDestinationLock(_params.get_cheminDossier(false),_params.is_creerDossier());
            // The lock check above is given the raw path, without the SMS2TXT suffix, which is the
            // same form verrouillerChoix saves.
            bt_lock_unlock_destination.setTag(isLocked);
            if (isLocked) {
                bt_lock_unlock_destination.setBackgroundResource(R.drawable.lock);
            }else{
                bt_lock_unlock_destination.setBackgroundResource(R.drawable.unlock);
            }

        }else{

            img_tick_destination.setImageResource(R.drawable.croix);
            bt_lock_unlock_destination.setAlpha(0.5f);
            bt_lock_unlock_destination.setClickable(false);
            bt_lock_unlock_destination.setBackgroundResource(R.drawable.unlock);
        }

        // Only the opacity reflects readiness here; the real gate is the is_toutOk check repeated
        // in onClick.
        if (_params.is_toutOk()){
            bt_go_convertir.setClickable(true);
            bt_go_convertir.setAlpha(1f);

        }else{
            // Reste cliquable pour afficher le message d'erreur
            bt_go_convertir.setClickable(true);
            bt_go_convertir.setAlpha(0.6f);
        }
    }

    /**
     * Applies the interface language before the layout is inflated. A stored "fr" or "en" is
     * applied directly. Any other value, including the "autre" fallback used when nothing is
     * stored yet, takes the code from the R.string.langue resource, applies it and stores it under
     * LANGUE.
     */
    public void chargerLangue(){

        SharedPreferences.Editor editor;
        String lang;

        switch (_preferences.getString(LANGUE,"autre")){

            // Listed first, but as in any Java switch it is reached only when neither "fr" nor
            // "en" matches.
            default:

                // Première initialisation
                lang = getResources().getString(R.string.langue);
                LocaleHelper.setLocale(this, lang);

                editor = _preferences.edit();
                editor.putString(LANGUE, lang);
                // commit writes synchronously, so the code is already stored when initView reads
                // LANGUE to size the flags.
                editor.commit();
                break;

            case "fr":
                LocaleHelper.setLocale(this, "fr");
                break;

            case "en":
                LocaleHelper.setLocale(this, "en");
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View vue) {

        Intent activity;

        //Spécifié dans le XML
        switch (vue.getId()) {

            case R.id.bt_infos:
                infos();
                break;

            case R.id.bt_fr:
                changerLangue(vue);
                break;

            case R.id.bt_en:
                changerLangue(vue);
                break;

            case R.id.bt_go_conversation:
                activity = new Intent(this, ChoixConversations.class);
                // The list is cast to ArrayList because putStringArrayListExtra accepts only that
                // type; the same key is read back in onActivityResult.
                activity.putStringArrayListExtra(DATA_CONVERSATIONS, (ArrayList)_params.get_liste_conversations());
                startActivityForResult(activity, ID_CHOIX_CONVERSATIONS);
                break;

            case R.id.bt_go_format:
                activity = new Intent(this, ChoixFormat.class);
                // The current format values go out under the same four keys onActivityResult
                // reads, so the chooser's reply maps back field by field.
                activity.putExtra(DATA_FORMAT_FICHIERS, _params.get_choixFichiers());
                activity.putExtra(DATA_FORMAT_STRUCTURE, _params.get_choixStructure());
                activity.putExtra(DATA_FORMAT_ORDRE, _params.get_choixOrdre());
                activity.putExtra(DATA_FORMAT_DATE, _params.get_choixDate());
                startActivityForResult(activity, ID_CHOIX_FORMAT);
                break;

            case R.id.bt_go_destination:
                activity = new Intent(this, ChoixDestination.class);
                // Passing false leaves off the SMS2TXT suffix, so the chooser gets the raw path,
                // and the create flag goes as its own extra.
                activity.putExtra(DATA_DESTINATION_CHEMIN, _params.get_cheminDossier(false));
                activity.putExtra(DATA_DESTINATION_CREER, _params.is_creerDossier());
                startActivityForResult(activity, ID_CHOIX_DESTINATION);
                break;

            case R.id.bt_go_achat:
                activity = new Intent(this, Achat.class);
                // Started for a result only so that returning triggers onActivityResult and a
                // choixRetenu refresh; no data is read for this code.
                startActivityForResult(activity, ID_CHOIX_ACHAT);
                break;

            case R.id.bt_go_convertir:
                // Checked again here because the convert button stays clickable when settings are
                // incomplete; in that case a toast is shown instead of starting Convertir.
                if (_params.is_toutOk()) {
                    activity = new Intent(this, Convertir.class);
                    // The whole settings object travels as a Serializable extra, so every field
                    // type in ParametresSMS2TXT must itself be serializable.
                    activity.putExtra(DATA_CONVERTIR, _params);
                    startActivityForResult(activity, ID_CHOIX_CONVERTIR);
                }else{
                    Toast.makeText(this,R.string.toast_parametres_ko,Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.bt_lock_unlock_conversation:
            case R.id.bt_lock_unlock_format:
            case R.id.bt_lock_unlock_destination:

                // The tag is the current lock state set by choixRetenu or by the lock methods:
                // true means locked, so a press unlocks; false means a press locks.
                if((boolean)vue.getTag()){
                    deVerrouillerChoix(vue);
                }else{
                    verrouillerChoix(vue);
                }

                break;

            default:
                break;
        }
    }

    ///////////////////////////////////////////////////
    //Fonctions
    ///////////////////////////////////////////////////
    private void infos() {

        // Boite d'information
        AlertDialog.Builder aideBuilder;

        // The Material alert theme exists only from API 21, so older versions build the dialog
        // with the default theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            aideBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else{
            aideBuilder = new AlertDialog.Builder(this);
        }
        aideBuilder.setIcon(R.drawable.aide);
        aideBuilder.setTitle(R.string.titre_menu);
        aideBuilder.setMessage(R.string.aide_menu);
        // An empty listener is enough, because pressing a positive button dismisses the dialog on
        // its own.
        aideBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Rien (ferme juste la boîte de dialogue)
            }

        });

        AlertDialog dialog = aideBuilder.create();
        dialog.show();

        // Dimensionnement icone pour toutes les versions android
        Resources res = getResources();
        // Looked up only after show(), once the dialog's layout exists; android.R.id.icon is the
        // standard icon view of an AlertDialog.
        ImageView imageViewDialog = dialog.findViewById(android.R.id.icon);
        imageViewDialog.getLayoutParams().height  = (int)res.getDimension(R.dimen.aide_iconSize);
        imageViewDialog.getLayoutParams().width  = (int)res.getDimension(R.dimen.aide_iconSize);
    }

    // Fonction utilisé pour changer la langue
    public void changerLangue(View vue){

        SharedPreferences.Editor editor = _preferences.edit();

        if(vue.getId()==R.id.bt_fr){
            editor.putString(LANGUE,"fr");
            LocaleHelper.setLocale(this, "fr");
        }
        if(vue.getId()==R.id.bt_en){
            editor.putString(LANGUE,"en");
            LocaleHelper.setLocale(this, "en");
        }
        // commit stores the choice synchronously before recreate, because the new onCreate reads
        // it back in chargerLangue and initView.
        editor.commit();
        // recreate runs onCreate again, so the new locale applies to every string in the freshly
        // inflated layout.
        this.recreate();
    }

    /**
     * Saves the pressed button's current choice through SauvegardeManager, then sets the tag to
     * true and shows the lock icon, so the next press goes to deVerrouillerChoix. Destinations are
     * saved as the raw path plus the create flag, the same form isDestinationLock checks in
     * choixRetenu.
     */
    public void verrouillerChoix(View vue){

        switch (vue.getId()) {

            case R.id.bt_lock_unlock_conversation:
                _sauvegarde.lockConversations(_params.get_liste_conversations());
                break;

            case R.id.bt_lock_unlock_format:
                _sauvegarde.lockFormat(
                        _params.get_choixFichiers(),
                        _params.get_choixStructure(),
                        _params.get_choixOrdre(),
                        _params.get_choixDate()
                );
                break;

            case R.id.bt_lock_unlock_destination:
                _sauvegarde.lockDestination(_params.get_cheminDossier(false),_params.is_creerDossier());
                break;
        }

        vue.setTag(true);
        vue.setBackgroundResource(R.drawable.lock);
    }

    /**
     * Clears the saved lock for the pressed button's setting, then sets the tag to false and shows
     * the unlock icon; _params keeps its current values, so the tick stays as it was.
     */
    public void deVerrouillerChoix(View vue){

        switch (vue.getId()) {

            case R.id.bt_lock_unlock_conversation:
                _sauvegarde.unLockConversations();
                break;

            case R.id.bt_lock_unlock_format:
                _sauvegarde.unLockFormat();
                break;

            case R.id.bt_lock_unlock_destination:
                _sauvegarde.unLockDestination();
                break;
        }

        vue.setTag(false);
        vue.setBackgroundResource(R.drawable.unlock);
    }

    // Controle des droits
    private void checkDroits() {

        // Runtime permission checks exist only from API 23; below that, permissions are granted at
        // install and nothing is asked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int droitDeLireSMS = checkSelfPermission(Manifest.permission.READ_SMS);
            int droitDeLireContacts = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            int droitDeLectureDossier = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int droitDeEcritureDossier = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // If any of the four is missing, all four are requested in one prompt. The request
            // code 123 is matched in onRequestPermissionsResult.
            if (droitDeLireSMS != PackageManager.PERMISSION_GRANTED ||
                    droitDeLireContacts != PackageManager.PERMISSION_GRANTED ||
                    droitDeLectureDossier != PackageManager.PERMISSION_GRANTED ||
                    droitDeEcritureDossier != PackageManager.PERMISSION_GRANTED) {

                // Demande des droits manquants
                requestPermissions(new String[]{
                                Manifest.permission.READ_SMS,
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        123);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            // Réponse à la demande de droits
            case 123:
                // The toast depends on the first entry only, which is READ_SMS in the request
                // order; an empty array, returned when the request is interrupted, counts as
                // refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,R.string.toast_droits,Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(this,R.string.toast_pasDeDroits,Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
