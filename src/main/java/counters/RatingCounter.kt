package counters

object RatingCounter {
    /** How many checks have completed. */
    var count = 0
}
