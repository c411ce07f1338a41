package storage

/** How long the unpacking and checking take, and in how many steps. */
object ProcessTiming {
    val durationMlsRange = 1500L..3000L
    val cuttingUnitsRange = 4..8
}
