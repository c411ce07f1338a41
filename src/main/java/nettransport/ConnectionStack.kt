package nettransport

import com.android.volley.toolbox.HurlStack
import java.net.URL

/** Sends each request to the server that the system property mods.server names, if set, keeping path and query. */
class ConnectionStack : HurlStack(UrlRewriter { url ->
    System.getProperty("mods.server")?.let { it.trimEnd('/') + URL(url).file } ?: url
})
