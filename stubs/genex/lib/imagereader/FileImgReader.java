/*
 * Stand-in for the maker's separate genex.lib library, which no registry serves: a small working
 * replacement holding only what this plugin calls.
 */
package genex.lib.imagereader;

import IsletJ.util.DataAccess;

import ij.IJ;
import ij.ImagePlus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens, one after the other, the files of the path's folder whose names match the pattern (a
 * regular expression).
 */
public class FileImgReader implements ImageReader {
    private final List<File> files = new ArrayList<File>();
    private int next = 0;

    public FileImgReader(DataAccess data, boolean sort) {
        File[] list = new File(data.getPath()).listFiles();
        if (list != null) {
            for (File file : list) {
                if (file.isFile() && file.getName().matches(data.getPattern())) {
                    files.add(file);
                }
            }
        }
        if (sort) {
            Collections.sort(files);
        }
    }

    @Override
    public ImagePlus getImage() {
        return next < files.size() ? IJ.openImage(files.get(next++).getPath()) : null;
    }

    @Override
    public int getNImages() {
        return files.size();
    }
}
