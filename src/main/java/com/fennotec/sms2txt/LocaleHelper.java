package com.fennotec.sms2txt;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Change la langue de l'interface ("fr" ou "en") pour le contexte donné et les écrans ouverts
 * ensuite.
 */
public class LocaleHelper {

    public static void setLocale(Context context, String langue) {
        Locale locale = new Locale(langue);
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
