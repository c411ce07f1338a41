package counters

object RatingCounter {
    /** How many checks have completed. */
    var instance = 0
}
