// Stand-in for the minified download library's core, which holds its executors.
package b2

class a_2 private constructor() {
    val a: Any = b_2()

    companion object {
        private val instance = a_2()

        fun a() = instance
    }
}
