/*
 * Makes Batik transcoding strict: errors, fatal errors and warnings are all rethrown unchanged, so
 * any reported problem aborts the transcode with a TranscoderException.
 */
package nl.pelvitra.di.svg.transcoder;

import org.apache.batik.transcoder.TranscoderException;

/**
 * General error handler.
 */
public class ErrorHandler implements org.apache.batik.transcoder.ErrorHandler{
	@Override
	public void error(TranscoderException ex) throws TranscoderException {
		throw ex;
	}
	@Override
	public void fatalError(TranscoderException ex)
			throws TranscoderException {
		throw ex;
	}
	@Override
	public void warning(TranscoderException ex)
			throws TranscoderException {
		throw ex;
	}
}
