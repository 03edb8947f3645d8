/*
 * Reads either the size or the decoded pixels of an image stream, returning null rather than
 * throwing when the input is unusable.
 */
package nl.pelvitra.di.service;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.devlib.schmidt.imageinfo.ImageInfo;

public class ImageLoader {

	public Dimension getImageDimensions(InputStream inputStream) {
		ImageInfo ii = new ImageInfo();
		ii.setInput(inputStream);
		if (!ii.check()){
			return null;
		}
		Integer width = ii.getWidth();
		Integer height = ii.getHeight();
		return new Dimension(width, height);
	}

	/**
	 * The do/while(false) lets each check break straight to the return. A null stream, a null
	 * reader or any read exception all give null, and only image index 0 is decoded.
	 */
	public BufferedImage getImage(InputStream inputStream, ImageReader imageReader) {		
		BufferedImage image = null;
		do {
			if (inputStream == null){
				break;
			}
			
			if (imageReader == null){
				break;
			}
			
			try {
				MemoryCacheImageInputStream mciis = new MemoryCacheImageInputStream(inputStream);
				imageReader.setInput(mciis);
				image = imageReader.read(0);
			} catch (Exception e) {
				break;
			}
			
		} while (false);
		
		return image;
	}

}
