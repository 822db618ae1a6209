/*
 * Exports the SMS of the conversations chosen in the menu to UTF-8 text files, then shows the
 * outcome. onCreate reads the options passed in the intent, counts the matching messages, builds
 * two threads and starts them only once the target folder step succeeds. The extraction thread
 * queries the SMS provider once per output file, formats each row and writes it through the shared
 * writer, counting written messages in _nbMessages. The progression thread posts that count to the
 * main-thread handler every 500 ms until _termine is set. The final OK or KO message switches the
 * screen to done() or fail(), which show the counts or the text that the failing step left in
 * _erreurs.
 */
package com.fennotec.sms2txt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;


public class Convertir extends Activity implements View.OnClickListener{
    // Constantes
    final int ID_HANDLE = 0;
    /**
     * Values carried in Message.arg1 that tell the handler whether the message is a progress
     * update with the count in arg2, or the end of an extraction that succeeded or failed.
     */
    final int HANDLE_EN_COURS = 0;
    final int HANDLE_OK = 1;
    final int HANDLE_KO = -1;
    /**
     * Base URI of the SMS content provider, covering every box; each query narrows it with a
     * selection on the address column.
     */
    final String SMS_URI_ALL = "content://sms/";

    // Vues
    private TextView txt_etatChargement = null;
    private TextView txt_stadeChargement = null;
    private ProgressBar bar_chargement = null;
    private ProgressBar bar_chargement_infini;
    private ImageView img_etatExtraction = null;
    private LinearLayout layout_resultat_ok = null;
    private LinearLayout layout_resultat_ko = null;
    private TextView txt_nbConversations = null;
    private TextView txt_nbMessages = null;
    private TextView txt_chemin = null;
    private TextView txt_erreurs = null;
    private Button bt_go_menu = null;
    private ImageButton bt_infos = null;

    private AdView ad_convertir;
    private View separator;

    // Données
    private ParametresSMS2TXT _param;
    private List<String> _liste_conversations = null;
    private Boolean _creerDossier = false;
    private String _chemin = "";
    private Formats.Fichiers _fichiers = null;
    private Formats.Structure _structure = null;
    private Formats.Ordre _ordre = null;
    private Formats.Date _date = null;

    // Internes
    private File _fichierCourant = null;
    /**
     * Writer on _fichierCourant, opened by creerFichier and closed by fermerFichier; only one
     * output file is open at a time.
     */
    private OutputStreamWriter _fichierWriterCourant = null;
    private int _nbConversations = 0;
    /**
     * Incremented by the extraction thread after each successful write, and read by the
     * progression thread and by the handler on the main thread.
     */
    private int _nbMessages = 0;
    /**
     * Result of getNbMessages, used as the progress bar maximum; -1 marks a failed count query.
     */
    private int _nbMessagesTotaux = 0;
    /**
     * Volatile so that the progression thread's loop sees the value written by the extraction
     * thread.
     */
    private volatile boolean _termine = false;
    /**
     * Text of the last error, shown by fail().
     */
    private String _erreurs = "";
    private Handler handlerProgression;
    private Thread threadExtraction = null;
    private Thread threadProgression = null;

