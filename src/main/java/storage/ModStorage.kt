package storage

import android.net.Uri

object ModStorage {
    var isFromDeepLink = false

    /** The downloaded file's content URI. */
    var fileUri: Uri? = null
}
