/*
 * Gives Volley's disk cache its folder: the "volley" subfolder of the app's cache directory,
 * resolved when asked.
 */
package nettransport

import android.content.Context
import com.android.volley.toolbox.DiskBasedCache
import java.io.File

class CacheDirProvider(private val context: Context) : DiskBasedCache.FileSupplier {
    override fun get() = File(context.cacheDir, "volley")
}
