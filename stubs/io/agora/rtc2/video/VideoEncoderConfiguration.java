package io.agora.rtc2.video;

/** Stand-in for the Agora RTC SDK 4.x (io.agora.rtc:full-sdk), whose native engine can't load under Robolectric: see RtcEngine. */
public class VideoEncoderConfiguration {
    public static final int STANDARD_BITRATE = 0;
    public static final VideoDimensions VD_640x360 = new VideoDimensions(640, 360);
    public static final VideoDimensions VD_640x480 = new VideoDimensions(640, 480);

    /**
     * This has only 15 and 30 fps; the SDK's enum also has rates such as 24 and 60.
     */
    public enum FRAME_RATE {
        FRAME_RATE_FPS_15,
        FRAME_RATE_FPS_30
    }

    /**
     * The SDK's enum also has ORIENTATION_MODE_FIXED_LANDSCAPE.
     */
    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_ADAPTIVE,
        ORIENTATION_MODE_FIXED_PORTRAIT
    }

    public enum MIRROR_MODE_TYPE {
        MIRROR_MODE_AUTO,
        MIRROR_MODE_ENABLED
    }

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public VideoDimensions dimensions;
    public FRAME_RATE frameRate;
    public int bitrate;
    public ORIENTATION_MODE orientationMode;
    public MIRROR_MODE_TYPE mirrorMode = MIRROR_MODE_TYPE.MIRROR_MODE_AUTO;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate,
                                     ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate,
                                     ORIENTATION_MODE orientationMode, MIRROR_MODE_TYPE mirrorMode) {
        this(dimensions, frameRate, bitrate, orientationMode);
        this.mirrorMode = mirrorMode;
    }
}
