package nl.pelvitra.di.svg.transcoder;

import java.awt.Color;
import java.awt.image.BufferedImage;

import nl.pelvitra.di.trim.ImageTrimmer;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderOutput;

/**
 * PNG transcoder. Expands the default Batik transcoder
 * with trimming support.
 */
public class PNGTranscoder extends org.apache.batik.transcoder.image.PNGTranscoder {
	
	/*
	 * @see org.apache.batik.transcoder.image.PNGTranscoder#writeImage(java.awt.image.BufferedImage, org.apache.batik.transcoder.TranscoderOutput)
	 */
	@Override
	public void writeImage(BufferedImage img, TranscoderOutput output) throws TranscoderException {
		// Trimming comes first, then transparency, so the color scan only covers the trimmed area.
		BufferedImage tmpImage = img;
		
		// Should we trim the image?
		if (hints.containsKey(TranscodingHints.KEY_TRIM)) {
			ImageTrimmer trimmer = new ImageTrimmer();
			int trimValue = ((Integer)hints.get(TranscodingHints.KEY_TRIM)).intValue();
			tmpImage = trimmer.trimImage(img, trimValue);
		}
		
		// Should we use and transform the transparent background?
		if (hints.containsKey(TranscodingHints.KEY_TRANSPARENT_COLOR)) {
			Color transparentColor = (Color)hints.get(TranscodingHints.KEY_TRANSPARENT_COLOR);
			// A null hint value skips the transparency pass.
			if (transparentColor != null) {
				// getSubimage shares pixel data with its source, so after trimming this also
				// recolors the matching pixels of img.
				tmpImage = getTransparentImage(tmpImage, transparentColor);
			}
		}
		
		super.writeImage(tmpImage, output);
	}
	
	/**
	 * Get the image with a transparent background.
	 * @param image the image to make transparent.
	 * @param transparentColor the color to make transparent.
	 * @return the transparent image.
	 */
	protected BufferedImage getTransparentImage(BufferedImage image, Color transparentColor) {
		// Pixels are changed in place, and the returned object is always the one passed in.
		BufferedImage tmpImage = image;
		Color currentColor;
		int red = transparentColor.getRed();
		int green = transparentColor.getGreen();
		int blue = transparentColor.getBlue();
		
		if (tmpImage.getWidth() <= 0 || tmpImage.getHeight() <= 0) {
			return image;
		}
		
		for (int x=0;x<tmpImage.getWidth();x++) {
			for (int y=0;y<tmpImage.getHeight();y++) {
				// First create a new color, if the alpha is 
				// there it will be retained.
				currentColor = new Color(tmpImage.getRGB(x, y), true);
				// Only RGB is compared, so a semi-transparent pixel of this color also becomes
				// fully transparent.
				if (red == currentColor.getRed() && green == currentColor.getGreen() && blue == currentColor.getBlue()) {
					// It's the color we're looking for, make it transparent.
					currentColor = new Color(red, green, blue, 0);
					tmpImage.setRGB(x, y, currentColor.getRGB());
				}
			}
		}
		
		return image;
	}
}
