package IsletJ.bgcorrector;

import IsletJ.util.LBR;

import ij.plugin.filter.BackgroundSubtracter;

/**
 * Subtracts the background of the luminance channel with ImageJ's sliding paraboloid.
 */
public class ParaboloidCorrector implements BGCorrector {
    private final double radius;
    private final boolean lightBackground;
    private final boolean presmoothing;

    public ParaboloidCorrector(double radius, boolean lightBackground, boolean presmoothing) {
        this.radius = radius;
        this.lightBackground = lightBackground;
        this.presmoothing = presmoothing;
    }

    @Override
    public LBR correct(LBR lbr) {
        // The luminance is corrected in place
        new BackgroundSubtracter().rollingBallBackground(lbr.getL(), radius, false, lightBackground, true,
                presmoothing, true);
        return lbr;
    }
}
