/*
 * Adds optional edge trimming to Batik's JPEG output: when the hints hold KEY_TRIM, ImageTrimmer
 * crops the rendered image before the inherited encoder writes it. Otherwise the image passes
 * through unchanged.
 */
package nl.pelvitra.di.svg.transcoder;

import java.awt.image.BufferedImage;

import nl.pelvitra.di.trim.ImageTrimmer;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderOutput;

/**
 * JPEG transcoder. This one supports trimming off the image.
 */
public class JPEGTranscoder extends org.apache.batik.transcoder.image.JPEGTranscoder {
	
	/*
	 * @see org.apache.batik.transcoder.image.JPEGTranscoder#writeImage(java.awt.image.BufferedImage, org.apache.batik.transcoder.TranscoderOutput)
	 */
	@Override
	public void writeImage(BufferedImage img, TranscoderOutput output) throws TranscoderException {
		// Should we trim the image?
		if (hints.containsKey(TranscodingHints.KEY_TRIM)) {
			ImageTrimmer trimmer = new ImageTrimmer();
			// The hint value must lie in 0..15 (TRIM_NONE to TRIM_ALL). trimImage throws
			// IllegalArgumentException for anything outside that range.
			int trimValue = ((Integer)hints.get(TranscodingHints.KEY_TRIM)).intValue();
			BufferedImage trimmedImage = trimmer.trimImage(img, trimValue);
			super.writeImage(trimmedImage, output);
		}
		else {
			super.writeImage(img, output);
		}
	}
}
