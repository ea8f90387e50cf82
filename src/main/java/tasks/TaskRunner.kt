package tasks

/**
 * Runs work off the main thread.
 */
object TaskRunner {

    /** Runs task on a new background thread. */
    fun runInThread(task: () -> Unit) {
        Thread(task, "TaskRunner").start()
    }
}
