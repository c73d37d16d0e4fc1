/*
 * Checks the per-slice corrections on small synthetic RGB images. The first test checks that LBR
 * splits and scales the channels and that ColorCorrector leaves each of them with zero mean and
 * unit standard deviation. The second test checks that ParaboloidCorrector flattens a horizontal
 * brightness gradient and keeps a dark square.
 */
package IsletJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import IsletJ.bgcorrector.ParaboloidCorrector;
import IsletJ.colorcorrector.ColorCorrector;
import IsletJ.util.LBR;

import ij.ImageStack;
import ij.process.ColorProcessor;
import ij.process.ImageStatistics;

import org.junit.Test;

public class CorrectorsTest {

    @Test
    public void colorCorrectorStandardisesEachChannelOfTheSlice() {
        ColorProcessor rgb = new ColorProcessor(30, 20);
        for (int idx = 0; idx < 600; idx++) {
            // Red is idx*7 mod 256, green is idx*3 mod 256 and blue is idx mod 200.
            rgb.set(idx, ((idx * 7) % 256) << 16 | ((idx * 3) % 256) << 8 | (idx % 200));
        }
        LBR lbr = new LBR(rgb, true, true);
        // At pixel 99 the blue is 99, inverted to 156, and 156/255 equals 1 - 99/255.
        assertEquals(1 - 99 / 255f, lbr.getB().getf(99), 1e-6);
        // 99*7 = 693, and 693 mod 256 = 181, so the red is 181/255.
        assertEquals((99 * 7 % 256) / 255f, lbr.getR().getf(99), 1e-6);

        ImageStack stack = new ColorCorrector().normalize(lbr);
        assertEquals(3, stack.getSize());
        for (int ch = 1; ch <= 3; ch++) {
            assertEquals("LBR".substring(ch - 1, ch), stack.getSliceLabel(ch));
            ImageStatistics stats = stack.getProcessor(ch).getStats();
            // The mean and the deviation are taken over all 600 pixels of each channel slice.
            assertEquals(0, stats.mean, 1e-5);
            assertEquals(1, stats.stdDev, 1e-5);
        }
    }

    @Test
    public void paraboloidCorrectorRemovesALightBackgroundGradient() {
        ColorProcessor rgb = new ColorProcessor(100, 60);
        for (int x = 0; x < 100; x++) {
            // The gray rises from 150 at column 0 to 249 at column 99.
            rgb.setColor(new java.awt.Color(150 + x, 150 + x, 150 + x));
            rgb.fillRect(x, 0, 1, 60);
        }
        rgb.setColor(java.awt.Color.BLACK);
        rgb.fillRect(45, 25, 10, 10);
        // No inversion and no scaling, so L stays in 0..255.
        LBR lbr = new ParaboloidCorrector(20, true, false).correct(new LBR(rgb, false, false));

        // The two columns differ by 90 before the correction and by at most 1 after it.
        assertEquals(lbr.getL().getf(5, 5), lbr.getL().getf(95, 5), 1);
        // The black square sits at x 45-54, y 25-34. It must stay more than 100 below the
        // background of its own column.
        assertTrue(lbr.getL().getf(50, 30) < lbr.getL().getf(50, 5) - 100);
    }
}
