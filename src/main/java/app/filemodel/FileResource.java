/*
 * Wraps a File as a Glide resource so a decoder can return it unchanged.
 */
package app.filemodel;


import java.io.File;
import com.bumptech.glide.load.resource.SimpleResource;

public class FileResource extends SimpleResource<File> {
    public FileResource(File resource) {
        super(resource);
    }
}
