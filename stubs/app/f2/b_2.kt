// Stand-in for the minified download library's queue: a holds the requests under way by id.
package f2

import i2.b_2 as tempPaths
import java.io.File
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

class b_2 private constructor() {
    val a = ConcurrentHashMap<Int, a_2>()

    /** Downloads over HTTP into the temp path, then renames the file. */
    fun b(request: a_2) {
        a[request.m] = request
        val executors = b2.a_2.a().a as b2.b_2
        request.e = executors.b.submit {
            val temp = File(tempPaths.c(request.b, request.c))
            try {
                val connection = URL(request.url).openConnection()
                val total = connection.contentLengthLong
                connection.getInputStream().use { input ->
                    temp.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        while (request.n != a_2.CANCELLED) {
                            val count = input.read(buffer)
                            if (count < 0) break
                            output.write(buffer, 0, count)
                            done += count
                            if (total > 0) {
                                val percent = (done * 100 / total).toInt()
                                executors.c.execute { request.progress(percent) }
                            }
                        }
                    }
                }
                if (request.n == a_2.CANCELLED) temp.delete()
                else if (temp.renameTo(File(request.b, request.c))) executors.c.execute { request.finish(true) }
            } finally {
                a.remove(request.m)
            }
        }
    }

    companion object {
        private val instance = b_2()

        fun a() = instance
    }
}
