/*
 * Produces a Context whose resources resolve in English, and also switches the process-wide
 * default Locale to English.
 */
package com.valtavo.lib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleHelper {
    
    /**
     * 應用英文語言環境到給定的 Context
     * @param context 要修改語言的 Context
     * @return 應用了英文語言環境的新 Context
     */
    public static Context applyEnglishLocale(Context context) {
        Locale englishLocale = new Locale("en");
        // This changes the JVM-wide default, so date and number formatting everywhere in the
        // process becomes English too.
        Locale.setDefault(englishLocale);
        // Copying keeps the context's live configuration unmodified; only the returned context
        // sees English.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            LocaleList localeList = new LocaleList(englishLocale);
            config.setLocales(localeList);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(englishLocale);
            LocaleList localeList = new LocaleList(englishLocale);
            config.setLocales(localeList);
        } else {
            // Before API 24, only the locale field exists.
            config.locale = englishLocale;
        }
        
        // Callers must use the returned context, because the passed one still uses its original
        // locale.
        return context.createConfigurationContext(config);
    }
}
