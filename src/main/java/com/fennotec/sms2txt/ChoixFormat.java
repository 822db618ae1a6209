/*
 * Lets the user pick four export format options (file grouping, text structure, message order and
 * date format) and hands them back to the calling activity. onCreate inflates the screen, then
 * initView wires the buttons, four clickable rows and four reusable dialogs, and choixRetenu reads
 * the current choices from the launching Intent and shows a matching icon and label on each row.
 * Every click goes through onClick: rows tagged 666 open their dialog, and options tagged 777
 * inside a dialog set one of the four fields, refresh that row and close the dialog. The four
 * fields are the shared state: written by choixRetenu and getDialogBoxReponse, then read by
 * valider, which returns them with RESULT_OK and finishes; the info button only shows a help
 * dialog.
 */
package com.fennotec.sms2txt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChoixFormat extends Activity implements View.OnClickListener {

	/**
	 * Current selection for each category, null until choixRetenu fills it from the Intent;
	 * getSerializableExtra returns null for an absent extra, so a missing key leaves the field
	 * null and its row at the layout's default look.
	 */
	private Formats.Fichiers _fichiers = null;
	private Formats.Structure _structure = null;
	private Formats.Ordre _ordre = null;
	private Formats.Date _date = null;
	/**
	 * Each category has a clickable row plus an ImageView and TextView that display the chosen
	 * value; both choixRetenu and getDialogBoxReponse write into these same pairs.
	 */
	private LinearLayout lt_choixFichiers = null;
	private ImageView img_choixFichiers = null;
	private TextView txt_choixFichiers = null;
	/**
	 * Option rows that live inside the dialogs, not in the activity layout.
	 */
	private LinearLayout lt_choixFichiers_toutEnUn = null;
	private LinearLayout lt_choixFichiers_separes = null;
	private LinearLayout lt_choixStructure = null;
	private ImageView img_choixStructure = null;
	private TextView txt_choixStructure = null;
	private LinearLayout lt_choixStructure_quiDateMsg = null;
	private LinearLayout lt_choixStrucutre_dateQuiMsg = null;
	private LinearLayout lt_choixOrdre = null;
	private ImageView img_choixOrdre = null;
	private TextView txt_choixOrdre = null;
	private LinearLayout lt_choixOrdre_chrono = null;
	private LinearLayout lt_choixOrdre_deChrono = null;
	private LinearLayout lt_choixDate = null;
	private ImageView img_choixDate = null;
	private TextView txt_choixDate = null;
	private LinearLayout lt_choixDate_DMYHMS = null;
	private LinearLayout lt_choixDate_DMY = null;
	private LinearLayout lt_choixDate_YMDHMS = null;
	private LinearLayout lt_choixDate_YMD = null;
	private LinearLayout lt_choixDate_MDYHMS = null;
	private LinearLayout lt_choixDate_MDY = null;
	private Button bt_go_menu = null;
	private ImageButton bt_infos = null;
	/**
	 * Each dialog is built once in initView and reused, shown by ouvrirDialogBox and dismissed by
	 * getDialogBoxReponse, so its option views and listeners survive between openings.
	 */
	private Dialog dialog_choixFichiers = null;
	private Dialog dialog_choixStructure = null;
	private Dialog dialog_choixOrdre = null;
	private Dialog dialog_choixDate = null;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, whose findViewById calls would otherwise
        // return null, and initView must run before choixRetenu because choixRetenu writes into
        // the image and text views it looks up.
        setContentView(R.layout.choix_format);
        initView();
        choixRetenu();
	}


    private void initView() {

        bt_go_menu = findViewById(R.id.bt_go_menu);
        // Tag 0 matches neither 666 nor 777, so the two buttons are handled only by the id switch
        // in onClick and never fall into the tag branches.
        bt_go_menu.setTag(0);
        bt_go_menu.setOnClickListener(this);
        bt_infos = findViewById(R.id.bt_infos);
        bt_infos.setTag(0);
        bt_infos.setOnClickListener(this);

        lt_choixFichiers = findViewById(R.id.lt_choixFichiers);
        // Tag 666 marks a row whose click opens a dialog; the same value is set on all four
        // category rows.
        lt_choixFichiers.setTag(666);
        lt_choixFichiers.setOnClickListener(this);
        img_choixFichiers = findViewById(R.id.img_choixFichiers);
        txt_choixFichiers = findViewById(R.id.txt_choixFichiers);
        
        lt_choixStructure = findViewById(R.id.lt_choixStructure);
        lt_choixStructure.setTag(666);
        lt_choixStructure.setOnClickListener(this);
        img_choixStructure = findViewById(R.id.img_choixStructure);
        txt_choixStructure = findViewById(R.id.txt_choixStructure);
        
        lt_choixOrdre = findViewById(R.id.lt_choixOrdre);
        lt_choixOrdre.setTag(666);
        lt_choixOrdre.setOnClickListener(this);
        img_choixOrdre = findViewById(R.id.img_choixOrdre);
        txt_choixOrdre = findViewById(R.id.txt_choixOrdre);
        
        lt_choixDate = findViewById(R.id.lt_choixDate);
        lt_choixDate.setTag(666);
        lt_choixDate.setOnClickListener(this);
        img_choixDate = findViewById(R.id.img_choixDate);
        txt_choixDate = findViewById(R.id.txt_choixDate);


        //Set DialogBox for _fichiers
        dialog_choixFichiers = new Dialog(this);
        // A window feature has to be requested before the dialog gets its content view, so this
        // call precedes setContentView.
        dialog_choixFichiers.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_choixFichiers.setContentView(R.layout.dialog_choix_fichiers);
        dialog_choixFichiers.setCancelable(true);
        Window window_choixFichiers = dialog_choixFichiers.getWindow();
        // The dialog spans the full screen width while its height follows its content.
        window_choixFichiers.setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window_choixFichiers.setBackgroundDrawableResource(android.R.color.transparent); //background dialog box -> transparent pour ne pas derrogé aux angles arrondis

        // Looked up on the dialog rather than the activity because these rows belong to the layout
        // set on the dialog just above; the activity's findViewById would not find them.
        lt_choixFichiers_toutEnUn = dialog_choixFichiers.findViewById(R.id.lt_choixFichiers_toutEnUn);
        // Tag 777 marks an option inside a dialog, which onClick hands to getDialogBoxReponse.
        lt_choixFichiers_toutEnUn.setTag(777);
        lt_choixFichiers_toutEnUn.setOnClickListener(this);

        lt_choixFichiers_separes = dialog_choixFichiers.findViewById(R.id.lt_choixFichiers_separes);
        lt_choixFichiers_separes.setTag(777);
        lt_choixFichiers_separes.setOnClickListener(this);


        //Set Dialogbox for _structure
        dialog_choixStructure = new Dialog(this);
        dialog_choixStructure.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_choixStructure.setContentView(R.layout.dialog_choix_structure);
        dialog_choixStructure.setCancelable(true);
        Window window_choixStructure = dialog_choixStructure.getWindow();
        window_choixStructure.setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window_choixStructure.setBackgroundDrawableResource(android.R.color.transparent); //background dialog box -> transparent pour ne pas derrogé aux angles arrondis
        
        
        // Same pattern as the file dialog: two options, each tagged 777 and listening through this
        // activity.
        lt_choixStructure_quiDateMsg = dialog_choixStructure.findViewById(R.id.lt_choixStructure_quiDateMsg);
        lt_choixStructure_quiDateMsg.setTag(777);
        lt_choixStructure_quiDateMsg.setOnClickListener(this);
        
        lt_choixStrucutre_dateQuiMsg = dialog_choixStructure.findViewById(R.id.lt_choixStrucutre_dateQuiMsg);
        lt_choixStrucutre_dateQuiMsg.setTag(777);
        lt_choixStrucutre_dateQuiMsg.setOnClickListener(this);


        //Set DialogBox for _ordre
        dialog_choixOrdre = new Dialog(this);
        dialog_choixOrdre.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_choixOrdre.setContentView(R.layout.dialog_choix_ordre);
        dialog_choixOrdre.setCancelable(true);
        Window window_choixOrdre = dialog_choixOrdre.getWindow();
        window_choixOrdre.setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window_choixOrdre.setBackgroundDrawableResource(android.R.color.transparent); //background dialog box -> transparent pour ne pas derrogé aux angles arrondis

        // Two order options, wired exactly like the other dialogs so one onClick serves every
        // view.
        lt_choixOrdre_chrono = dialog_choixOrdre.findViewById(R.id.lt_choixOrdre_chrono);
        lt_choixOrdre_chrono.setTag(777);
        lt_choixOrdre_chrono.setOnClickListener(this);

        lt_choixOrdre_deChrono = dialog_choixOrdre.findViewById(R.id.lt_choixOrdre_deChrono);
        lt_choixOrdre_deChrono.setTag(777);
        lt_choixOrdre_deChrono.setOnClickListener(this);
        
       
        //set DialogBox for _date
        dialog_choixDate = new Dialog(this);
        dialog_choixDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_choixDate.setContentView(R.layout.dialog_choix_date);
        dialog_choixDate.setCancelable(true);
        Window window_choixDate = dialog_choixDate.getWindow();
        window_choixDate.setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window_choixDate.setBackgroundDrawableResource(android.R.color.transparent); //background dialog box -> transparent pour ne pas derrogé aux angles arrondis

        // Six date options; every one needs both the 777 tag and this listener, otherwise a tap on
        // it would be ignored.
        lt_choixDate_DMYHMS = dialog_choixDate.findViewById(R.id.lt_choixDate_DMYHMS);
        lt_choixDate_DMYHMS.setTag(777);
        lt_choixDate_DMYHMS.setOnClickListener(this);

        lt_choixDate_DMY = dialog_choixDate.findViewById(R.id.lt_choixDate_DMY);
        lt_choixDate_DMY.setTag(777);
        lt_choixDate_DMY.setOnClickListener(this);
        
        lt_choixDate_YMDHMS = dialog_choixDate.findViewById(R.id.lt_choixDate_YMDHMS);
        lt_choixDate_YMDHMS.setTag(777);
        lt_choixDate_YMDHMS.setOnClickListener(this);
        
        lt_choixDate_YMD = dialog_choixDate.findViewById(R.id.lt_choixDate_YMD);
        lt_choixDate_YMD.setTag(777);
        lt_choixDate_YMD.setOnClickListener(this);
        
        lt_choixDate_MDYHMS = dialog_choixDate.findViewById(R.id.lt_choixDate_MDYHMS);
        lt_choixDate_MDYHMS.setTag(777);
        lt_choixDate_MDYHMS.setOnClickListener(this);
        
        lt_choixDate_MDY = dialog_choixDate.findViewById(R.id.lt_choixDate_MDY);
        lt_choixDate_MDY.setTag(777);
        lt_choixDate_MDY.setOnClickListener(this);
      
    }


	/**
	 * Dispatches every registered view: buttons by id first, then rows and options by tag. The
	 * (int) casts unbox the Integer tags set in initView; each view registered here carries one of
	 * 0, 666 or 777, so at most one branch acts.
	 */
	@Override
	public void onClick(View vue) {
		//pour les boutons
        switch (vue.getId()) {
            case R.id.bt_go_menu:
                valider();
                break;
            case R.id.bt_infos:
                infos();
                break;
        }

        //pour les layouts qui ouvrent les dialogbox
        if (vue.getTag()!=null && (int)vue.getTag()==666){
            ouvrirDialogBox(vue);
        }
        //pour les layouts des DialogsBox
        if (vue.getTag()!=null && (int) vue.getTag()==777){
            getDialogBoxReponse(vue);
        }
	}

    /**
     * Picks the dialog matching the tapped row's id; an id outside the four rows does nothing.
     */
    public void ouvrirDialogBox(View vue){
        /**
         * Ouvre la Boite de Dialogue appelée
         */
        switch (vue.getId()) {
            case R.id.lt_choixFichiers:
                dialog_choixFichiers.show();
                break;
            case R.id.lt_choixStructure:
                dialog_choixStructure.show();
                break;
            case R.id.lt_choixOrdre:
                dialog_choixOrdre.show();
                break;
            case R.id.lt_choixDate:
                dialog_choixDate.show();
                break;
        }
    }


    /**
     * Each case changes only the field of its own category, so earlier picks in other categories
     * are kept until valider sends them. For example, tapping lt_choixDate_YMD sets _date to YMD,
     * shows the date_ymd_ok icon with its label and closes the date dialog. Icon and string per
     * value must stay the same as those used in choixRetenu so a row looks alike whether its value
     * came from the Intent or from a tap.
     */
    public void getDialogBoxReponse(View vue){
        /**
         * Recoie le choix de l'utilisateur et ferme la Boite de Dialogue
         */
        switch (vue.getId()){


            case R.id.lt_choixDate_DMYHMS:
                _date = Formats.Date.DMYHMS;
                img_choixDate.setImageResource(R.drawable.date_dmyhms_ok);
                txt_choixDate.setText(R.string.titre_choixDate_DMYHMS);
                dialog_choixDate.dismiss();
                break;
            case R.id.lt_choixDate_DMY:
                _date = Formats.Date.DMY;
                img_choixDate.setImageResource(R.drawable.date_dmy_ok);
                txt_choixDate.setText(R.string.titre_choixDate_DMY);
                dialog_choixDate.dismiss();
                break;
            case R.id.lt_choixDate_YMDHMS:
                _date=Formats.Date.YMDHMS;
                img_choixDate.setImageResource(R.drawable.date_ymdhms_ok);
                txt_choixDate.setText(R.string.titre_choixDate_YMDHMS);
                dialog_choixDate.dismiss();
                break;
            case R.id.lt_choixDate_YMD:
                _date=Formats.Date.YMD;
                img_choixDate.setImageResource(R.drawable.date_ymd_ok);
                txt_choixDate.setText(R.string.titre_choixDate_YMD);
                dialog_choixDate.dismiss();
                break;
            case R.id.lt_choixDate_MDYHMS:
                _date=Formats.Date.MDYHMS;
                img_choixDate.setImageResource(R.drawable.date_mdyhms_ok);
                txt_choixDate.setText(R.string.titre_choixDate_MDYHMS);
                dialog_choixDate.dismiss();
                break;
            case R.id.lt_choixDate_MDY:
                _date=Formats.Date.MDY;
                img_choixDate.setImageResource(R.drawable.date_mdy_ok);
                txt_choixDate.setText(R.string.titre_choixDate_MDY);
                dialog_choixDate.dismiss();
                break;


            // File grouping choices: all in one file or separate files.
            case R.id.lt_choixFichiers_toutEnUn:
                _fichiers = Formats.Fichiers.TOUT_EN_UN;
                img_choixFichiers.setImageResource(R.drawable.fichier_toutenun_ok);
                txt_choixFichiers.setText(R.string.titre_choixFichiers_toutEnUn);
                dialog_choixFichiers.dismiss();
                break;
            case R.id.lt_choixFichiers_separes:
                _fichiers = Formats.Fichiers.SEPARES;
                img_choixFichiers.setImageResource(R.drawable.fichier_separes_ok);
                txt_choixFichiers.setText(R.string.titre_choixFichiers_separes);
                dialog_choixFichiers.dismiss();
                break;

            // Order choices update _ordre and the order row only.
            case R.id.lt_choixOrdre_chrono:
                _ordre = Formats.Ordre.CHRONO;
                img_choixOrdre.setImageResource(R.drawable.ordre_chrono_ok);
                txt_choixOrdre.setText(R.string.titre_choixOrdre_chrono);
                dialog_choixOrdre.dismiss();
                break;
            case R.id.lt_choixOrdre_deChrono:
                _ordre = Formats.Ordre.DECHRONO;
                img_choixOrdre.setImageResource(R.drawable.ordre_dechrono_ok);
                txt_choixOrdre.setText(R.string.titre_choixOrdre_deChrono);
                dialog_choixOrdre.dismiss();
                break;

            // Structure choices update _structure and the structure row only.
            case R.id.lt_choixStructure_quiDateMsg:
                _structure= Formats.Structure.QUI_DATE_MSG;
                img_choixStructure.setImageResource(R.drawable.structure_quidatemsgs_ok);
                txt_choixStructure.setText(R.string.titre_choixStructure_quiDateMsg);
                dialog_choixStructure.dismiss();
                break;
            case R.id.lt_choixStrucutre_dateQuiMsg:
                _structure=Formats.Structure.DATE_QUI_MSG;
                img_choixStructure.setImageResource(R.drawable.structure_datequimsgs_ok);
                txt_choixStructure.setText(R.string.titre_choixStrucutre_dateQuiMsg);
                dialog_choixStructure.dismiss();
                break;
        }
    }


    /**
     * Reads the four extras with the same Menu keys that valider writes, so a value returned
     * earlier can be passed back in and shown again. A value matching no branch, null included,
     * leaves that row untouched.
     */
    private void choixRetenu(){
        /**
         * au lancement, charge les différents choix de l'utilisateur reçus dans l'Intent
         * afin de les afficher a l'écran
         */

        _fichiers= (Formats.Fichiers) getIntent().getSerializableExtra(Menu.DATA_FORMAT_FICHIERS);
        _structure=(Formats.Structure) getIntent().getSerializableExtra(Menu.DATA_FORMAT_STRUCTURE);
        _ordre= (Formats.Ordre) getIntent().getSerializableExtra(Menu.DATA_FORMAT_ORDRE);
        _date=(Formats.Date) getIntent().getSerializableExtra(Menu.DATA_FORMAT_DATE);


        // Each chain mirrors the cases of getDialogBoxReponse, minus the dismiss, since no dialog
        // is open at launch.
        if (_fichiers== Formats.Fichiers.TOUT_EN_UN){
            img_choixFichiers.setImageResource(R.drawable.fichier_toutenun_ok);
            txt_choixFichiers.setText(R.string.titre_choixFichiers_toutEnUn);
        } else if (_fichiers== Formats.Fichiers.SEPARES){
            img_choixFichiers.setImageResource(R.drawable.fichier_separes_ok);
            txt_choixFichiers.setText(R.string.titre_choixFichiers_separes);
        }

        if (_structure == Formats.Structure.DATE_QUI_MSG){
            img_choixStructure.setImageResource(R.drawable.structure_datequimsgs_ok);
            txt_choixStructure.setText(R.string.titre_choixStrucutre_dateQuiMsg);
        } else if (_structure == Formats.Structure.QUI_DATE_MSG){
            img_choixStructure.setImageResource(R.drawable.structure_quidatemsgs_ok);
            txt_choixStructure.setText(R.string.titre_choixStructure_quiDateMsg);
        }

        if (_ordre == Formats.Ordre.CHRONO){
            img_choixOrdre.setImageResource(R.drawable.ordre_chrono_ok);
            txt_choixOrdre.setText(R.string.titre_choixOrdre_chrono);
        } else if (_ordre == Formats.Ordre.DECHRONO){
            img_choixOrdre.setImageResource(R.drawable.ordre_dechrono_ok);
            txt_choixOrdre.setText(R.string.titre_choixOrdre_deChrono);
        }

        // Six date formats, tested one after the other; only the first match updates the date row.
        if (_date==Formats.Date.DMYHMS){
            img_choixDate.setImageResource(R.drawable.date_dmyhms_ok);
            txt_choixDate.setText(R.string.titre_choixDate_DMYHMS);
        } else if (_date==Formats.Date.DMY){
            img_choixDate.setImageResource(R.drawable.date_dmy_ok);
            txt_choixDate.setText(R.string.titre_choixDate_DMY);
        }else if (_date==Formats.Date.YMDHMS){
            img_choixDate.setImageResource(R.drawable.date_ymdhms_ok);
            txt_choixDate.setText(R.string.titre_choixDate_YMDHMS);
        }else if (_date==Formats.Date.YMD){
            img_choixDate.setImageResource(R.drawable.date_ymd_ok);
            txt_choixDate.setText(R.string.titre_choixDate_YMD);
        }else if (_date==Formats.Date.MDYHMS){
            img_choixDate.setImageResource(R.drawable.date_mdyhms_ok);
            txt_choixDate.setText(R.string.titre_choixDate_MDYHMS);
        }else if (_date==Formats.Date.MDY){
            img_choixDate.setImageResource(R.drawable.date_mdy_ok);
            txt_choixDate.setText(R.string.titre_choixDate_MDY);
        }
    }


	/**
	 * Packs the four fields under the same keys choixRetenu reads, so the caller can read them
	 * back the same way; fields never set stay null in the result.
	 */
	private void valider() {

        Intent result = new Intent();

        result.putExtra(Menu.DATA_FORMAT_FICHIERS, _fichiers);
        result.putExtra(Menu.DATA_FORMAT_STRUCTURE, _structure);
        result.putExtra(Menu.DATA_FORMAT_ORDRE, _ordre);
        result.putExtra(Menu.DATA_FORMAT_DATE, _date);

        // The result has to be set before finish() so it is delivered to the activity that started
        // this one.
        setResult(Activity.RESULT_OK, result);

		finish();
	}


	   /**
	    * Builds and shows a help dialog whose title and text come from string resources.
	    */
	   private void infos(){
		 /*
		  * boite de dialogue pour l'aide
		  */

		   AlertDialog.Builder aideBuilder;
		   // The Material alert theme requires API 21 (LOLLIPOP); older devices fall back to the
		   // default builder theme.
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			   aideBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
		   } else {
			   aideBuilder = new AlertDialog.Builder(this);
		   }
           aideBuilder.setIcon(R.drawable.aide);
		   aideBuilder.setTitle(R.string.titre_format);
           aideBuilder.setMessage(R.string.aide_format);
           // The listener does nothing more: tapping the positive button already closes an
           // AlertDialog.
           aideBuilder.setPositiveButton("Ok",
                   new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                       }
                   });
           AlertDialog dialog = aideBuilder.create();
		   // The icon ImageView is fetched only after show(), once the dialog's layout is in
		   // place, so the resize below can find it.
		   dialog.show();
		   //redimensionne l'icone de la boîte de dialogue (getDimension convertit la dimension en pixels)
		   Resources res = getResources();
		   ImageView imageViewDialog = dialog.findViewById(android.R.id.icon);
		   // Width and height both take aide_iconSize, keeping the icon square; the cast drops the
		   // fractional part, e.g. a dimension of 48.75 px becomes 48.
		   imageViewDialog.getLayoutParams().height = (int) res.getDimension(R.dimen.aide_iconSize);
		   imageViewDialog.getLayoutParams().width = (int)res.getDimension(R.dimen.aide_iconSize);
	   }
}
