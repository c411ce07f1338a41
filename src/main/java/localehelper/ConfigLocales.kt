/*
 * Wraps a Configuration's LocaleList, which getLocales reads from configuration.locales (API 24
 * and later).
 */
package localehelper

import android.content.res.Configuration
import android.os.LocaleList

/** The locales of a configuration. */
class ConfigLocales(val localeList: LocaleList) {
    companion object {
        fun getLocales(configuration: Configuration) = ConfigLocales(configuration.locales)
    }
}
