package nl.pelvitra.di.trim;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Image trimming utilities.
 */
public class ImageTrimmer {
	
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
	
	/**
	 * Trim the image and remove any space from the edge in all 
	 * directions.
	 * @param source the original image.
	 * @return the new trimmed image.
	 */
	public BufferedImage trimImage(BufferedImage source) {
		return trimImage(source, TRIM_ALL);
	}
	
	/**
	 * Get the color to trim.
	 * @param image the image to check.
	 * @param trim the trimming hints to use.
	 * @return the color to trim or null if no trimming should occur.
	 * @throws IllegalArgumentException when invalid trim value given.
	 */
	public Color getTrimColor(BufferedImage image, final int trim) {
		Color trimColor = null;
		
		// Valid values are any combination of the four side flags, from 0 to 15; with 0 no corner
		// is sampled and null is returned.
		if (trim < TRIM_NONE || trim > TRIM_ALL) {
			throw new IllegalArgumentException(
					"Invalid trim value given. Only values from " +
					TRIM_NONE + " to " + TRIM_ALL + " allowed.");
		}
		
		// First determine the trim color
		LinkedHashMap<Color, Integer> cornerColors = new LinkedHashMap<Color, Integer>();
		
		synchronized (cornerColors) {
			// A corner is sampled when either side it touches is trimmed: TRIM_TOP (1) samples
			// both top corners, and TRIM_RIGHT | TRIM_BOTTOM (6) samples top right, bottom right
			// and bottom left.
			if (((trim & TRIM_TOP) > 0) || ((trim & TRIM_LEFT) > 0)) {
				// Take left top pixel
				Color color = new Color(image.getRGB(0, 0), true);
				// Fully transparent pixels fold into one key, so corners that differ only in
				// hidden RGB count as the same color; trimImage compares against the same key.
				if (color.getAlpha() == 0) {
					// When there is no color, we can just assume it's transparent.
					color = new Color(0, 0, 0, 0);
				}
				cornerColors.put(color, 1);
			}
			if (((trim & TRIM_TOP) > 0) || ((trim & TRIM_RIGHT) > 0)) {
				// Take right top pixel
				Color color = new Color(image.getRGB(image.getWidth()-1, 0), true);
				if (color.getAlpha() == 0) {
					// When there is no color, we can just assume it's transparent.
					color = new Color(0, 0, 0, 0);
				}
				if (cornerColors.containsKey(color)) {
					cornerColors.put(color, cornerColors.get(color)+1);
				}
				else {
					cornerColors.put(color, 1);
				}
			}
			if (((trim & TRIM_BOTTOM) > 0) || ((trim & TRIM_RIGHT) > 0)) {
				// Take right bottom pixel
				Color color = new Color(image.getRGB(image.getWidth()-1, image.getHeight()-1), true);
				if (color.getAlpha() == 0) {
					// When there is no color, we can just assume it's transparent.
					color = new Color(0, 0, 0, 0);
				}
				if (cornerColors.containsKey(color)) {
					cornerColors.put(color, cornerColors.get(color)+1);
				}
				else {
					cornerColors.put(color, 1);
				}
			}
			if (((trim & TRIM_BOTTOM) > 0) || ((trim & TRIM_LEFT) > 0)) {
				// Take left bottom pixel
				Color color = new Color(image.getRGB(0, image.getHeight()-1), true);
				if (color.getAlpha() == 0) {
					// When there is no color, we can just assume it's transparent.
					color = new Color(0, 0, 0, 0);
				}
				if (cornerColors.containsKey(color)) {
					cornerColors.put(color, cornerColors.get(color)+1);
				}
				else {
					cornerColors.put(color, 1);
				}
			}
		
			// Pick the most common corner color.
			if (cornerColors.size() > 0) {
				int max_count = 0;
				Set<Color> keys = cornerColors.keySet();
				// LinkedHashMap keeps insertion order: top left, top right, bottom right, bottom
				// left. With two white and two black corners and top left white, white wins the
				// tie.
				for (Color color : keys) {
					int count = cornerColors.get(color);
					
					if (count > max_count) {
						// On a tie the first one found is kept.
						trimColor = color;
						
						// Use highest count as max count.
						max_count = count;
					}
				}
			}
		}
		
		return trimColor;
	}
	
	/**
	 * Get the color to trim.
	 * @param image the image to check.
	 * @return the color to trim or null if no trimming should occur.
	 */
	public Color getTrimColor(BufferedImage image) {
		return getTrimColor(image, TRIM_ALL);
	}
	
