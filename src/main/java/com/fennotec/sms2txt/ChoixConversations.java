/*
 * Lets the user pick which SMS conversations to export, grouping messages from the SMS provider by
 * sender address and then by contact name, and returns the chosen phone numbers to the caller.
 * onCreate reads sizes, sets up ads and views, then starts a background thread that runs
 * genererListe and then genererInterface. genererListe fills _mapContacts and _mapContacts_photos.
 * genererInterface builds one row per contact and posts each row to the UI thread. A final handler
 * message then restores the earlier selection from the incoming intent. Checkbox changes keep
 * _listeID in sync, and valider returns _listeID as the result.
 */
package com.fennotec.sms2txt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChoixConversations extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Message code sent to handlerProgression once every row has been posted; handleMessage does
	 * not look at it.
	 */
	final int ID_HANDLE = 0;
	/**
	 * Content URI of the SMS provider that genererListe queries across all messages.
	 */
	final String SMS_URI_ALL = "content://sms/";
	/**
	 * Created in onCreate on the main thread, so its messages are handled on the main looper after
	 * anything already posted there.
	 */
	private Handler handlerProgression;
	/**
	 * Runs genererListe then genererInterface off the UI thread, so the contact and SMS queries do
	 * not block the screen.
	 */
	private Thread sqlThread;
	// Publicité
	private AdView ad_conversations = null;
	// Boutons, widgets, layouts ...
	private Button bt_go_menu = null;
	private TextView titre_no_conv = null;

	private ImageButton bt_infos = null;
	private ProgressBar bp_chargement_infini = null;
	// Dimensions
	private int _conversation_margin_layouts;
	private int _conversation_contact_layout_height;
	private int _conversation_contact_button_height;

	private int _conversation_contact_img_dims;
	private int _conversation_contact_img_margins;

	private int _conversation_contact_nom_margins;
	private int _conversation_contact_nom_size;

	private int _conversation_contact_nbMsgs_size;

	private int _conversation_contact_chkbox_margins;
	/**
	 * Read as a raw float rather than a pixel size, because it is used as the checkbox scale
	 * factor on both axes.
	 */
	private float _conversation_contact_chkbox_size;
	// Données transmises
	private List<Integer> _listeCheckbox = null;
	/**
	 * Phone numbers currently selected, without duplicates; it must stay an ArrayList because
	 * valider casts it to one.
	 */
	private List<String> _listeID = null;
	/**
	 * Display name (or the bare number when no contact matches) mapped to that contact's numbers
	 * with their message counts, kept in query order (latest message first).
	 */
	private Map<String, List<Contact>> _mapContacts = new LinkedHashMap<String, List<Contact>>();
	/**
	 * Display name mapped to the first photo URI string found for that contact, or to null when
	 * the contact has none.
	 */
	private Map<String, String> _mapContacts_photos = new LinkedHashMap<String, String>();

	// =========== Construction de la classe ===========
	public class Contact<K, V>
	{
		/**
		 * The phone number (_first, a String) and its message count (_second, an Integer), as
		 * stored by genererListe; the raw type makes callers cast.
		 */
		public final K _first;
		public final V _second;

		public Contact(K first, V second)
		{
			_first = first;
			_second = second;
		}
	}

	// =========== Evenements ===========
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Chargement de l'interface
		setContentView(R.layout.choix_conversations);
		// Gestion de la pub
		gestionPub();
		// Dimensions
		Resources res = getResources();
		_conversation_margin_layouts = (int) res.getDimension(R.dimen.conversation_margin_layouts);
		_conversation_contact_layout_height = (int) res.getDimension(R.dimen.conversation_contact_layout_height);
		_conversation_contact_button_height = (int) res.getDimension(R.dimen.conversation_contact_button_height);
		_conversation_contact_img_dims = (int) res.getDimension(R.dimen.conversation_contact_img_dims);
		_conversation_contact_img_margins = (int) res.getDimension(R.dimen.conversation_contact_img_margins);
		_conversation_contact_nom_margins = (int) res.getDimension(R.dimen.conversation_contact_nom_margins);
		_conversation_contact_nom_size = (int) res.getDimension(R.dimen.conversation_contact_nom_size);
		_conversation_contact_nbMsgs_size = (int) res.getDimension(R.dimen.conversation_contact_nbMsgs_size);
		_conversation_contact_chkbox_margins = (int) res.getDimension(R.dimen.conversation_contact_chkbox_margins);
		// getValue with resolveRefs true follows references so getFloat reads the stored float
		// itself.
		TypedValue typedValue = new TypedValue();
		getResources().getValue(R.dimen.conversation_contact_chkbox_size, typedValue, true);
		_conversation_contact_chkbox_size = typedValue.getFloat();
		// Initialisation des listes et des contacts
		_listeID = new ArrayList<String>();
		_listeCheckbox = new ArrayList<Integer>();
		_mapContacts = new LinkedHashMap<String, List<Contact>>();
		_mapContacts_photos = new LinkedHashMap<String, String>();
		// Restauration des choix précédents une fois la liste générée
		handlerProgression = new Handler()
		{
			// Runs only after every runOnUiThread post from ajouterContact, since those were
			// queued on the main thread before this message, so choixRetenu can find every
			// checkbox.
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				choixRetenu();
			}
		};
		// Initialisationd des vues
		initView();
		// Chargement des conversations en arrière-plan
		sqlThread = new Thread(new Runnable()
		{
			// Order matters: the map must be complete before genererInterface iterates it, and the
			// message must follow the last row so restoring choices sees all rows.
			@Override
			public void run()
			{
				// générer la liste des contacts
				genererListe();
				// générer l'interface
				genererInterface();
				// --- Progression
				// Initialisation du Message
				Message msg = handlerProgression.obtainMessage(ID_HANDLE, 0, 0);
				// Envoie du Message
				handlerProgression.sendMessage(msg);
			}
		});
		// Lancement du traitement
		sqlThread.start();
	}

	/**
	 * Looks up the fixed views from the layout and routes both buttons to onClick.
	 */
	private void initView()
	{
		// initialisation des vues
		bt_go_menu = findViewById(R.id.bt_go_menu);
		bt_go_menu.setOnClickListener(this);

		bt_infos = findViewById(R.id.bt_infos);
		bt_infos.setOnClickListener(this);

		titre_no_conv = findViewById(R.id.titre_no_conversations);
		
		bp_chargement_infini = findViewById(R.id.bp_chargement_infini);
	}

	/**
	 * Fills _mapContacts with one Contact per sender address, merging addresses that resolve to
	 * the same contact name; on no rows it swaps the spinner for the empty-list title.
	 */
	private void genererListe()
	{
		try
		{

			// --- *** CONTACTS *** ---
			Uri uri = Uri.parse(SMS_URI_ALL);
			// Regroupement des SMS par adresse via la clause de sélection
			String[] projection = new String[] { "address,  MAX(date), count(*) as NBMSGS" };
			// The provider wraps the selection in parentheses, so this string becomes "(address IS
			// NOT NULL) GROUP BY (address)", giving one row per address with its message count in
			// NBMSGS.
			Cursor cur = getContentResolver().query(uri, projection, "address IS NOT NULL) GROUP BY (address", null, "date desc");

			// Each row costs several getContactName lookups and, for a new name, one
			// getImageUriString lookup against the contacts provider.
			if(cur.moveToFirst())
			{
				int index_Address = cur.getColumnIndex("address");
				int index_NbMsgs = cur.getColumnIndex("NBMSGS");
				String strContact;
				int nbMsgs;
				do
				{

					strContact = cur.getString(index_Address);
					nbMsgs = cur.getInt(index_NbMsgs);
					// Two numbers of the same contact share one key; for example numbers with 3
					// and 5 messages both land under that contact's name, giving a list of two
					// entries.
					if(_mapContacts.get(getContactName(strContact)) == null)
					{
						List<Contact> numeroAssocie = new LinkedList<Contact>();
						numeroAssocie.add(new Contact<String, Integer>(strContact, nbMsgs));
						_mapContacts.put(getContactName(strContact), numeroAssocie);
						_mapContacts_photos.put(getContactName(strContact), getImageUriString(strContact));
					}
					else
					{
						// Appends to the list already stored under this name; the put stores the
						// same list object again.
						List<Contact> numerosDejaPresents = _mapContacts.get(getContactName(strContact));
						numerosDejaPresents.add(new Contact<String, Integer>(strContact, nbMsgs));
						_mapContacts.put(getContactName(strContact), numerosDejaPresents);
					}
				}
				while(cur.moveToNext());

				if(!cur.isClosed())
				{
					cur.close();
				}
			}
			else
			{
				// Views may only be touched on the UI thread, so hiding the spinner and showing
				// the empty title are posted there.
				Log.d("SMS2TXT", "Données vides");
				cur.close();
				// Affichage sur l'interface uniquement dans un processus UI
				this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						bp_chargement_infini.setVisibility(View.GONE);
						titre_no_conv.setVisibility(View.VISIBLE);
					}
				});
			}
		}
		catch(SQLiteException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds one row per map key, in map order, and records each row's checkbox id in
	 * _listeCheckbox at the same position.
	 */
	private void genererInterface()
	{
		// --- Création dynamique des lignes de contacts
		// créer le bouton associé à tous les éléments trouvés
		for(String nomContact : _mapContacts.keySet())
		{
			// Checkbox ids are generated so each row gets a distinct id that findViewById can
			// later resolve.
			int viewId = ViewIdGenerator.generateViewId(); // genere des ID libres
			_listeCheckbox.add(viewId);

			int nbMessagesTotal = 0;
			for(Contact tupleIdNb : _mapContacts.get(nomContact))
			{
				// Sums the counts of all numbers of this contact, e.g. 3 + 5 gives 8 shown on the
				// row.
				nbMessagesTotal += (int) tupleIdNb._second;
			}
			// ajouter les informations du contact
			ajouterContact(viewId, nomContact, nbMessagesTotal);
		}
	}

	/**
	 * Creates a row holding a clickable block (photo, name, message count) and a checkbox, then
	 * posts it to the UI thread for attaching; id is the checkbox id and tag is the map key.
	 */
	private void ajouterContact(int id, String tag, int nbMsgs)
	{
		// --- Bloc linéaire global dimensionné ---
		LinearLayout layout_contact = new LinearLayout(this);
		LinearLayout.LayoutParams paramsLayout_layout_contact = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, _conversation_contact_layout_height);
		paramsLayout_layout_contact.setMargins(_conversation_margin_layouts, _conversation_margin_layouts, _conversation_margin_layouts, 0);
		layout_contact.setGravity(Gravity.CENTER_VERTICAL);
		layout_contact.setOrientation(LinearLayout.HORIZONTAL);
		layout_contact.setBackgroundResource(R.color.conversation_background);
		layout_contact.setLayoutParams(paramsLayout_layout_contact);

		// --- Création du bouton dans le bloc linéaire ---
		LinearLayout layout_button_contact = new LinearLayout(this);
		LinearLayout.LayoutParams paramsLayout_button_contact = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, _conversation_contact_button_height, 1.0f);
		paramsLayout_button_contact.setMargins(0, 0, _conversation_contact_chkbox_margins, 0);
		// Every row's block shares this id so onClick can tell it apart; the tag stores the
		// checkbox id so buttonForCheckbox can toggle the matching box.
		layout_button_contact.setId(R.id.conversations_button);
		layout_button_contact.setTag(id);
		layout_button_contact.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		layout_button_contact.setOrientation(LinearLayout.HORIZONTAL);
		layout_button_contact.setBackgroundResource(R.drawable.button_menu_background);
		layout_button_contact.setOnClickListener(this);
		layout_button_contact.setLayoutParams(paramsLayout_button_contact);

		// --- Création du profil ---
		ImageView img_photoContact = new ImageView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(_conversation_contact_img_dims, _conversation_contact_img_dims);
		layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		img_photoContact.setPadding(_conversation_contact_img_margins, 0, 0, 0);
		img_photoContact.setLayoutParams(layoutParams);
		// A null photo entry falls back to the bundled default user image.
		if(_mapContacts_photos.get(tag) != null)
		{
			Uri photoUri = Uri.parse(_mapContacts_photos.get(tag));
			img_photoContact.setImageURI(photoUri);
		}
		else
		{
			img_photoContact.setImageResource(R.drawable.default_user);
		}

		// --- Création du nom ---
		TextView txt_nomContact = new TextView(this);
		LinearLayout.LayoutParams params_txt_nomContact = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		txt_nomContact.setLayoutParams(params_txt_nomContact);
		txt_nomContact.setPadding(_conversation_contact_nom_margins, 0, 0, 0);
		txt_nomContact.setGravity(Gravity.CENTER_VERTICAL);
		txt_nomContact.setText(tag);
		txt_nomContact.setTextSize(TypedValue.COMPLEX_UNIT_PX, _conversation_contact_nom_size);
		txt_nomContact.setTextColor(Color.parseColor("#181818"));

		// --- Création du texte des messages par contact ---
		TextView txt_nbMessages = new TextView(this);
		LinearLayout.LayoutParams params_txt_nbMessages = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		txt_nbMessages.setLayoutParams(params_txt_nbMessages);
		txt_nbMessages.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		// With width 1 the count prints as a plain number, e.g. 8 gives "[8] ".
		txt_nbMessages.setText("[" + String.format("%01d", nbMsgs) + "] ");
		txt_nbMessages.setTextSize(TypedValue.COMPLEX_UNIT_PX, _conversation_contact_nbMsgs_size);

		// --- Ajout du profil et du nom au bouton ---
		layout_button_contact.addView(img_photoContact);
		layout_button_contact.addView(txt_nomContact);
		layout_button_contact.addView(txt_nbMessages);

		// --- Création de la checkbox dans le bloc linéaire ---
		CheckBox cb_contact = new CheckBox(this);
		LinearLayout.LayoutParams paramsCheckbox = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsCheckbox.setMargins(0, 0, _conversation_contact_chkbox_margins, 0);
		paramsCheckbox.gravity = Gravity.CENTER_VERTICAL;
		// The tag holds the map key, which onCheckedChanged and choixRetenu use to get this
		// contact's numbers.
		cb_contact.setId(id);
		cb_contact.setTag(tag);
		cb_contact.setScaleX(_conversation_contact_chkbox_size);
		cb_contact.setScaleY(_conversation_contact_chkbox_size);
		cb_contact.setLayoutParams(paramsCheckbox);
		cb_contact.setOnCheckedChangeListener(this);

		// --- Ajout du bouton et de la checkbox dans le bloc linéaire ---
		layout_contact.addView(layout_button_contact);
		layout_contact.addView(cb_contact);

		// Affichage sur l'interface uniquement dans un processus UI
		// Views are only attached on the UI thread.
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Building the row off the UI thread is fine while it is detached; only adding it
				// to the scroll container must happen here.
				bp_chargement_infini.setVisibility(View.GONE);
				LinearLayout scroll = findViewById(R.id.scrollConversations);
				scroll.addView(layout_contact);
			}
		});

	}

	/**
	 * Re-checks contacts whose numbers appear in the list passed in by the caller, and checks the
	 * "all" box only if every number of every contact was in it.
	 */
	private void choixRetenu()
	{
		List<String> listeIDPrecedente = getIntent().getStringArrayListExtra(Menu.DATA_CONVERSATIONS);
		if(listeIDPrecedente != null)
		{
			Boolean toutEstCoche = true;
			for(int i = 0; i < _listeCheckbox.size(); i++)
			{
				CheckBox cb_contact = findViewById(_listeCheckbox.get(i));
				// A contact's box is checked if any of its numbers was chosen before, and the
				// check then adds all its numbers through onCheckedChanged; e.g. with A1 listed
				// but not A2, the box is checked and the "all" box stays unchecked.
				for(Contact tupleNumNb : _mapContacts.get(cb_contact.getTag()))
				{
					if(listeIDPrecedente.contains(tupleNumNb._first))
					{
						cb_contact.setChecked(true);
					}
					else
					{
						toutEstCoche = false;
					}
				}
			}
			// Checking the "all" box here is not meant to go through onCheckboxClicked, so the
			// contact boxes are not set a second time.
			if(toutEstCoche)
			{
				CheckBox cb_contact = findViewById(R.id.checkbox_all);
				cb_contact.setChecked(true);
			}
		}
	}

	/**
	 * Looks up the display name of the first contact matching the number through the PhoneLookup
	 * filter URI.
	 */
	public String getContactName(String phoneNumber)
	{
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		String[] projection = new String[] { PhoneLookup.DISPLAY_NAME };
		String contactName = null;
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if(cursor != null)
		{
			int idNom = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
			if(cursor.moveToFirst())
			{
				contactName = cursor.getString(idNom);
			}
			cursor.close();
		}
		// With no cursor or no match, the number itself becomes the key, so unknown senders each
		// get their own row.
		if(contactName == null)
		{
			contactName = phoneNumber;
		}
		return contactName;
	}

	/**
	 * Queries every column of the first matching contact and returns its PHOTO_URI, or null when
	 * no contact matches.
	 */
	public String getImageUriString(String phoneNumber)
	{
		String name;
		ContentResolver resolver = getContentResolver();
		Cursor names = resolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)), null, null, null, null);
		names.moveToFirst();
		// After moveToFirst on an empty cursor, isAfterLast is true, which leads to the null
		// result.
		if(!names.isAfterLast())
		{
			name = names.getString(names.getColumnIndex(PhoneLookup.PHOTO_URI));
		}
		else
		{
			name = null;
		}
		names.close();
		return name;
	}

	/**
	 * All contact rows share the conversations_button id, so one case handles every row.
	 */
	@Override
	public void onClick(View vue)
	{
		switch(vue.getId())
		{
			case R.id.conversations_button:
				buttonForCheckbox(vue);
			break;
			case R.id.bt_go_menu:
				valider();
			break;
			case R.id.bt_infos:
				infos();
			break;
		}
	}

	/**
	 * Toggles the checkbox whose id is in the clicked block's tag, so tapping anywhere on the row
	 * acts like the box itself.
	 */
	private void buttonForCheckbox(View vue)
	{
		CheckBox cb_contact = findViewById((int) vue.getTag());
		if(cb_contact.isChecked())
		{
			cb_contact.setChecked(false);
		}
		else
		{
			cb_contact.setChecked(true);
		}
	}

	/**
	 * Adds or removes all numbers of the contact named by the checkbox tag, skipping numbers
	 * already present or already absent.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		CheckBox cb_contact = (CheckBox) buttonView;
		if(isChecked)
		{
			for(Contact tupleIdNb : _mapContacts.get(cb_contact.getTag()))
			{
				// --- Ajout à la liste d'identifiants ciblés ---
				if(!_listeID.contains(tupleIdNb._first))
				{
					_listeID.add((String) tupleIdNb._first);
				}
			}
		}
		else
		{
			for(Contact tupleIdNb : _mapContacts.get(cb_contact.getTag()))
			{
				// --- Retrait de la liste d'identifiants ciblés ---
				if(_listeID.contains(tupleIdNb._first))
				{
					// Because _first is typed Object through the raw Contact, remove(Object) is
					// chosen and deletes the matching number, not an index.
					_listeID.remove(tupleIdNb._first);
				}
			}
		}
	}

	/**
	 * Sets every contact checkbox to the state of the "all" box; each change goes through
	 * onCheckedChanged and updates _listeID.
	 */
	public void onCheckboxClicked(View view)
	{
		if(view.getId() == R.id.checkbox_all)
		{
			// Is the view now checked?
			boolean checked = ((CheckBox) view).isChecked();
			for(int i = 0; i < _listeCheckbox.size(); i++)
			{
				CheckBox cb_contact = findViewById(_listeCheckbox.get(i));
				cb_contact.setChecked(checked);
			}
		}
	}

	/**
	 * Returns the selected numbers under Menu.DATA_CONVERSATIONS with RESULT_OK and closes the
	 * screen.
	 */
	private void valider()
	{
		Intent result;
		// Crée l'intention
		result = new Intent();
		// Ajoute la liste des identifiants dans cette intention
		result.putStringArrayListExtra(Menu.DATA_CONVERSATIONS, (ArrayList<String>) _listeID);
		// Définit le code du résultat qui sera retourné à l'appelant
		setResult(RESULT_OK, result);
		// Termine l'activité courante
		finish();
	}

	/**
	 * Shows the help dialog, using the Material alert theme on Lollipop and later and the default
	 * theme below.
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
		aideBuilder.setTitle(R.string.titre_conversations);
		aideBuilder.setMessage(R.string.aide_conversations);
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
		// The icon view is looked up after show so that it exists, then resized to aide_iconSize
		// in both directions.
		ImageView imageViewDialog = dialog.findViewById(android.R.id.icon);
		imageViewDialog.getLayoutParams().height = (int) res.getDimension(R.dimen.aide_iconSize);
		imageViewDialog.getLayoutParams().width = (int) res.getDimension(R.dimen.aide_iconSize);
	}

	/**
	 * Hides the banner when ChiffrageManager reports the add-on as bought; otherwise it loads an
	 * ad and hides the banner if loading fails or the ad is closed.
	 */
	private void gestionPub()
	{
		// Gestion des PUB :
		ad_conversations = findViewById(R.id.ad_conversations);
		// Chargement du chiffrage
		ChiffrageManager cm = new ChiffrageManager(this);
		// si l'utilisateur a acheté l'addon, supprimer la PUB
		if(cm.isAchete())
		{
			ad_conversations.setVisibility(View.GONE);
		}
		else
		{
			// sinon charger la PUB
			AdRequest adRequest = new AdRequest.Builder().build();
			ad_conversations.loadAd(adRequest);
			// Si la PUB échoue ou est fermée
			ad_conversations.setAdListener(new AdListener()
			{
				// A failed load would leave an empty banner taking up space, so it is removed from
				// the layout.
				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					ad_conversations.setVisibility(View.GONE);
				}

				@Override
				public void onAdClosed()
				{
					ad_conversations.setVisibility(View.GONE);
				}
			});
		}
	}
}
