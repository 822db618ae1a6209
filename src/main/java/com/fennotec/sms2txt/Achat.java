/*
 * Screen that lets the user buy the full version of the app through Google Play Billing. onCreate
 * builds the ChiffrageManager, and initView wires the two buttons and switches to the purchased
 * look if a purchase is already recorded. Only when no purchase is recorded does the screen
 * connect to Play. A tap on the buy button either starts the billing flow or picks up an existing
 * purchase. Both paths end in setAchatChiffre and setVueAchetee.
 */
package com.fennotec.sms2txt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class Achat extends Activity implements
        View.OnClickListener,
        PurchasesUpdatedListener {

    /**
     * Product id passed to the billing flow and the details query, and compared with each
     * Purchase's SKU on both purchase paths.
     */
    private static String ID_SKU = "sms2text_full";

    private ChiffrageManager _cm;
    /**
     * Built only in connexionGooglePlay, which runs only when no purchase is recorded; otherwise
     * setVueAchetee hides the buy button, so demarrerAchat is reached only after this is set.
     */
    private BillingClient _BillingClient;

    private Button bt_go_menu = null;
    private Button bt_acheter = null;
    private TextView txt_versionApp = null;
    private TextView titre_achatDesc = null;
    private LinearLayout titre_no_reseau = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achat);

        _cm = new ChiffrageManager(this);

        initView();

        // A purchase recorded locally means no Play connection is opened at all.
        if(!_cm.isAchete()) {
            connexionGooglePlay();
        }
    }

    private void initView() {
        bt_acheter = findViewById(R.id.bt_acheter);
        bt_acheter.setOnClickListener(this);

        bt_go_menu = findViewById(R.id.bt_go_menu);
        bt_go_menu.setOnClickListener(this);

        txt_versionApp = findViewById(R.id.txt_versionApp);

        titre_achatDesc = findViewById(R.id.titre_achatDesc);

        titre_no_reseau = findViewById(R.id.titre_no_reseau);

        // Must follow the findViewById calls above, since setVueAchetee writes to those views.
        if(_cm.isAchete())
            setVueAchetee();
    }

    private void setVueAchetee() {
        titre_achatDesc.setText(R.string.titre_est_achete);
        txt_versionApp.setText(R.string.titre_version_full);
        txt_versionApp.setTextColor(Color.GREEN);
        bt_acheter.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View vue) {
        switch (vue.getId()) {
            case R.id.bt_acheter:
                demarrerAchat();
                break;

            case R.id.bt_go_menu:
                valider();
                break;
        }
    }

    /**
     * Hands RESULT_OK with an empty intent back to the calling activity and closes this screen.
     */
    private void valider() {
        Intent result = new Intent();
        setResult(RESULT_OK, result);
        finish();
    }

    private void demarrerAchat() {
        // Reads the in-app purchases the client already knows about, synchronously; an empty list
        // starts a new purchase, otherwise the list is scanned for ID_SKU.
        Purchase.PurchasesResult purchasesResult = _BillingClient.queryPurchases("inapp");

        if(purchasesResult.getPurchasesList().isEmpty()) {
            //c'est l'achat ou rien
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku(ID_SKU)
                    .setType("inapp")
                    .build();

            // The outcome comes back later in onPurchasesUpdated, because this activity was set as
            // the client's listener in connexionGooglePlay.
            _BillingClient.launchBillingFlow(this, flowParams);

        }else{
            //déjà acheté
            for(Purchase purchase:purchasesResult.getPurchasesList()){
                // Purchases of any other SKU leave the stored state untouched.
                if(purchase.getSku().equals(ID_SKU)){
                    _cm.setAchatChiffre();
                    setVueAchetee();
                }
            }

        }
    }

    private void connexionGooglePlay() {
        _BillingClient = BillingClient.newBuilder(this).setListener(this).build();

        _BillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {

                // Any setup code other than OK dims the buy button to 60% opacity, makes it
                // unclickable and swaps the description for the no-network banner; a disconnect
                // gets the same treatment.
                if(billingResponseCode != BillingClient.BillingResponse.OK){
                    bt_acheter.setAlpha(0.60f);
                    bt_acheter.setClickable(false);
                    titre_no_reseau.setVisibility(View.VISIBLE);
                    titre_achatDesc.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                bt_acheter.setAlpha(0.60f);
                bt_acheter.setClickable(false);
                titre_no_reseau.setVisibility(View.VISIBLE);
                titre_achatDesc.setVisibility(View.GONE);
            }
        });
    }

    private void getItems(){
        List<String> skuList = new ArrayList<> ();
        skuList.add(ID_SKU);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        _BillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {

                        if(!skuDetailsList.isEmpty()){
                            for(SkuDetails skuDetails:skuDetailsList){

                            }
                        }
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {

        // The list is @Nullable, and non-OK codes such as a cancelled or failed purchase change
        // nothing.
        if(responseCode == BillingClient.BillingResponse.OK && purchases != null){

            for(Purchase purchase:purchases){
                if(purchase.getSku().equals(ID_SKU)){
                    // Stores the purchase in shared preferences, so isAchete returns true on the
                    // next onCreate and the Play connection is skipped.
                    _cm.setAchatChiffre();
                    setVueAchetee();
                }
            }
        }
    }
}