	/**
	 * Trim the image and remove any space from the edge.
	 * @param source the original image.
	 * @param trim determine which sides to trim, for each side a integer to add. see constants TRIM_LEFT, TRIM_BOTTOM, etc.
	 * @return the new trimmed image.
	 * @throws IllegalArgumentException when invalid trim value given.
	 */
	public BufferedImage trimImage(BufferedImage source, final int trim) {
		
		if (trim < TRIM_NONE || trim > TRIM_ALL) {
			throw new IllegalArgumentException(
					"Invalid trim value given. Only values from " +
					TRIM_NONE + " to " + TRIM_ALL + " allowed.");
		}
		
		// Now get the indexes for the sub image.
		int x1 = 0;
		int y1 = 0;
		// Bounds are inclusive pixel indexes.
		int x2 = source.getWidth() - 1;
		int y2 = source.getHeight() - 1;
		
		if (trim > TRIM_NONE) {
			Color transparentBlack = new Color(0, 0, 0, 0);
			// For trim values 1 to 15 at least one corner is sampled, so trimColor is not null
			// here.
			Color trimColor = getTrimColor(source, trim);
			
			// Now trim the image.
			if (trimColor != null) {
				
				// Now cut around the trimed areas.
				if ((trim & TRIM_RIGHT) > 0) {
					// Sides are cut in the order right, bottom, left, top; each pass only scans
					// the rows or columns still inside the bounds left by earlier passes.
					nextColumn:
					for (int x=x2; x>=x1; x--) {
						for (int y=y1; y<=y2; y++) {
							// First create a new color, if the alpha is
							// there it will be retained.
							Color color = new Color(source.getRGB(x, y), true);
							if (color.getAlpha() == 0) {
								// When there is no color, we can just assume it's transparent.
								color = transparentBlack;
							}
							if (!color.equals(trimColor)) {
								// The first pixel that does not match the trim color ends the pass
								// for this side.
								break nextColumn;
							}
						}
						// This one can be trimmed, so move the index.
						x2--;
					}
				}
				if ((trim & TRIM_BOTTOM) > 0) {
					nextLine:
					for (int y=y2; y>=y1; y--) {
						for (int x=x1; x<=x2; x++) {
							// First create a new color, if the alpha is
							// there it will be retained.
							Color color = new Color(source.getRGB(x, y), true);
							if (color.getAlpha() == 0) {
								// When there is no color, we can just assume it's transparent.
								color = transparentBlack;
							}
							if (!color.equals(trimColor)) {
								break nextLine;
							}
						}
						// This one can be trimmed, so move the index.
						y2--;
					}
				}
				if ((trim & TRIM_LEFT) > 0) {
					nextColumn:
					for (int x=x1; x<=x2; x++) {
						for (int y=y1; y<=y2; y++) {
							// First create a new color, if the alpha is
							// there it will be retained.
							Color color = new Color(source.getRGB(x, y), true);
							if (color.getAlpha() == 0) {
								// When there is no color, we can just assume it's transparent.
								color = transparentBlack;
							}
							if (!color.equals(trimColor)) {
								break nextColumn;
							}
						}
						// This one can be trimmed, so move the index.
						x1++;
					}
				}
				if ((trim & TRIM_TOP) > 0) {
					nextLine:
					for (int y=y1; y<=y2; y++) {
						for (int x=x1; x<=x2; x++) {
							// First create a new color, if the alpha is
							// there it will be retained.
							Color color = new Color(source.getRGB(x, y), true);
							if (color.getAlpha() == 0) {
								// When there is no color, we can just assume it's transparent.
								color = transparentBlack;
							}
							if (!color.equals(trimColor)) {
								break nextLine;
							}
						}
						// This one can be trimmed, so move the index.
						y1++;
					}
				}
			}
		}
		
		// If every pixel matches the trim color, a bound crosses its opposite (for example, x2
		// ends at -1). That case and a single remaining pixel both return source unchanged.
		if (x1 == 0 && y1 == 0 && x2 == source.getWidth() - 1 && y2 == source.getHeight() - 1){
			return source;
		}
		else if ((x1 == x2 && y1 == y2) || x2 < x1 || y2 < y1) {
			// Cannot trim down to a single point or to nothing.
			return source;
		}
		else {
			// Take the part of the original within the trimmed bounds.
			BufferedImage trimmedImage = source.getSubimage(x1, y1, (x2-x1)+1, (y2-y1)+1);
			
			// getSubimage shares pixel data with source, so writing to the result also changes the
			// source image.
			return trimmedImage;
		}
	}
}
