/*
 * Static helpers that read and set a Configuration's LocaleList.
 */
package app.compat;

import android.content.res.Configuration;
import android.os.LocaleList;

public final class ConfigurationApi {

    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }

    public static void setLocales(Configuration configuration, BaseFragment locales) {
        // The object unwrapped from locales.impl must be a LocaleList, or the cast throws
        // ClassCastException.
        configuration.setLocales((LocaleList) locales.impl.unwrap());
    }
}
