package app.filemodel;

import f1.k_2;

import java.io.File;

public class FileResource extends k_2<File> {
    public FileResource(File resource) {
        super(resource);
    }
}
