package nl.pelvitra.di.svg.transcoder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

import com.madgag.gif.fmsware.AnimatedGifEncoder;
import nl.pelvitra.di.trim.ImageTrimmer;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderOutput;

/**
 * GIF transcoder.
 */
public class GIFTranscoder extends org.apache.batik.transcoder.image.JPEGTranscoder {

	/*
	 * @see org.apache.batik.transcoder.image.JPEGTranscoder#writeImage(java.awt.image.BufferedImage, org.apache.batik.transcoder.TranscoderOutput)
	 */
	@Override
	public void writeImage(BufferedImage img, TranscoderOutput output) throws TranscoderException {
		
		// The image should always have max quality
		addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(1f));
		
		// Get the transparent color if one set.
		Color transparentColor = null;
		OutputStream outputStream = output.getOutputStream();
		// Without this hint, transparentColor stays null and the GIF is written with no
		// transparent color.
		if (hints.containsKey(TranscodingHints.KEY_TRANSPARENT_COLOR)) {
			transparentColor = (Color)hints.get(TranscodingHints.KEY_TRANSPARENT_COLOR);
		}
		
		// Should we trim the image?
		if (hints.containsKey(TranscodingHints.KEY_TRIM)) {
			ImageTrimmer trimmer = new ImageTrimmer();
			// The hint must hold an Integer bit mask of TRIM_* flags from 0 to 15; any other value
			// makes trimImage throw IllegalArgumentException.
			int trimValue = ((Integer)hints.get(TranscodingHints.KEY_TRIM)).intValue();
			BufferedImage trimmedImage = trimmer.trimImage(img, trimValue);
			writeGIF(trimmedImage, outputStream, transparentColor);
		}
		else {
			writeGIF(img, outputStream, transparentColor);
		}
	}
	
	/**
	 * Encode the image as a GIF and write it to the stream.
	 * @param img the image to write.
	 * @param outputStream the stream to write to.
	 * @param transparentColor the color to make transparent, or null for none.
	 */
	protected void writeGIF(BufferedImage img, OutputStream outputStream, Color transparentColor) {
		// A new encoder is made for each call, and the image becomes its only frame.
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		
		encoder.start(outputStream);
		if (transparentColor != null) {
			encoder.setTransparent(transparentColor);
		}
		encoder.addFrame(img);
		encoder.finish();
	}
}
