// Stand-in for the minified download library's clean-up: deletes a request's temp file.
package i2

import java.io.File

class a_2(val id: Int, private val path: String) : Runnable {
    override fun run() {
        File(path).delete()
    }
}
