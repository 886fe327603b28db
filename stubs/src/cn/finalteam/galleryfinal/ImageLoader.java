// Stand-in for GalleryFinal's cn.finalteam.galleryfinal.ImageLoader (library not served). The replacement picks
// photos through the system's own screens, so it never draws thumbnails and calls no member of the loader.
package cn.finalteam.galleryfinal;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
}
