package config

object LoadingConfig {
    /** How many steps the start screen's progress bar fills in. */
    val stepRange = 3..5
}
