package com.lorrarel.main.start;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A recorder whose microphone hears silence, as a phone's fills its file: Robolectric's writes nothing. When the
 * recording ends (stop(), or reset() or release() while recording, which end it on a phone too), the output file
 * the code set holds silent AAC (mono, 1024 samples a frame, at the sampling rate the code set, else a phone's
 * 8000 Hz) lasting the time that went by since start() by the time of day the app reads, as the app times its
 * recording (here the machine's clock, which holds and waits keep pace with): ADTS frames for AAC_ADTS, an MP4 file
 * for MPEG_4. No code of the app asks for another format: those files stay as Robolectric leaves them.
 */
@Implements(MediaRecorder.class)
public class PhoneMediaRecorder extends ShadowMediaRecorder {

    /** AAC's sampling rates, by their index in ADTS headers and the MP4 decoder config. */
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    /** One silent AAC-LC frame of one channel: an empty single channel element, then the end element. */
    private static final byte[] SILENCE = {0x01, 0x40, 0x20, 0x07};

    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        heard();
        super.stop();
    }

    @Implementation
    @Override
    protected void reset() {
        heard();
        super.reset();
    }

    @Implementation
    @Override
    protected void release() {
        heard();
        super.release();
    }

    /** Writes what the microphone heard since start(), once, as the recording ends. */
    private void heard() {
        int format = getOutputFormat();
        if (getState() != STATE_RECORDING || getOutputPath() == null
                || (format != MediaRecorder.OutputFormat.AAC_ADTS && format != MediaRecorder.OutputFormat.MPEG_4)) {
            return;
        }
        int asked = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 8000;
        int index = 0;
        while (index < RATES.length - 1 && RATES[index] > asked) {
            index++;
        }
        int rate = RATES[index];
        long millis = System.currentTimeMillis() - started;
        int frames = (int) (millis * rate / 1024 / 1000);
        try (OutputStream file = new FileOutputStream(getOutputPath())) {
            byte[] audio = format == MediaRecorder.OutputFormat.AAC_ADTS ? adts(index, frames) : mp4(index, rate, frames);
            file.write(audio);
            System.out.println("   (the microphone heard " + millis / 1000.0 + " s of silence: " + audio.length + " bytes to "
                    + getOutputPath() + ")");
        } catch (IOException e) {
            throw new IllegalStateException("the recorder can't write " + getOutputPath(), e);
        }
    }

    /** ADTS frames: each a 7-byte header (MPEG-4, no CRC, AAC LC, one channel) and the silent frame. */
    private static byte[] adts(int index, int frames) {
        int length = 7 + SILENCE.length;
        byte[] header = {(byte) 0xFF, (byte) 0xF1, (byte) (1 << 6 | index << 2), (byte) (1 << 6 | length >> 11),
                (byte) (length >> 3), (byte) ((length & 7) << 5 | 0x1F), (byte) 0xFC};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            out.write(header, 0, header.length);
            out.write(SILENCE, 0, SILENCE.length);
        }
        return out.toByteArray();
    }

    /** The plainest MP4 of one AAC track: ftyp, mdat with the silent frames (one chunk), moov describing them. */
    private static byte[] mp4(int index, int rate, int frames) throws IOException {
        byte[] ftyp = box("ftyp", "mp42".getBytes(StandardCharsets.US_ASCII), ints(0), "isommp42".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            samples.write(SILENCE, 0, SILENCE.length);
        }
        byte[] mdat = box("mdat", samples.toByteArray());
        int millis = (int) ((long) frames * 1024 * 1000 / rate);
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, millis, 0x10000), shorts(0x100, 0), ints(0, 0), matrix,
                ints(0, 0, 0, 0, 0, 0, 2));
        byte[] tkhd = box("tkhd", ints(7, 0, 0, 1, 0, millis, 0, 0), shorts(0, 0, 0x100, 0), matrix, ints(0, 0));
        byte[] mdhd = box("mdhd", ints(0, 0, 0, rate, frames * 1024), shorts(0x55C4, 0));
        byte[] hdlr = box("hdlr", ints(0, 0), "soun".getBytes(StandardCharsets.US_ASCII), ints(0, 0, 0),
                "SoundHandler\0".getBytes(StandardCharsets.US_ASCII));
        // the decoder config: MPEG-4 audio (0x40), an audio stream, AAC LC of this rate and one channel
        int config = 2 << 11 | index << 7 | 1 << 3;
        byte[] esds = box("esds", ints(0), new byte[]{3, 25, 0, 1, 0, 4, 17, 0x40, 0x15, 0, 0, 0}, ints(0, 0),
                new byte[]{5, 2, (byte) (config >> 8), (byte) config, 6, 1, 2});
        byte[] mp4a = box("mp4a", new byte[6], shorts(1), ints(0, 0), shorts(1, 16, 0, 0), ints(rate << 16), esds);
        byte[] stsd = box("stsd", ints(0, 1), mp4a);
        byte[] stts = box("stts", frames == 0 ? ints(0, 0) : ints(0, 1, frames, 1024));
        byte[] stsc = box("stsc", frames == 0 ? ints(0, 0) : ints(0, 1, 1, frames, 1));
        byte[] stsz = box("stsz", ints(0, SILENCE.length, frames));
        byte[] stco = box("stco", frames == 0 ? ints(0, 0) : ints(0, 1, ftyp.length + 8));
        byte[] minf = box("minf", box("smhd", ints(0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))),
                box("stbl", stsd, stts, stsc, stsz, stco));
        byte[] moov = box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ftyp);
        out.write(mdat);
        out.write(moov);
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.write(part);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(8 + body.size());
        data.writeBytes(type);
        body.writeTo(data);
        return out.toByteArray();
    }

    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        for (int value : values) {
            data.writeInt(value);
        }
        return out.toByteArray();
    }

    private static byte[] shorts(int... values) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        for (int value : values) {
            data.writeShort(value);
        }
        return out.toByteArray();
    }
}
