// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// reads the parts of an SVGA file that the stand-in keeps. 2.x files are a zlib-deflated protobuf
// MovieEntity (1 version, 2 params {1 viewBoxWidth, 2 viewBoxHeight, 3 fps, 4 frames}, 3 images
// map<string, bytes>); 1.x files are a zip holding movie.binary (the same protobuf) or movie.spec (JSON)
// and the images as <key>.png.
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.Inflater
import java.util.zip.ZipInputStream

internal object SVGAMovieReader {

    fun read(bytes: ByteArray): SVGAVideoEntity {
        if (bytes.size >= 4 && bytes[0] == 'P'.code.toByte() && bytes[1] == 'K'.code.toByte() &&
            bytes[2].toInt() == 3 && bytes[3].toInt() == 4
        ) {
            return readZip(bytes)
        }
        return readMovieEntity(inflate(bytes), HashMap())
    }

    private fun inflate(bytes: ByteArray): ByteArray {
        val inflater = Inflater()
        inflater.setInput(bytes)
        val out = ByteArrayOutputStream(bytes.size * 2)
        val buffer = ByteArray(8192)
        try {
            while (!inflater.finished()) {
                val count = inflater.inflate(buffer)
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw IOException("truncated SVGA data")
                }
                out.write(buffer, 0, count)
            }
        } finally {
            inflater.end()
        }
        return out.toByteArray()
    }

    private fun readZip(bytes: ByteArray): SVGAVideoEntity {
        var binary: ByteArray? = null
        var spec: ByteArray? = null
        val files = HashMap<String, ByteArray>()
        ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                if (entry.isDirectory || entry.name.contains("../")) continue
                val name = entry.name.substringAfterLast('/')
                val content = zip.readBytes()
                when (name) {
                    "movie.binary" -> binary = content
                    "movie.spec" -> spec = content
                    else -> files[name] = content
                }
            }
        }
        val images = HashMap<String, Bitmap>()
        binary?.let { return readMovieEntity(it, images) }
        val json = JSONObject(String(spec ?: throw IOException("no movie.binary or movie.spec in the SVGA zip")))
        val movie = json.getJSONObject("movie")
        val viewBox = movie.optJSONObject("viewBox")
        json.optJSONObject("images")?.let { map ->
            for (key in map.keys()) {
                val file = map.optString(key)
                val data = files["$file.png"] ?: files[file] ?: continue
                BitmapFactory.decodeByteArray(data, 0, data.size)?.let { images[key] = it }
            }
        }
        return entity(
            viewBox?.optDouble("width", 0.0) ?: 0.0,
            viewBox?.optDouble("height", 0.0) ?: 0.0,
            movie.optInt("fps", 20),
            movie.optInt("frames", 0),
            images
        )
    }

    private fun readMovieEntity(data: ByteArray, images: HashMap<String, Bitmap>): SVGAVideoEntity {
        val reader = ProtoReader(data, 0, data.size)
        var width = 0.0
        var height = 0.0
        var fps = 20
        var frames = -1
        while (reader.hasMore()) {
            val tag = reader.varint().toInt()
            val field = tag ushr 3
            val wireType = tag and 7
            when {
                field == 2 && wireType == 2 -> {
                    val params = reader.message()
                    while (params.hasMore()) {
                        val paramTag = params.varint().toInt()
                        when (paramTag ushr 3) {
                            1 -> if (paramTag and 7 == 5) width = params.fixed32Float().toDouble() else params.skip(paramTag and 7)
                            2 -> if (paramTag and 7 == 5) height = params.fixed32Float().toDouble() else params.skip(paramTag and 7)
                            3 -> if (paramTag and 7 == 0) fps = params.varint().toInt() else params.skip(paramTag and 7)
                            4 -> if (paramTag and 7 == 0) frames = params.varint().toInt() else params.skip(paramTag and 7)
                            else -> params.skip(paramTag and 7)
                        }
                    }
                }
                field == 3 && wireType == 2 -> {
                    val entry = reader.message()
                    var key: String? = null
                    var value: ByteArray? = null
                    while (entry.hasMore()) {
                        val entryTag = entry.varint().toInt()
                        when {
                            entryTag ushr 3 == 1 && entryTag and 7 == 2 -> key = String(entry.bytes())
                            entryTag ushr 3 == 2 && entryTag and 7 == 2 -> value = entry.bytes()
                            else -> entry.skip(entryTag and 7)
                        }
                    }
                    if (key != null && value != null) {
                        BitmapFactory.decodeByteArray(value, 0, value.size)?.let { images[key] = it }
                    }
                }
                else -> reader.skip(wireType)
            }
        }
        if (frames < 0) {
            throw IOException("no movie params in the SVGA data")
        }
        return entity(width, height, fps, frames, images)
    }

    private fun entity(width: Double, height: Double, fps: Int, frames: Int, images: Map<String, Bitmap>) =
        SVGAVideoEntity(width, height, fps, frames, images)

    /** Protocol buffers wire format, the few parts the movie header needs. */
    private class ProtoReader(private val data: ByteArray, private var position: Int, private val end: Int) {

        fun hasMore() = position < end

        fun varint(): Long {
            var result = 0L
            var shift = 0
            while (shift < 64) {
                val b = byte()
                result = result or ((b and 0x7f).toLong() shl shift)
                if (b and 0x80 == 0) return result
                shift += 7
            }
            throw IOException("malformed varint")
        }

        fun fixed32Float(): Float {
            var bits = 0
            for (i in 0 until 4) {
                bits = bits or (byte() shl (8 * i))
            }
            return java.lang.Float.intBitsToFloat(bits)
        }

        fun bytes(): ByteArray {
            val length = length()
            val out = data.copyOfRange(position, position + length)
            position += length
            return out
        }

        fun message(): ProtoReader {
            val length = length()
            val reader = ProtoReader(data, position, position + length)
            position += length
            return reader
        }

        fun skip(wireType: Int) {
            when (wireType) {
                0 -> varint()
                1 -> advance(8)
                2 -> advance(length())
                5 -> advance(4)
                else -> throw IOException("unsupported wire type $wireType")
            }
        }

        private fun length(): Int {
            val length = varint()
            if (length < 0 || position + length > end) throw IOException("truncated field")
            return length.toInt()
        }

        private fun advance(count: Int) {
            if (position + count > end) throw IOException("truncated field")
            position += count
        }

        private fun byte(): Int {
            if (position >= end) throw IOException("truncated data")
            return data[position++].toInt() and 0xff
        }
    }
}
