/*
 * Rasterizes SVG text from a Reader into JPEG, GIF or PNG bytes on an OutputStream, using Batik
 * transcoders. It extends SVGConverter to reuse computeTranscodingHints. Each render method
 * therefore starts from this converter's current settings, adds its own format hints, and hands
 * the configured transcoder to transcode. transcode then closes the output stream. The
 * transcoders, error handler and hint keys come from this package's own transcoder classes.
 */
package nl.pelvitra.di.svg;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Map;

import nl.pelvitra.di.svg.transcoder.ErrorHandler;
import nl.pelvitra.di.svg.transcoder.GIFTranscoder;
import nl.pelvitra.di.svg.transcoder.JPEGTranscoder;
import nl.pelvitra.di.svg.transcoder.PNGTranscoder;
import nl.pelvitra.di.svg.transcoder.TranscodingHints;

import org.apache.batik.apps.rasterizer.SVGConverter;
import org.apache.batik.apps.rasterizer.SVGConverterException;
import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;

public class SVGStreamConvertor extends SVGConverter {
	
	/**
	 * A null quality falls back to 0.9. The trim hint is added only for a positive value, so null
	 * or 0 omits it.
	 */
	public void renderJPG(Reader in, OutputStream out, Integer trim, Float quality) throws SVGConverterException, TranscoderException {
		Transcoder transcoder = new JPEGTranscoder();
		transcoder.setErrorHandler(new ErrorHandler());
		// The map is built from this converter's settings and is raw-typed, so the format-specific
		// keys are added to it in place.
		Map hints = computeTranscodingHints();
        if (quality != null){
			hints.put(org.apache.batik.transcoder.image.JPEGTranscoder.KEY_QUALITY, quality);
		} else { //defaults to 0.9;
	        hints.put(org.apache.batik.transcoder.image.JPEGTranscoder.KEY_QUALITY, new Float(0.9));
		}
        if (trim != null && trim > 0){
			hints.put(TranscodingHints.KEY_TRIM, trim);
		}
        transcoder.setTranscodingHints(hints);
		transcode(in, out, transcoder);
	}
	
	/**
	 * GIF and PNG take a transparent colour instead of a quality; like trim, it goes into the
	 * hints only when it is non-null.
	 */
	public void renderGIF(Reader in, OutputStream out, Integer trim, Color transparentColor) throws SVGConverterException, TranscoderException {
		Transcoder transcoder = new GIFTranscoder();
		transcoder.setErrorHandler(new ErrorHandler());
		Map hints = computeTranscodingHints();
		if (trim != null && trim > 0){
			hints.put(TranscodingHints.KEY_TRIM, trim);
		}
		if (transparentColor != null){
			hints.put(TranscodingHints.KEY_TRANSPARENT_COLOR, transparentColor);
		}
		transcoder.setTranscodingHints(hints);
		transcode(in, out, transcoder);
	}

	public void renderPNG(Reader in, OutputStream out, Integer trim, Color transparentColor) throws SVGConverterException, TranscoderException {
		Transcoder transcoder = new PNGTranscoder();
		transcoder.setErrorHandler(new ErrorHandler());
		Map hints = computeTranscodingHints();
		if (trim != null && trim > 0){
			hints.put(TranscodingHints.KEY_TRIM, trim);
		}
		if (transparentColor != null){
			hints.put(TranscodingHints.KEY_TRANSPARENT_COLOR, transparentColor);
		}
		transcoder.setTranscodingHints(hints);
		transcode(in, out, transcoder);
	}

	/**
	 * Always flushes and closes outputStream, on success and on failure, so callers must not write
	 * to it afterwards. A TranscoderException is rethrown after closing, and a close error after it
	 * is ignored; after a successful transcode a flush or close error is thrown as a
	 * TranscoderException. The reader is left open.
	 */
	protected void transcode(Reader inputReader, OutputStream outputStream,
			Transcoder transcoder) throws SVGConverterException,
			TranscoderException {
		// SVG input
		TranscoderInput input = null;
		// image output
		TranscoderOutput output = null;

		// The reader and stream are wrapped directly, so the SVG is read and the image written
		// without any temporary file.
		input = new TranscoderInput(inputReader);
		output = new TranscoderOutput(outputStream);
		
		try {
			transcoder.transcode(input, output);
		} catch (TranscoderException te) {
			try {
				// On error, close the output stream.
				outputStream.flush();
				outputStream.close();
			} catch (IOException ioe2) {
			}
			throw te; // rethrow
		}
		try {
			outputStream.flush();
			outputStream.close();
		} catch (IOException ioe) {
			throw new TranscoderException(ioe);
		}
	}
}
