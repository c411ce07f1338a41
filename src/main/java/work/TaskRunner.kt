package work

import kotlinx.coroutines.SupervisorJob

object TaskRunner {
    /** The Job that the start timer runs under. */
    val job = SupervisorJob()
}
