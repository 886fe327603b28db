// Stand-in for GalleryFinal's cn.finalteam.galleryfinal.model.PhotoInfo (library not served): one picked photo.
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    /** Absolute file path of the photo. */
    public String getPhotoPath() {
        return photoPath;
    }
}
