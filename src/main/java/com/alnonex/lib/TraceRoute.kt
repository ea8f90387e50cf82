package com.alnonex.lib

import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Traces the route to a host with the system ping, one probe per TTL (1 to 30): each hop that
 * answers "time to live exceeded" is a line "ttl<TAB>address", "*" when none answers, until the
 * host itself replies. Synchronous calls return the result; with async the trace runs on its own
 * thread and reports to callback, and the returned result is the empty one.
 */
object TraceRoute {
    private const val MAX_HOPS = 30
    private val FROM = Regex("""[Ff]rom\s+([^\s:]+)""")

    var callback: TraceRouteCallback? = null

    fun traceRoute(host: String, async: Boolean): TraceRouteResult {
        if (async) {
            Thread({ trace(host, callback) }, "TraceRoute").start()
            return TraceRouteResult.instance()
        }
        return trace(host, null)
    }

    private fun trace(host: String, listener: TraceRouteCallback?): TraceRouteResult {
        val result = TraceRouteResult.instance()
        val lines = StringBuilder()
        try {
            for (ttl in 1..MAX_HOPS) {
                val hop = probe(host, ttl)
                val line = "$ttl\t${hop.first ?: "*"}"
                lines.append(line).append('\n')
                listener?.onUpdate(line)
                if (hop.second) {
                    result.code = 0
                    result.message = lines.toString()
                    listener?.onSuccess(result)
                    return result
                }
            }
            result.code = 1
            result.message = lines.append("$host not reached in $MAX_HOPS hops").toString()
            listener?.onFailed(result.code, result.message)
        } catch (e: IOException) {
            result.message = "traceroute failed: ${e.message}"
            listener?.onFailed(result.code, result.message)
        } catch (e: InterruptedException) {
            result.message = "traceroute interrupted"
            listener?.onFailed(result.code, result.message)
        }
        return result
    }

    /** The address that answered at this TTL, and whether it was the host itself. */
    private fun probe(host: String, ttl: Int): Pair<String?, Boolean> {
        val process = ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", ttl.toString(), host)
            .redirectErrorStream(true)
            .start()
        val output = process.inputStream.bufferedReader().use { it.readText() }
        process.waitFor(5, TimeUnit.SECONDS)
        process.destroy()
        for (line in output.lines()) {
            val from = FROM.find(line)?.groupValues?.get(1) ?: continue
            val reached = line.contains("bytes from") && !line.contains("exceeded", ignoreCase = true)
            return Pair(from, reached)
        }
        return Pair(null, false)
    }
}
