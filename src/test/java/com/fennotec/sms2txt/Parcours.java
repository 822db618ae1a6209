package com.fennotec.sms2txt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import telephone.TelephoneSimule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Aide des tests : les écrans joints comme Android les joint. */
class Parcours {

    /** Le téléphone simulé, dont l'utilisateur a déjà accordé les droits que demande le menu. */
    static void telephoneAutorise() {
        TelephoneSimule.installer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Ouvre l'écran que l'appelant vient de demander, avec son intention. */
    static <T extends Activity> T ouvrir(Activity appelant, Class<T> classe) {
        Intent intention = shadowOf(appelant).peekNextStartedActivityForResult().intent;
        assertTrue(intention.getComponent().getClassName().equals(classe.getName()));
        return Robolectric.buildActivity(classe, intention).setup().get();
    }

    /** Rend à l'appelant le résultat de l'écran fermé. */
    static void rendre(Activity appelant, Activity ecran) {
        assertTrue(ecran.isFinishing());
        ShadowActivity.IntentForResult demande = shadowOf(appelant).getNextStartedActivityForResult();
        shadowOf(appelant).receiveResult(demande.intent, shadowOf(ecran).getResultCode(), shadowOf(ecran).getResultIntent());
    }

    /** Attend la fin du fil de l'écran, puis ce qu'il a confié à la boucle principale. */
    static void attendre(Activity ecran, String fil) throws Exception {
        Field champ = ecran.getClass().getDeclaredField(fil);
        champ.setAccessible(true);
        ((Thread) champ.get(ecran)).join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
