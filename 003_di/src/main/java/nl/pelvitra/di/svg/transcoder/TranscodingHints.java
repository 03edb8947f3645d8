package nl.pelvitra.di.svg.transcoder;

import org.apache.batik.transcoder.keys.IntegerKey;
import org.apache.batik.transcoder.keys.PaintKey;

/**
 * Transcoding hints/attributes class. Easier than checking the 
 * Batik API and its transcoding hint keys.
 */
public class TranscodingHints {
	/*
	 * Trim hints
	 */
	/** Do not trim image. */
	public static final int TRIM_NONE = 0;
	/** Trim the top of the image. */
	public static final int TRIM_TOP = 1;
	/** Trim the right of the image. */
	public static final int TRIM_RIGHT = 2;
	/** Trim the bottom of the image. */
	public static final int TRIM_BOTTOM = 4;
	/** Trim the left of the image. */
	public static final int TRIM_LEFT = 8;
	/** Trim the horizontal direction of the image. */
	public static final int TRIM_HORIZONTAL = TRIM_LEFT | TRIM_RIGHT;
	/** Trim the vertical direction of the image. */
	public static final int TRIM_VERTICAL = TRIM_TOP | TRIM_BOTTOM;
	/** Trim all directions of the image. */
	public static final int TRIM_ALL = TRIM_TOP | TRIM_RIGHT | TRIM_BOTTOM | TRIM_LEFT;
	/** This key controls the trimming applied to the image. */
	public static final org.apache.batik.transcoder.TranscodingHints.Key KEY_TRIM = new IntegerKey();
	
	/*
	 * Transparent color hints
	 */
	/** This key controls the color which is to be used as the transparent color. */
	public static final org.apache.batik.transcoder.TranscodingHints.Key KEY_TRANSPARENT_COLOR = new PaintKey();
}
