package IsletJ.bgcorrector;

import IsletJ.util.LBR;

/**
 * Removes the uneven background of a slice
 */
public interface BGCorrector {
    LBR correct(LBR lbr);
}
