// Stand-in for VAP (com.tencent.qgame.animplayer), which the registry doesn't serve: reads a VAP file's
// configuration. A VAP file is an MP4 whose top-level "vapc" box holds JSON: "info" (v, f frames, w, h,
// videoW, videoH, fps, isVapx) and "src" (srcId, srcType "img"/"txt", srcTag). A file without that box
// (version 1) gets its frame count from the movie header's duration.
package com.tencent.qgame.animplayer

import com.tencent.qgame.animplayer.mix.Resource
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

internal object VapFileReader {

    const val SRC_TEXT = "txt"
    const val ERROR_FILE = 10007
    const val ERROR_CONFIG = 10005
    private const val VERSION1_FPS = 20

    class Content(val config: AnimConfig, val resources: List<Resource>)

    class VapException(val errorType: Int, message: String, cause: Throwable? = null) : Exception(message, cause)

    fun read(file: File, version1Enabled: Boolean): Content {
        if (!file.isFile || !file.canRead()) {
            throw VapException(ERROR_FILE, "file not found: $file")
        }
        try {
            RandomAccessFile(file, "r").use { raf ->
                val vapc = findBox(raf, 0, raf.length(), "vapc")
                if (vapc != null) {
                    val json = ByteArray(vapc.second.toInt())
                    raf.seek(vapc.first)
                    raf.readFully(json)
                    return parseVapc(JSONObject(String(json, Charsets.UTF_8)))
                }
                if (!version1Enabled) {
                    throw VapException(ERROR_CONFIG, "no vapc box and version 1 is off")
                }
                return Content(version1Config(raf), emptyList())
            }
        } catch (e: VapException) {
            throw e
        } catch (e: Exception) {
            throw VapException(ERROR_CONFIG, "unreadable VAP file: ${e.message}", e)
        }
    }

    private fun parseVapc(json: JSONObject): Content {
        val info = json.optJSONObject("info") ?: throw VapException(ERROR_CONFIG, "vapc has no info")
        val config = AnimConfig().apply {
            version = info.optInt("v", 2)
            totalFrames = info.optInt("f", 0)
            width = info.optInt("w", 0)
            height = info.optInt("h", 0)
            videoWidth = info.optInt("videoW", 0)
            videoHeight = info.optInt("videoH", 0)
            fps = info.optInt("fps", VERSION1_FPS)
        }
        val resources = ArrayList<Resource>()
        json.optJSONArray("src")?.let { sources ->
            for (i in 0 until sources.length()) {
                val src = sources.optJSONObject(i) ?: continue
                resources.add(Resource(src.optString("srcId"), src.optString("srcType"), src.optString("srcTag")))
            }
        }
        config.isMix = resources.isNotEmpty()
        if (config.totalFrames <= 0) {
            throw VapException(ERROR_CONFIG, "vapc has no frames")
        }
        return Content(config, resources)
    }

    /** Frames from moov/mvhd duration and time scale at the version 1 frame rate. */
    private fun version1Config(raf: RandomAccessFile): AnimConfig {
        val moov = findBox(raf, 0, raf.length(), "moov") ?: throw VapException(ERROR_CONFIG, "no moov box")
        val mvhd = findBox(raf, moov.first, moov.first + moov.second, "mvhd") ?: throw VapException(ERROR_CONFIG, "no mvhd box")
        raf.seek(mvhd.first)
        val version = raf.readUnsignedByte()
        raf.skipBytes(3)
        val timeScale: Long
        val duration: Long
        if (version == 1) {
            raf.skipBytes(16)
            timeScale = raf.readInt().toLong() and 0xffffffffL
            duration = raf.readLong()
        } else {
            raf.skipBytes(8)
            timeScale = raf.readInt().toLong() and 0xffffffffL
            duration = raf.readInt().toLong() and 0xffffffffL
        }
        if (timeScale <= 0) throw VapException(ERROR_CONFIG, "bad time scale")
        return AnimConfig().apply {
            this.version = 1
            fps = VERSION1_FPS
            totalFrames = maxOf(1, (duration * VERSION1_FPS / timeScale).toInt())
        }
    }

    /** The payload (offset, size) of the first box of this type between start and end. */
    private fun findBox(raf: RandomAccessFile, start: Long, end: Long, type: String): Pair<Long, Long>? {
        var position = start
        while (position + 8 <= end) {
            raf.seek(position)
            var size = raf.readInt().toLong() and 0xffffffffL
            val typeBytes = ByteArray(4)
            raf.readFully(typeBytes)
            var header = 8L
            if (size == 1L) {
                size = raf.readLong()
                header = 16L
            } else if (size == 0L) {
                size = end - position
            }
            if (size < header || position + size > end) {
                throw IOException("bad box size at $position")
            }
            if (String(typeBytes, Charsets.US_ASCII) == type) {
                return Pair(position + header, size - header)
            }
            position += size
        }
        return null
    }
}
