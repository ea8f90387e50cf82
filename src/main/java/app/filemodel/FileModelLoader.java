package app.filemodel;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.s_2;

import java.io.File;

import y0.e_2;
import y0.f_2;

public class FileModelLoader implements f_2<File, File> {

    @Override
    public s_2<File> b(@NonNull File file, int width, int height, @NonNull e_2 options) {
        return new FileResource(file);
    }

    @Override
    public boolean a(@NonNull File file, @NonNull e_2 options) {
        return true;
    }
}
