package appdata

/** One mod of the list: [files] are the links to its downloadable files. */
class Mod(val name: String, val description: String, val previewPictureLink: String?, val files: List<String>)
