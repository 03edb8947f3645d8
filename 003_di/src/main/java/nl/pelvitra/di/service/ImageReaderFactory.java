package nl.pelvitra.di.service;

import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

public class ImageReaderFactory {

	/**
	 * For example: "gif" and "jpg"
	 */
	public ImageReader getImageReader(String extension){
		if (extension != null){
			// The first registered reader for the suffix is used. Null when there is none.
			Iterator it = ImageIO.getImageReadersBySuffix(extension);
			if (it.hasNext()){
				return (ImageReader)(it.next());
			}
		}
		return null;
	}
	
	/**
	 * Returns the part after the last dot, ignoring trailing dots.
	 * @return String the extension, or null if there is none
	 */
	public String getExtension(String filename) {
		String extension = null;
		// Example: "photo.jpg." gives "jpg"; "name" has no dot and gives null.
		while (filename.endsWith(".")) {
			filename = filename.substring(0, filename.length() - 1);
		}
		if (filename.contains(".")) {
			extension = filename.substring(filename.lastIndexOf(".") + 1);
		}
		return extension;
	}
}
