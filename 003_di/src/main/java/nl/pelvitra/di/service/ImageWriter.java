/*
 * Encodes a BufferedImage onto a caller-owned OutputStream. PNG and default JPEG go through
 * ImageIO, GIF goes through a single-frame AnimatedGifEncoder, and tuned JPEG goes through an
 * explicitly configured ImageIO writer.
 */
package nl.pelvitra.di.service;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import com.madgag.gif.fmsware.AnimatedGifEncoder;

public class ImageWriter {

	public void writePNG(BufferedImage image, OutputStream outputStream) throws IOException {
		ImageIO.write(image, "PNG", outputStream);
	}

	public void writeGIF(BufferedImage img, OutputStream outputStream) {
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		encoder.start(outputStream);
		encoder.addFrame(img);
		encoder.finish();
	}

	public void writeJPG(BufferedImage image, OutputStream outputStream) throws IOException {
		writeJPG(image, outputStream, null, null);
	}

	/**
	 * With both options null, the ImageIO default encoder is used, and a quality outside 0..1
	 * throws before anything is written. Otherwise the first registered JPEG writer gets explicit
	 * compression, quality 1.0 when only progressive is given, and optimized Huffman tables. For
	 * example, quality 0.8 with progressive null gives a non-progressive JPEG at 0.8. If no JPEG
	 * writer exists, or its param is not a JPEGImageWriteParam, nothing is written and no error is
	 * raised.
	 */
	public void writeJPG(BufferedImage image, OutputStream outputStream, Float quality, Boolean progressive) throws IOException {
		Iterator<javax.imageio.ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
		if (quality == null && progressive == null){
			ImageIO.write(image, "JPG", outputStream);
		} else if (quality != null && (quality < 0f || quality > 1f)){
			throw new IllegalArgumentException("Quality out-of-bounds!");
		} else if (writers.hasNext()) {
	        javax.imageio.ImageWriter writer = writers.next();

	        ImageOutputStream ios = ImageIO.createImageOutputStream(outputStream);
	        try {
	            writer.setOutput(ios);

	            ImageWriteParam iwparam = writer.getDefaultWriteParam();
	            if (iwparam instanceof JPEGImageWriteParam) {
		            JPEGImageWriteParam param = (JPEGImageWriteParam)iwparam;

	            	param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
	            	if (quality != null){
	            		param.setCompressionQuality(quality);
	            	} else {
	            		param.setCompressionQuality(1.0f);
	            	}
	            	if (progressive != null && progressive){
	            		param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
	            	} else {
	            		param.setProgressiveMode(ImageWriteParam.MODE_DISABLED);
	            	}
	            	param.setOptimizeHuffmanTables(true);
	            	writer.write(null, new IIOImage(image, null, null), iwparam);
	            }

	            ios.flush();
	        } finally {
	            // Runs even when the write fails. Closing the ImageOutputStream flushes it but
	            // leaves the caller's outputStream open.
	            writer.dispose();
	            ios.close();
	        }
	    }
	}
}
