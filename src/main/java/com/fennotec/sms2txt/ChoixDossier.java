package com.fennotec.sms2txt;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Cette Activity permet de choisir un dossier.
 */
public class ChoixDossier extends Activity implements OnClickListener {

	// Constantes
	private int	_dossier_img_dims;
	private int	_dossier_img_margins;
	private int	_dossier_margin_layouts;
	private int	_dossier_txt_margins;
	private int	_dossier_txt_size;

	// Bannière
	private AdView	ad_dossiers;

	// Vues
	private LinearLayout	scrollDossiers	= null;
	private TextView		txt_dossierCourant	= null;
	private Button			bt_go_menu		= null;

	// Données de dossiers
	private File	_dossierCourant	= null;

	private String		_chemin 		= null;
	private boolean		_doubleClick	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before gestionPub() and initView() look up their views.
		setContentView(R.layout.choix_dossier);

		// Gestion de la publicité
		gestionPub();

		// Gestion des constantes
		final Resources res = getResources();
		// getDimension() returns pixels; the cast drops the fraction.
		_dossier_margin_layouts = (int) res.getDimension(R.dimen.dossier_margin_layouts);
		_dossier_img_dims = (int) res.getDimension(R.dimen.dossier_img_dims);
		_dossier_img_margins = (int) res.getDimension(R.dimen.dossier_img_margins);
		_dossier_txt_margins = (int) res.getDimension(R.dimen.dossier_txt_margins);
		_dossier_txt_size = (int) res.getDimension(R.dimen.dossier_txt_size);

		// Controles
		initView();

		// Récupération du dossier courant
		final Intent intention = getIntent();
		// The caller must put this extra; a null path makes the File constructor throw, and
		// updateList() needs _dossierCourant set.
		_dossierCourant = new File(intention.getStringExtra("com.fennotec.sms2txt.dataDossierChemin"));

