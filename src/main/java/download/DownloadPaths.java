package download;

import com.lorrarel.base.utils.NineShowFilePathManager;
import com.lorrarel.main.common.util.FileUtils;

/**
 * The folders the download services save into: background music, short videos, and the beauty
 * stickers (their zips). Each folder exists once this class is loaded.
 */
public class DownloadPaths {

    public static final String musicDir = FileUtils.getAppDir(NineShowFilePathManager.musicFolder).getAbsolutePath();
    public static final String videoDir = FileUtils.getAppDir(NineShowFilePathManager.videoFolder).getAbsolutePath();
    public static final String stickerDir = FileUtils.getAppDir(NineShowFilePathManager.beautyFolder).getAbsolutePath();
}
