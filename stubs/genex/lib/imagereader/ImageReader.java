/*
 * Stand-in for the maker's separate genex.lib library, which no registry serves: a small working
 * replacement holding only what this plugin calls.
 */
package genex.lib.imagereader;

import ij.ImagePlus;

public interface ImageReader {

    /**
     * @return the next image, null after the last one
     */
    ImagePlus getImage();

    int getNImages();
}
