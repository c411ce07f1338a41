// Stand-in for the minified download library's cancel delivery.
package h2

import f2.a_2

class d_2(private val request: a_2) : Runnable {
    override fun run() = request.finish(false)
}