    // ******************************************************************************************** Initialisation
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convertir);

        _param = (ParametresSMS2TXT) getIntent().getSerializableExtra(Menu.DATA_CONVERTIR);
        initView();
        gestionPub();

        // The threads are built in initDonnees but read handlerProgression only when they run, so
        // the handler must be assigned before startExtraction starts them.
        if(!initDonnees()){
            this.fail();
        } else {
            txt_etatChargement.setText(R.string.titre_etatChargement_enCours);
            // Created in onCreate, so the handler is bound to the main looper and handleMessage
            // can update the views.
            handlerProgression = new Handler() {
                @Override public void handleMessage(Message i_msg) {
                    super.handleMessage(i_msg);
                    if (i_msg.arg1 == HANDLE_EN_COURS) {
                        bar_chargement.setProgress(i_msg.arg2);
                        // Shows the live _nbMessages field rather than arg2, which was captured
                        // when the message was built.
                        txt_stadeChargement.setText(Integer.toString(_nbMessages) + " / " + Integer.toString(_nbMessagesTotaux));
                    }
                    if (i_msg.arg1 == HANDLE_OK) {   done();          }
                    if (i_msg.arg1 == HANDLE_KO)     {   fail();          }
                }
            };
            initInfos();
            // startExtraction returns false only when the folder step fails, in which case neither
            // thread is started.
            if(!startExtraction()) fail();
        }
    }

    private void initView(){
        //Boutons
        bt_go_menu = findViewById(R.id.bt_go_menu);
        bt_go_menu.setOnClickListener(this);
        bt_infos = findViewById(R.id.bt_infos);
        bt_infos.setOnClickListener(this);
        //Séparateurs
        separator = findViewById(R.id.separator);
        //Layouts
        separator.setVisibility(View.GONE);
        img_etatExtraction = findViewById(R.id.img_etatExtraction);
        img_etatExtraction.setVisibility(View.GONE);
        layout_resultat_ok = findViewById(R.id.layout_resultat_ok);
        layout_resultat_ok.setVisibility(View.GONE);
        layout_resultat_ko = findViewById(R.id.layout_resultat_ko);
        layout_resultat_ko.setVisibility(View.GONE);
        // Chargement
        txt_etatChargement = findViewById(R.id.txt_etatChargement);
        txt_stadeChargement = findViewById(R.id.txt_stadeChargement);
        bar_chargement = findViewById(R.id.bp_chargement);
        bar_chargement_infini = findViewById(R.id.bp_chargement_infini);
        // Resultats OK
        txt_nbConversations = findViewById(R.id.txt_nbConversations);
        txt_nbMessages = findViewById(R.id.txt_nbMessages);
        txt_chemin = findViewById(R.id.txt_chemin);
        // Resultats ko
        txt_erreurs = findViewById(R.id.txt_erreurs);
    }
    /**
     * Copies the export options from _param and builds the progression and extraction threads
     * without starting them. Returns false when the parameters are not flagged complete or when
     * the message count query fails; _erreurs is set in both cases.
     */
    private boolean initDonnees() {
        boolean reussite = true;
        if(_param.is_toutOk()) {
            _liste_conversations = _param.get_liste_conversations();
            _creerDossier = _param.is_creerDossier();
            _chemin = _param.get_cheminDossier(true);

            _fichiers = _param.get_choixFichiers();
            _structure = _param.get_choixStructure();
            _ordre = _param.get_choixOrdre();
            _date = _param.get_choixDate();

            _nbMessagesTotaux = this.getNbMessages();
            // -1 : the count query failed and getNbMessages has set _erreurs.
            if (_nbMessagesTotaux < 0) { reussite = false; }
            _nbConversations = _liste_conversations.size();

            // Each loop sleeps 500 ms and then posts the current count before rechecking _termine,
            // so one more progress message can reach the handler after the final OK or KO message.
            threadProgression = new Thread(new Runnable() {
                public void run() {
                    try {
                        while (!_termine) {
                            Thread.sleep(500);
                            Message l_msg = handlerProgression.obtainMessage(ID_HANDLE,HANDLE_EN_COURS,_nbMessages);
                            handlerProgression.sendMessage(l_msg);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            threadExtraction = new Thread(new Runnable() {
                public void run() {
                    // Starts as OK; any failed file replaces it with KO, and a later successful
                    // file never restores OK, so a single failure anywhere leads to fail().
                    Message l_msg = handlerProgression.obtainMessage(ID_HANDLE,HANDLE_OK,0);

                    if(_fichiers == Formats.Fichiers.TOUT_EN_UN) {
                        // A single file named after the "tout" string resource receives every
                        // selected address through the IN list built by getSQLListIds.
                        _fichierCourant = new File(_chemin, getResources().getString(R.string.tout) + ".txt");
                        if (!traiterConversation(getSQLListIds())) {
                            l_msg = handlerProgression.obtainMessage(ID_HANDLE,HANDLE_KO,0);
                        }
                    }
                    if(_fichiers == Formats.Fichiers.SEPARES) {
                        // Addresses that resolve to the same contact name share one file. For the
                        // list A, B, C where A and C both resolve to the same name, the first file
                        // selects A OR C and B gets its own file. A number with no contact falls
                        // back to itself, so it only merges with an identical entry.
                        List<String> numerosDejaSorti = new LinkedList<String>();
                        for (String l_id_conv : _liste_conversations) {
                            if(!numerosDejaSorti.contains(l_id_conv)) {
                                _fichierCourant = new File(_chemin, getContactName(l_id_conv) + ".txt");
                                numerosDejaSorti.add(l_id_conv);
                                // Single quotes are doubled so each number stays a valid SQL
                                // string literal.
                                String numerosContact = " '" + l_id_conv.replace("'", "''") + "' ";
                                for (String l_id_AJout : _liste_conversations) {
                                    if (!numerosDejaSorti.contains(l_id_AJout)
                                        && getContactName(l_id_conv).equals(getContactName(l_id_AJout))) {
                                        numerosDejaSorti.add(l_id_AJout);
                                        numerosContact = numerosContact + " OR address = '" + l_id_AJout.replace("'", "''") + "' ";
                                    }
                                }
                                // traiterConversation prefixes "address ", giving for example
                                // "address =  'A'  OR address = 'C' ".
                                if (!traiterConversation(" = " + numerosContact)) {
                                    l_msg = handlerProgression.obtainMessage(ID_HANDLE,HANDLE_KO,0);
                                }
                            }
                        }
                    }

                    // Fin de l'extraction
                    _termine = true;
                    // Sent after _termine is set, so the progression loop stops on its next check.
                    handlerProgression.sendMessage(l_msg);
                }
            });
        } else {
            // Incomplete parameters: nothing is built, and onCreate shows fail() with this
            // message.
            _erreurs = getResources().getString(R.string.erreur_donnees);
            reussite = false;
        }

        return reussite;
    }
    /**
     * The bar range is the total counted before extraction starts; with a total of 0 it has no
     * range to fill.
     */
    private void initInfos() {
        txt_stadeChargement.setText("0"+" / "+Integer.toString(_nbMessagesTotaux));
        bar_chargement.setMax(_nbMessagesTotaux);
        bar_chargement.setProgress(_nbMessages);
    }
    /**
     * _nbConversations is the size of the selected address list, not the number of files written.
     * In the A, B, C example it shows 3, even though only two files are written.
     */
    private void done() {
        img_etatExtraction.setImageResource(R.drawable.extraction_ok);
        img_etatExtraction.setVisibility(View.VISIBLE);
        layout_resultat_ok.setVisibility(View.VISIBLE); layout_resultat_ko.setVisibility(View.GONE);
        bar_chargement_infini.setVisibility(View.GONE);
        txt_etatChargement.setText(R.string.titre_etatChargement_ok);

        txt_nbConversations.setText(String.valueOf(_nbConversations));
        txt_nbMessages.setText(String.valueOf(_nbMessages));
        txt_chemin.setText(_chemin);
    }
    private void fail()
    {
        img_etatExtraction.setImageResource(R.drawable.extraction_ko);
        img_etatExtraction.setVisibility(View.VISIBLE);
        layout_resultat_ok.setVisibility(View.GONE); layout_resultat_ko.setVisibility(View.VISIBLE);
        bar_chargement_infini.setVisibility(View.GONE);
        txt_etatChargement.setText(R.string.titre_etatChargement_ko);
        txt_erreurs.setText(_erreurs);
    }

    // ******************************************************************************************** Extraction
    private boolean startExtraction() {
        boolean reussite = true;
        if(!creerDossier()) {
            reussite = false;
        } else {
            threadProgression.start();
            threadExtraction.start();
        }
        return reussite;
    }
    /**
     * Only runs when the folder option is set; mkdirs creates any missing parent folders too. A
     * path that already exists does not abort the export.
     */
    private boolean creerDossier() {
        boolean reussite = true;
        if(_creerDossier) {
            // _fichierCourant temporarily holds the folder; the extraction thread replaces it with
            // each file before the file is used.
            _fichierCourant = new File(_chemin);
            if (_fichierCourant.exists() || _fichierCourant.isDirectory()) {
                _erreurs = getResources().getString(R.string.erreur_dossierExiste);
            } else {
                if(!_fichierCourant.mkdirs()) {
                    _erreurs = getResources().getString(R.string.erreur_dossierCreation);
                    reussite = false;
                }
            }
        }
        return reussite;
    }
    /**
     * Deletes any existing file of that name, then opens a UTF-8 writer on it. Any exception sets
     * _erreurs and returns false, and traiterConversation then skips the query.
     */
    private boolean creerFichier()
    {
        boolean reussite = true;
        try {
            if (_fichierCourant.exists()) {
                _fichierCourant.delete();
            }
            _fichierWriterCourant = new OutputStreamWriter(new FileOutputStream(_fichierCourant), "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
            _erreurs = getResources().getString(R.string.erreur_fichierCreation);
            reussite = false;
        }
        return reussite;
    }
    /**
     * i_id is the rest of the selection after "address ", either an IN list or "= 'x' OR address =
     * 'y'". All matching rows are written to _fichierCourant. The result is false if the write
     * step, the close or the query fails, and the rows after a failed write are still tried.
     */
    private boolean traiterConversation(String i_id){
        boolean reussite = true;

        _fichierCourant.setReadable(true);
        _fichierCourant.setWritable(true);
        _fichierCourant.setExecutable(true);

        if(!creerFichier()){
            reussite = false;
        }else {
            String sensTri;
            // Sorts by the date column: ascending for CHRONO, descending for any other value.
            if(_ordre == Formats.Ordre.CHRONO) { sensTri = "asc"; }
            else                               { sensTri = "desc"; }
            final String QUOI = "body";
            final String QUI = "address";
            final String QUAND = "date";
            final String TYPE = "type"; // 1/2 = recu/envoye

            try {
                Uri mSmsQueryUri = Uri.parse(SMS_URI_ALL);
                // A single projection entry lists all four columns separated by commas; the
                // columns are then looked up by name below.
                String[] champs = {QUI + " , " + QUOI + " , " + QUAND + " , " + TYPE};
                Cursor cursor1 = getContentResolver().query(mSmsQueryUri, champs, "address " + i_id, null, "date " + sensTri);

                if (cursor1.moveToFirst()) {
                    int index_qui = cursor1.getColumnIndex(QUI);
                    int index_quand = cursor1.getColumnIndex(QUAND);
                    int index_quoi = cursor1.getColumnIndex(QUOI);
                    int index_type = cursor1.getColumnIndex(TYPE);

                    do {
                        String qui = cursor1.getString(index_qui);
                        long quand = cursor1.getLong(index_quand);
                        int type = cursor1.getInt(index_type);
                        // Newlines and carriage returns become spaces so that each message takes
                        // exactly one line of the output file.
                        String quoi = cursor1.getString(index_quoi).replace("\n", " ").replace("\r", " ");

                        // Every type other than MESSAGE_TYPE_INBOX is written as sent by the user. In
                        // the single file the recipient is added, because that file mixes all contacts.
                        String from;
                        if(type == Telephony.Sms.MESSAGE_TYPE_INBOX) { from = getContactName(qui); } // quelqu'un m'a ecrit
                        else                                         {                             // j'ai ecrit.. à qui ?
                            if(_fichiers == Formats.Fichiers.TOUT_EN_UN) {
                                from = getResources().getString(R.string.moi) + " -> " + getContactName(qui);
                            } else {
                                from = getResources().getString(R.string.moi);
                            }
                        }

                        // Only successful writes advance _nbMessages, so the count shown at the
                        // end can fall short of _nbMessagesTotaux.
                        if (!this.ecrireFichier(from, quand, quoi)) { reussite = false; }
                        else                                         { _nbMessages++; }
                    } while (cursor1.moveToNext());

                    if (!cursor1.isClosed()) { cursor1.close(); }
                } else { cursor1.close(); }

                // Runs whether or not rows were found, so a selection with no messages still
                // leaves an empty file that is closed and scanned.
                if (!this.fermerFichier()) { reussite = false; }
            }  catch (SQLiteException ex) {
                ex.printStackTrace();
                // After a query failure the writer is still closed before the error text is set.
                this.fermerFichier();
                _erreurs = getResources().getString(R.string.erreur_accesSMS);
                reussite = false;
            }
        }
        return reussite;
    }
    /**
     * Flushes and closes the current writer, then asks the media scanner to index the file so it
     * shows up through the media store. Any exception sets _erreurs and returns false.
     */
    private boolean fermerFichier(){
        boolean reussite = true;
        try {
            _fichierWriterCourant.flush();
            _fichierWriterCourant.close();

            MediaScannerConnection.scanFile(this, new String[] { _fichierCourant.getAbsolutePath() }, null, null);
        }catch (Exception e){
            e.printStackTrace();
            _erreurs = getResources().getString(R.string.erreur_fichierFermeture);
            reussite = false;
        }
        return reussite;
    }
    /**
     * Writes one line per message, either "date | who | text" or "who | date | text" according to
     * _structure, ending with the platform line separator.
     */
    private boolean ecrireFichier(String i_qui, long i_quand, String i_quoi) {
        boolean reussite = true;

        String quand = shittyDateToDate(i_quand);
        try {
            if(_structure == Formats.Structure.DATE_QUI_MSG)    _fichierWriterCourant.write(quand + " | " + i_qui + " | " + i_quoi + System.getProperty("line.separator"));
            if(_structure == Formats.Structure.QUI_DATE_MSG)    _fichierWriterCourant.write(i_qui + " | " + quand+ " | " + i_quoi + System.getProperty("line.separator"));
        } catch (Exception e) {
            e.printStackTrace();
            _erreurs = getResources().getString(R.string.erreur_fichierEcriture);
            reussite = false;
        }

        return reussite;
    }

    // ******************************************************************************************** Méthodes utilisées
    public int getNbMessages() {
        int valeur = 0;
        try {
        Uri mSmsQueryUri = Uri.parse(SMS_URI_ALL);
        String[] champs = {"count(*) as NBMSGS"};
        Cursor cursor1 = getContentResolver().query(mSmsQueryUri, champs, "address "+getSQLListIds(), null, null);

        if (cursor1.moveToFirst()) {
            int index_NB = cursor1.getColumnIndex("NBMSGS");
            do {
                valeur = cursor1.getInt(index_NB);
            } while (cursor1.moveToNext());

            if (!cursor1.isClosed()) {
                cursor1.close();
            }
        }
        }  catch (SQLiteException ex) {
            ex.printStackTrace();
            _erreurs = getResources().getString(R.string.erreur_accesSMS);
            valeur = -1;
        }
        return valeur;
    }
    /**
     * Builds the IN clause by appending each escaped id followed by "','", then cutting the last
     * two characters and closing the parenthesis. For [a, b]: " IN ('a','b','" becomes " IN
     * ('a','b')". This expects at least one id: an empty list gives " IN)".
     */
    public String getSQLListIds() {
        String aff = " IN ('";
        for (String l_id_conv : _liste_conversations) {
            aff += l_id_conv.replace("'", "''")+"','";
        }
        aff = aff.substring(0,aff.length()-2)+")";
        return aff;
    }
    /**
     * Turns the millisecond timestamp from the SMS date column into text in the pattern chosen by
     * _date, in the device's default time zone. The final branch covers any other value, including
     * null, with year-first date and time.
     */
    public String shittyDateToDate(long i_sDate) {
        Date l_date = new Date(i_sDate);
        SimpleDateFormat formater;
        if(_date == Formats.Date.DMYHMS) {
            formater = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        } else if(_date == Formats.Date.DMY) {
            formater = new SimpleDateFormat("dd-MM-yyyy");
        } else if(_date == Formats.Date.YMDHMS) {
            formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else if(_date == Formats.Date.YMD) {
            formater = new SimpleDateFormat("yyyy-MM-dd");
        } else if(_date == Formats.Date.MDYHMS) {
            formater = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        } else if(_date == Formats.Date.MDY) {
            formater = new SimpleDateFormat("MM-dd-yyyy");
        } else {
            formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        return formater.format(l_date);
    }
    /**
     * Looks the number up through PhoneLookup and returns the display name of the first match. If
     * nothing is found it returns the number itself, and the result is also used as a file name in
     * the per-contact export. Each call makes its own provider query.
     */
    public String getContactName(String l_id) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(l_id));
        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(uri,projection,null,null,null);

        String contactName = null;
        if(cursor!=null) {
            int idNom = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            if(cursor.moveToFirst()) {
                contactName=cursor.getString(idNom);
            }
            cursor.close();
        }
        if(contactName == null) { contactName = l_id; }
        return contactName;
    }

    // ******************************************************************************************** Clics sur les boutons
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_go_menu:
                this.valider();
                break;
            case R.id.bt_infos:
                this.infos();
                break;
            default:
                break;
        }
    }
    /**
     * Returns RESULT_OK with an empty intent to the calling activity and closes this screen.
     */
    private void valider(){
        Intent result = new Intent();
        setResult(RESULT_OK, result);
        finish();
    }
    /**
     * Shows the extraction help in an alert dialog, using the Material alert theme from Lollipop
     * on. The icon is resized after show(), because the dialog's icon view only exists once the
     * dialog is shown.
     */
    private void infos() {
        AlertDialog.Builder aideBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  { aideBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert); }
        else
            { aideBuilder = new AlertDialog.Builder(this); }
        aideBuilder.setIcon(R.drawable.aide);
        aideBuilder.setTitle(R.string.titre_convertir);
        aideBuilder.setMessage(R.string.aide_extraction);
        aideBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){ @Override public void onClick(DialogInterface dialog, final int which) { } }) ;
        AlertDialog dialog = aideBuilder.create();
        dialog.show();

        Resources res = getResources();
        ImageView imageViewDialog = dialog.findViewById(android.R.id.icon);
        imageViewDialog.getLayoutParams().height = (int)res.getDimension(R.dimen.aide_iconSize);
        imageViewDialog.getLayoutParams().width = (int)res.getDimension(R.dimen.aide_iconSize);
    }

    // ******************************************************************************************** Pub
    private void gestionPub() {
        ad_convertir = findViewById(R.id.ad_convertir);

        ChiffrageManager cm = new ChiffrageManager(this);
        if(cm.isAchete()) {
            ad_convertir.setVisibility(View.GONE);
            separator.setVisibility(View.VISIBLE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            ad_convertir.loadAd(adRequest);
            ad_convertir.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    ad_convertir.setVisibility(View.GONE);
                    separator.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdClosed() {
                    ad_convertir.setVisibility(View.GONE);
                    separator.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
