/*
 * Holds the last star count from rate, starting at 0; ConfirmClickListener reads it.
 */
package stars

object RatingState {
    var rating = 0
}
