/*
 * Glide decoder that accepts every File and returns it unchanged, wrapped in a FileResource,
 * ignoring size and options.
 */
package app.filemodel;

import androidx.annotation.NonNull;


import java.io.File;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;


public class FileModelLoader implements ResourceDecoder<File, File> {

    @Override
    public Resource<File> decode(@NonNull File file, int width, int height, @NonNull Options options) {
        return new FileResource(file);
    }

    @Override
    public boolean handles(@NonNull File file, @NonNull Options options) {
        // No file is rejected, so Glide always uses this decoder.
        return true;
    }
}
