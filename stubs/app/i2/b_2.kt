// Stand-in for the minified download library's temp paths.
package i2

import java.io.File

object b_2 {
    fun c(folder: String, name: String) = folder + File.separator + name + ".temp"
}