		// Mise à jour de la liste
		updateList();
	}

	private void initView() {
		bt_go_menu = findViewById(R.id.bt_go_menu);
		bt_go_menu.setOnClickListener(this);

		txt_dossierCourant = findViewById(R.id.dossierCourant);
		scrollDossiers = findViewById(R.id.scrollDossiers);
	}

	private void updateList() {
		// Vidage de la liste
		scrollDossiers.removeAllViews();

		// Mise à jour du dossier courant
		txt_dossierCourant.setText(_dossierCourant.getAbsolutePath());

		// Mise à jour de _doubleClick
		_doubleClick = false;

		// Récupération de la liste des fichiers
		final File[] liste = _dossierCourant.listFiles();

		// Application du filtre et création du layout
		if (liste != null) {
			// listFiles() gives null for an unreadable folder, leaving the list empty.
			for (final File element : liste) {
				// Only writable subfolders are shown; files and read-only folders are skipped.
				if (element.isDirectory() && element.canWrite()) {
					creerDossier(element);
				}
			}
		}
	}

	private void creerDossier(File dossier) {
		// Paramètres "par défaut" du LinearLayout dossier
		final LinearLayout layout_dossier = new LinearLayout(this);
		final LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// No bottom margin, so rows are spaced only by their top margin.
		paramsLayout.setMargins(_dossier_margin_layouts, _dossier_margin_layouts, _dossier_margin_layouts,0);
		layout_dossier.setOrientation(LinearLayout.HORIZONTAL);
		layout_dossier.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		layout_dossier.setBackgroundResource(R.color.dossier_background);
		layout_dossier.setLayoutParams(paramsLayout);
		// The tag holds the absolute path that choixDossier() casts back to a String; both must
		// keep the same type.
		layout_dossier.setTag(dossier.getAbsolutePath());
		// Every row gets the same id, so onClick(View) ignores rows and they rely on their own
		// listener.
		layout_dossier.setId(R.id.dossiers);
		layout_dossier.setClickable(true);
		layout_dossier.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				choixDossier(v);
			}
		});

		// ImageView du dossier
		final ImageView img_dossier = new ImageView(this);
		final LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(_dossier_img_dims, _dossier_img_dims);
		paramsImg.setMargins(_dossier_img_margins, 0, 0, 0);
		img_dossier.setLayoutParams(paramsImg);
		img_dossier.setImageResource(R.drawable.dossier);

		// TextView du dossier
		final TextView txt_dossier = new TextView(this);
		final LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsTxt.setMargins(_dossier_txt_margins, 0, 0, 0);
		txt_dossier.setLayoutParams(paramsTxt);
		txt_dossier.setGravity(Gravity.CENTER_VERTICAL);
		txt_dossier.setText(dossier.getName());
		txt_dossier.setTextSize(TypedValue.COMPLEX_UNIT_PX, _dossier_txt_size);

		// Ajout des deux vues au LinearLayout "layout_dossier"
		layout_dossier.addView(img_dossier);
		layout_dossier.addView(txt_dossier);

		// Ajout du layout "layout_dossier" au LinearLayout "scrollDossiers"
		scrollDossiers.addView(layout_dossier);
	}

	@Override
	public void onClick(View vue) {
		switch (vue.getId()) {
			case R.id.bt_go_menu:
				valider();
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		boolean flag = true;

		// Back climbs to the parent folder. At the root, the first press only shows a toast and
		// the second one closes without a result.
		if (code == KeyEvent.KEYCODE_BACK) {
			final File parent = _dossierCourant.getParentFile();
			if (parent != null) {
				_dossierCourant = parent;
				updateList();
			}
			else {
				// updateList() clears _doubleClick, so moving to any folder starts the two-press
				// count again.
				if (!_doubleClick) {
					Toast.makeText(this, R.string.toast_retourDestination, Toast.LENGTH_LONG).show();
					_doubleClick = true;
				}
				else {
					finish();
				}
			}
		}
		else {
			flag = super.onKeyDown(code, event);
		}

		// Returning true consumes Back, so the system does not close the activity by itself.
		return flag;
	}

	private void choixDossier(View vue) {
		_dossierCourant = new File((String) vue.getTag());
		updateList();
	}

	/**
	 * Fonction appelée pour fermer l'activité et renvoyer son chemin de retour
	 * à l'activité appelante.
	 */
	private void valider() {
		// Construction de la réponse
		final Intent intent = new Intent();
		// Same extra key as the one read in onCreate(), so the chosen path can be passed back in.
		intent.putExtra("com.fennotec.sms2txt.dataDossierChemin", _dossierCourant.getAbsolutePath());
		setResult(RESULT_OK, intent);

		// Fermeture de l'activité
		finish();
	}

	/** Cette fonction géère l'affichage de la publicité  */
	private void gestionPub() {
		// Récupération des vues de publicité
		ad_dossiers	= findViewById(R.id.ad_dossiers);

		// Gestionnaire de finances
		final ChiffrageManager cm = new ChiffrageManager(this);

		/** On gère l'affichage ou non de la publicité selon qu'on considère que l'application
		est achetée ou non. */
		if (cm.isAchete()) {
			ad_dossiers.setVisibility(LinearLayout.GONE);
		}
		else {
			// Construction d'une requête de publicité
			final AdRequest adRequest = new AdRequest.Builder().build();

			// On charge la requête dans l'AdView
			ad_dossiers.loadAd(adRequest);

			/** En fonction du résultat de la requête, on interdit ou autorise l'affichage
			 du conteneur de publicité.
			 */
			ad_dossiers.setAdListener(new AdListener() {

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// The banner is hidden whenever no ad is showing, so it does not keep empty
					// space.
					ad_dossiers.setVisibility(LinearLayout.GONE);
				}

				@Override
				public void onAdClosed() {
					ad_dossiers.setVisibility(LinearLayout.GONE);
				}

			});
		}
	}
}
