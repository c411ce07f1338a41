// Stand-in for the mods site (WordPress) on the JDK's HTTP server; "{site}" in its data is its own address.
package modsite

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/** .../posts answers the posts in `include`, in order, at most `per_page`; other paths serve data/files. */
class ModSite {
    private val dir = File("stubs/modsite/data")
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val address = "http://" + server.address.hostString + ":" + server.address.port

    init {
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI
            val body = if (uri.path.endsWith("/posts")) posts(uri.rawQuery.orEmpty())
            else File(dir, "files/" + uri.path.substringAfterLast('/')).takeIf { it.isFile }?.readBytes()
            if (body == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
            exchange.close()
        }
        server.start()
    }

    private fun posts(query: String): ByteArray {
        val params = query.split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val all = JSONArray(File(dir, "posts.json").readText().replace("{site}", address))
        val byId = (0 until all.length()).map { all.getJSONObject(it) }.associateBy { it.getInt("id") }
        val chosen = params["include"].orEmpty().split(',').mapNotNull { byId[it.trim().toIntOrNull()] }
        return JSONArray(chosen.take(params["per_page"]?.toInt() ?: 10)).toString().toByteArray()
    }

    fun stop() = server.stop(0)
}
