/*
 * Turns the site's JSON array of posts into Mod objects in the response's order and stores them in
 * AppData.mods. It then has the fragment build its adapter and show the list. Each mod's files are
 * the href links in its rendered content whose path ends in one of the listed extensions.
 */
package listeners

import appdata.AppData
import appdata.Mod
import com.android.volley.Response
import net.ixdetec.mustord.ui.mods.ModsFragment
import org.json.JSONArray

/** Keeps the WordPress posts that the site answers as the list of mods, then shows the list. */
class ModsResponseListener(private val fragment: ModsFragment) : Response.Listener<JSONArray> {
    override fun onResponse(response: JSONArray) {
        AppData.mods = (0 until response.length()).map { index ->
            val post = response.getJSONObject(index)
            // The rendered HTML is kept whole as the description and is also scanned for file
            // links.
            val content = post.getJSONObject("content").getString("rendered")
            // For a post without a picture field, optString gives an empty string, which
            // ModsAdapter turns into null.
            Mod(
                post.getJSONObject("title").getString("rendered"),
                content,
                post.optString("jetpack_featured_media_url"),
                FILE_LINK.findAll(content).map { it.groupValues[1] }.toList()
            )
        }
        fragment.setupAdapter()
        fragment.showList()
    }

    companion object {
        /**
         * Captures only the quoted target, e.g. href="/a/laser-guns.mcaddon" yields
         * /a/laser-guns.mcaddon. Links with other endings are skipped.
         */
        private val FILE_LINK = Regex("href=\"([^\"]+\\.(?:mcaddon|mcpack|mcworld|zip))\"")
    }
}
