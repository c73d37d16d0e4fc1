package IsletJ;

import IsletJ.util.DataAccess;

import genex.lib.parameters.ParamDefinitions;

import java.awt.Color;
import java.util.EnumMap;
import java.util.Map;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;

/**
 * The paths and patterns chosen in the panes, one DataAccess per key, and the static settings of
 * the training.
 */
public class Parameters {
    /**
     * Ask before an existing classifier file is overwritten
     */
    public static boolean CLASSIFIER_OWRITE_CHECK = true;
    /**
     * Sub-sampling factors of the input and GT images
     */
    public static int xSSampling = 4;
    public static int ySSampling = 4;
    /**
     * Processor.getGT always resizes the GT, so the input is resized alike when read.
     */
    public static boolean resizeOnRead = true;
    /**
     * Background correction: paraboloid radius (pixels), light background, pre-smoothing
     */
    public static double bgRadius = 50;
    public static boolean lightBackground = true;
    public static boolean bgPresmoothing = true;
    /**
     * Invert the blue channel
     */
    public static boolean invertBlue = true;

    /**
     * Labels of the ground truth: background, exocrine and islet
     */
    public enum GT { BG, EXO, ISL }

    /**
     * Gray level of the label images and its label
     */
    public static final BidiMap<Integer, GT> gtMap = new DualHashBidiMap<Integer, GT>();
    /**
     * Colour of the ROIs of each label
     */
    public static final Map<GT, Color> gtColor = new EnumMap<GT, Color>(GT.class);

    static {
        gtMap.put(0, GT.BG);
        gtMap.put(128, GT.EXO);
        gtMap.put(255, GT.ISL);
        gtColor.put(GT.EXO, Color.GREEN);
        gtColor.put(GT.ISL, Color.RED);
    }

    private static final String IMAGE_PATTERN = ".*\\.(tif|tiff|png|jpg|jpeg)";

    private final Map<ParamDefinitions.Key, DataAccess> data =
            new EnumMap<ParamDefinitions.Key, DataAccess>(ParamDefinitions.Key.class);

    public Parameters() {
        for (ParamDefinitions.Key key : ParamDefinitions.Key.values()) {
            data.put(key, new DataAccess("", IMAGE_PATTERN));
        }
    }

    public DataAccess getData(ParamDefinitions.Key key) {
        return data.get(key);
    }

    public String getPath(ParamDefinitions.Key key) {
        return data.get(key).getPath();
    }

    public String getPattern(ParamDefinitions.Key key) {
        return data.get(key).getPattern();
    }

    public void setPath(ParamDefinitions.Key key, String path) {
        data.get(key).setPath(path);
    }

    public void setPattern(ParamDefinitions.Key key, String pattern) {
        data.get(key).setPattern(pattern);
    }
}
