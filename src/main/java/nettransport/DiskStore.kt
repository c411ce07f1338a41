package nettransport

import com.android.volley.toolbox.DiskBasedCache

class DiskStore(folder: DiskBasedCache.FileSupplier) : DiskBasedCache(folder)
