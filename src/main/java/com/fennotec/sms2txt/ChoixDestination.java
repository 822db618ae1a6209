/*
 * Lets the user choose where exported files go and whether a subfolder named Menu.DOSSIER_SMS2TXT
 * is created there. The starting path and flag come from the launching intent. The phone and SD
 * buttons open ChoixDossier, starting at "/" or at external storage, and its result replaces
 * _chemin. choixRetenu redraws the final path after each change, and valider returns _chemin and
 * the flag separately.
 */
package com.fennotec.sms2txt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class ChoixDestination extends Activity implements View.OnClickListener
{
	// Boutons, widgets, layouts ...
	private Button bt_go_menu = null;
	private ImageButton bt_infos = null;
	private ImageButton bt_telephone = null;
	private ImageButton bt_sd = null;
	private CheckBox checkbox_creerDossier = null;
	private TextView txt_telephone = null;
	private TextView txt_carteSD = null;
	private TextView txt_cheminFinal = null;
	/**
	 * Whether the export subfolder should be created; only this flag, not the displayed path,
	 * carries the choice back to the caller.
	 */
	private Boolean _creerDossier = false;
	/**
	 * Chosen base folder; may be null when the caller passed none, in which case the final path
	 * text is empty.
	 */
	private String _chemin = null;

	// =========== Evenements ===========
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choix_destination);
		// Initialisation
		_chemin = getIntent().getStringExtra(Menu.DATA_DESTINATION_CHEMIN);
		_creerDossier = getIntent().getBooleanExtra(Menu.DATA_DESTINATION_CREER, false);
		initView();
		// vérifier la disponibilité du stockage
		checkStorage();
		// afficher le résultat de ces choix
		choixRetenu();
	}

	/**
	 * A folder picked in ChoixDossier replaces _chemin only on RESULT_OK with the matching request
	 * code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == RESULT_OK)
		{
			if(requestCode == Menu.ID_CHOIX_DOSSIER)
			{
				// On récupère le chemin
				_chemin = data.getStringExtra("com.fennotec.sms2txt.dataDossierChemin");
			}
		}
		// Runs on cancel too, so the displayed path is always refreshed from the current state.
		choixRetenu();
	}

	private void initView()
	{
		// initialisation des vues
		bt_go_menu = findViewById(R.id.bt_go_menu);
		bt_go_menu.setOnClickListener(this);

		bt_infos = findViewById(R.id.bt_infos);
		bt_infos.setOnClickListener(this);

		bt_telephone = findViewById(R.id.bt_choixTelephone);
		bt_telephone.setOnClickListener(this);

		bt_sd = findViewById(R.id.bt_choixSD);
		bt_sd.setOnClickListener(this);

		txt_telephone = findViewById(R.id.titre_telephone);
		txt_carteSD = findViewById(R.id.titre_carteSD);
		checkbox_creerDossier = findViewById(R.id.checkbox_creerDossier);
		txt_cheminFinal = findViewById(R.id.txt_cheminFinal);
	}

	@Override
	public void onClick(View vue)
	{
		switch(vue.getId())
		{
			case R.id.bt_go_menu:
				valider();
			break;

			case R.id.bt_infos:
				infos();
			break;

			case R.id.bt_choixTelephone:
			case R.id.bt_choixSD:
				goNavigation(vue);
			break;
		}
	}

	/**
	 * Keeps _creerDossier equal to the checkbox state and redraws the final path.
	 */
	public void onCheckboxClicked(View view)
	{
		if(view.getId() == R.id.checkbox_creerDossier)
		{
			// Is the view now checked?
			boolean checked = ((CheckBox) view).isChecked();
			// Check which checkbox was clicked
			if(checked)
			{
				_creerDossier = true;
			}
			else
			{
				_creerDossier = false;
			}
			choixRetenu();
		}
	}

	/**
	 * Disables and greys out the SD button when external storage is not mounted, and the phone
	 * button when the root folder cannot be read.
	 */
	private void checkStorage()
	{
		// Informations sur la carte SD
		File telephone = new File("/");
		// Any state other than MEDIA_MOUNTED, read-only mounts included, counts as unusable here.
		Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(!isSDPresent)
		{
			txt_carteSD.setText(R.string.titre_choixSD_ko);
			bt_sd.setClickable(false);
			bt_sd.setImageResource(R.drawable.sd_ko);
		}

		// téléphone non utilisable
		if((!telephone.canRead()) || (!telephone.exists()))
		{
			txt_telephone.setText(R.string.titre_choixTelephone_ko);
			bt_telephone.setClickable(false);
			bt_telephone.setImageResource(R.drawable.telephone_ko);
		}
	}

	/**
	 * Shows the base path with the subfolder appended when the flag is set; it only ever checks
	 * the box, never unchecks it.
	 */
	private void choixRetenu()
	{
		if(_creerDossier && !checkbox_creerDossier.isChecked())
		{
			checkbox_creerDossier.setChecked(true);
		}

		if(_creerDossier && _chemin != null)
		{
			// The root case avoids a double slash: "/" gives "/" plus the folder name, while
			// "/storage" gives "/storage/" plus it.
			if(_chemin.equals("/"))
			{
				txt_cheminFinal.setText("/" + Menu.DOSSIER_SMS2TXT);
			}
			else
			{
				txt_cheminFinal.setText(_chemin + "/" + Menu.DOSSIER_SMS2TXT);
			}
		}
		else
		{
			// With no subfolder, or with no path yet, the raw path is shown as is.
			txt_cheminFinal.setText(_chemin);
		}
	}

	/**
	 * Starts the folder browser at "/" for the phone button or at the external storage directory
	 * for the SD button; the result arrives in onActivityResult.
	 */
	public void goNavigation(View vue)
	{
		Intent activityDossier = new Intent(this, ChoixDossier.class);
		switch(vue.getId())
		{
			case R.id.bt_choixTelephone:
				// Initialisation de l'intent
				activityDossier.putExtra("com.fennotec.sms2txt.dataDossierChemin", "/");
			break;

			case R.id.bt_choixSD:
				// Initialisation de l'intent
				activityDossier.putExtra("com.fennotec.sms2txt.dataDossierChemin", Environment.getExternalStorageDirectory().toString());
			break;
		}
		startActivityForResult(activityDossier, Menu.ID_CHOIX_DOSSIER);
	}

	/**
	 * Returns the base path and the create-folder flag under their Menu keys with RESULT_OK and
	 * closes the screen.
	 */
	private void valider()
	{
		Intent result;
		// Crée l'intention
		result = new Intent();
		// Ajoute la destination dans cette intention
		result.putExtra(Menu.DATA_DESTINATION_CHEMIN, _chemin);
		result.putExtra(Menu.DATA_DESTINATION_CREER, _creerDossier);

		// Définit le code du résultat qui sera retourné à l'appelant
		setResult(RESULT_OK, result);
		// Termine l'activité courante
		finish();
	}

	/**
	 * Shows the help dialog for this screen, using the Material alert theme on Lollipop and later.
	 */
	private void infos()
	{
		Builder aideBuilder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			aideBuilder = new Builder(this, android.R.style.Theme_Material_Dialog_Alert);
		}
		else
		{
			aideBuilder = new Builder(this);
		}
		
		aideBuilder.setIcon(R.drawable.aide);
		aideBuilder.setTitle(R.string.titre_destination);
		aideBuilder.setMessage(R.string.aide_destination);
		aideBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		AlertDialog dialog = aideBuilder.create();
		dialog.show();
		// Modification de la dimension de l'icone
		Resources res = getResources();
		// Looked up after show so the icon view exists before being resized to aide_iconSize.
		ImageView imageViewDialog = dialog.findViewById(android.R.id.icon);
		imageViewDialog.getLayoutParams().height = (int) res.getDimension(R.dimen.aide_iconSize);
		imageViewDialog.getLayoutParams().width = (int) res.getDimension(R.dimen.aide_iconSize);
	}
}
