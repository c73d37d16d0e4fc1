package inputreader;

import IsletJ.Parameters;
import IsletJ.util.DataAccess;

import genex.lib.imagereader.FileImgReader;
import genex.lib.imagereader.ImageReader;

import ij.ImagePlus;
import ij.gui.Roi;

import java.awt.Rectangle;

public class ResizeUtils {

	/**
	 * Both the input and GT readers are built here, so they use the same reader settings.
	 */
	protected static ImageReader getImgReader(String path, String pattern) {
		return new FileImgReader(new DataAccess(path, pattern), true);
	}

	/**
	 * Check if we need to resize the input or GT image and return the new
	 * dimensions
	 *
	 * @return the desired dimension of the image
	 */
	protected static Rectangle getDims(ImagePlus img, boolean training) {
		// Stays null for a null image.
		Rectangle bounds = null;
		if (img != null) {
			// The desired width and height of the rescaled image
			int wr, hr;
			// get the dimension of slice k from the new stack
			int wr_original = img.getWidth();
			int hr_original = img.getHeight();
			// If a ROI is selected, we use the ROI to get the new image
			// dimensions
			Roi roi = img.getRoi();

			if (roi != null) {
				// we compute the image size from the slection bounds
				bounds = roi.getBounds();
				wr = bounds.width;
				hr = bounds.height;
			} else {
				// by default we keep the same dimensions
				wr = wr_original;
				hr = hr_original;
			}

			// The image dimensions are divided by the sub-sampling factors
			// when requested
			if (training) {
				// Integer division. For example, a 1000x750 selection with factors 4 and 4 gives
				// 250x187.
				wr /= Parameters.xSSampling;
				hr /= Parameters.ySSampling;
			}
			bounds = new Rectangle(wr, hr);
		}
		return bounds;
	}

	/**
	 * Get a down sampling selection that match the down sampling factor. If no
	 * selection exists, it creates a new selection
	 *
	 * @param sx
	 *            down sampling factor in the x dimension
	 * @param sy
	 *            down sampling factor in the y dimension
	 */
	protected static Roi getSubsamplingRoi(ImagePlus img, int sx, int sy) {
		// The area covers the selection, or the whole image if there is none. Its size is trimmed
		// to multiples of sx and sy.
		Roi currentRoi = img.getRoi();
		int xOff = 0;
		int yOff = 0;
		int width = img.getWidth();
		int height = img.getHeight();

		if (currentRoi != null) {
			Rectangle bounds = currentRoi.getBounds();
			xOff = bounds.x;
			yOff = bounds.y;
			width = bounds.width;
			height = bounds.height;
		}

		// If the selection is not a multiple of the sampling factor we try to centre it
		xOff += width % sx / 2;
		// Half of the remainder shifts the offset. For example, width 1003 with sx 4 adds 1 to
		// xOff.
		yOff += height % sy / 2;

		// make the width and height a multiple of sx and sy
		width = width / sx * sx;
		// Truncates down to a multiple. For example, 1003 / 4 * 4 = 1000, so with the shifted
		// offset one column is dropped on the left and two on the right.
		height = height / sy * sy;

		return (new Roi(xOff, yOff, width, height));
	}
}
