/*
 * Counts whole seconds on the main thread by reposting one Runnable every 1000 ms and reports
 * minutes and seconds to a listener; stop keeps the count so start resumes, while reset also
 * zeroes it.
 */
package unnamed

import android.os.Handler
import android.os.Looper

class Stopwatch {

    interface TickListener {
        /**
         * Should be called once a second while the count is running.
         */
        fun onTick(minutes: Int, seconds: Int)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: TickListener? = null
    private var seconds = 0
    private var running: Boolean = false

    private val ticker = object : Runnable {
        override fun run() {
            if (running) {
                seconds++;
                // For example, 125 counted seconds give 2 minutes and 5 seconds.
                val minutes = seconds / 60
                val remainder = seconds % 60
                listener?.onTick(minutes, remainder)
                handler.postDelayed(this, 1000)
            }
        }
    }

    fun reset() {
        stop()
        seconds = 0
    }

    fun setListener(listener: TickListener) {
        this.listener = listener
    }

    fun start() {
        if (!running) {
            running = true
            // The first tick comes one second after start; calling start while running posts
            // nothing extra.
            handler.postDelayed(ticker, 1000)
        }
    }

    fun stop() {
        running = false
        handler.removeCallbacks(ticker)
    }
}
