package nettransport

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import netqueue.HttpCall
import org.json.JSONArray
import org.json.JSONException

/** A request whose answer is a JSON array. */
class JsonCall(
    method: Int,
    url: String,
    body: JSONArray?,
    private val listener: Response.Listener<JSONArray>,
    errorListener: Response.ErrorListener
) : HttpCall(method, url, errorListener) {

    override fun parseNetworkResponse(response: NetworkResponse): Response<Any> = try {
        val text = String(response.data, charset(HttpHeaderParser.parseCharset(response.headers, "utf-8")))
        Response.success<Any>(JSONArray(text), HttpHeaderParser.parseCacheHeaders(response))
    } catch (e: JSONException) {
        Response.error(ParseError(e))
    }

    override fun deliverResponse(response: Any) = listener.onResponse(response as JSONArray)
}
