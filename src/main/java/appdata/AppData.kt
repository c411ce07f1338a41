/*
 * Shared state across screens: the mods parsed from the site, and the mod whose files the files
 * dialog offers.
 */
package appdata

object AppData {
    var mods: List<Mod> = emptyList()

    var selectedMod: Mod? = null
}
