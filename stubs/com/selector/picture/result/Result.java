// Stand-in for the EasyPhotos photo picker fork (com.selector.picture), which the registry doesn't serve: the
// photos selected so far, shared by the picker's screens.
package com.selector.picture.result;

import com.selector.picture.entity.Photo;

import java.util.ArrayList;

public final class Result {

    public static final ArrayList<Photo> photos = new ArrayList<>();

    private Result() {
    }
}
