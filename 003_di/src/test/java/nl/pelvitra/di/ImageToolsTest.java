/*
 * Checks the image helpers one by one: trimming uniform borders, writing and loading PNG, GIF and
 * JPEG, working out resample and crop sizes, scaling a file with the resampler pointed at
 * /usr/bin, and stacking images into a sprite. Most tests start from picture(), whose white border
 * around a red block gives exact expected sizes.
 */
package nl.pelvitra.di;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import nl.pelvitra.di.resample.ImageResampler;
import nl.pelvitra.di.service.ImageLoader;
import nl.pelvitra.di.service.ImageReaderFactory;
import nl.pelvitra.di.service.ImageWriter;
import nl.pelvitra.di.trim.ImageTrimmer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** White 40x30 image with a red 20x10 block at (10, 5). */
	private static BufferedImage picture() {
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 40, 30);
		g.setColor(Color.RED);
		g.fillRect(10, 5, 20, 10);
		g.dispose();
		return image;
	}

	@Test
	public void trimmerCutsOnlyTheNamedSides() {
		ImageTrimmer trimmer = new ImageTrimmer();
		BufferedImage all = trimmer.trimImage(picture());
		assertEquals(20, all.getWidth());
		assertEquals(10, all.getHeight());
		// Only the top 5 and left 10 white rows and columns are removed, so 40 by 30 becomes 30 by
		// 25.
		BufferedImage topLeft = trimmer.trimImage(picture(), ImageTrimmer.TRIM_TOP | ImageTrimmer.TRIM_LEFT);
		assertEquals(30, topLeft.getWidth());
		assertEquals(25, topLeft.getHeight());
		assertEquals(40, trimmer.trimImage(picture(), ImageTrimmer.TRIM_NONE).getWidth());
		try {
			// 16 is not an accepted combination of side flags, so it is rejected.
			trimmer.trimImage(picture(), 16);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void writerAndLoaderRoundTripEachFormat() throws Exception {
		ImageWriter writer = new ImageWriter();
		ImageLoader loader = new ImageLoader();
		ImageReaderFactory readers = new ImageReaderFactory();
		// The name picks the JPEG writer overload: a uses the short form, while b and c pass
		// quality 0.8 with the last argument false and true.
		for (String name : new String[] {"a.png", "a.gif", "a.jpg", "b.jpg", "c.jpg"}) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (name.endsWith("png")) {
				writer.writePNG(picture(), out);
			} else if (name.endsWith("gif")) {
				writer.writeGIF(picture(), out);
			} else if (name.startsWith("a")) {
				writer.writeJPG(picture(), out);
			} else {
				writer.writeJPG(picture(), out, 0.8f, name.startsWith("c"));
			}
			byte[] bytes = out.toByteArray();
			// getImageDimensions reads the size straight from the encoded bytes, before any reader
			// is chosen.
			assertEquals(name, new Dimension(40, 30), loader.getImageDimensions(new ByteArrayInputStream(bytes)));
			BufferedImage image = loader.getImage(new ByteArrayInputStream(bytes),
					readers.getImageReader(readers.getExtension(name)));
			assertEquals(name, 40, image.getWidth());
			// Only the top four bits of the red channel are compared, so JPEG's lossy colours
			// still match at (20,10) inside the red block.
			assertEquals(name, Color.RED.getRGB() >> 16 & 0xf0, image.getRGB(20, 10) >> 16 & 0xf0);
		}
		try {
			// A quality above 1 is rejected.
			writer.writeJPG(picture(), new ByteArrayOutputStream(), 1.5f, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// A null stream gives a null image instead of an exception.
		assertNull(loader.getImage(null, readers.getImageReader("png")));
	}

	@Test
	public void resamplerComputesDimensions() {
		// These calls only compute sizes, so no directory is given.
		ImageResampler resampler = new ImageResampler(null);
		// 333 by 100 scaled to width 100 keeps the ratio: 100 x 100 / 333 is about 30.
		BufferedImage scaled = resampler.resampleImage(new BufferedImage(333, 100, BufferedImage.TYPE_INT_RGB), 100);
		assertEquals(new Dimension(100, 30), new Dimension(scaled.getWidth(), scaled.getHeight()));
		// Only a height of 150 is given, so the width follows from the 4:3 ratio as 200.
		assertEquals(new Dimension(200, 150), resampler.getScaledDimensions(400, 300, null, 150));
		// Max dimensions fit inside 200 by 200 (800 by 400 becomes 200 by 100); min dimensions
		// cover it (400 by 200).
		assertEquals(new Dimension(200, 100), resampler.getMaxDimensions(800, 400, 200, 200));
		assertEquals(new Dimension(400, 200), resampler.getMinDimensions(800, 400, 200, 200));
		// The crop is centred on the covering size: 400 by 200 gives an x offset of (400 - 200) /
		// 2 = 100, and for 400 by 800 the covering 200 by 400 gives a y offset of 100.
		assertEquals("200x200+100+0", resampler.getCropGeometry(800, 400, 200, 200, "center").toString());
		assertEquals("200x200+0+100", resampler.getCropGeometry(400, 800, 200, 200, "center").toString());
		// A gravity of "top" gives no crop here.
		assertNull(resampler.getCropGeometry(800, 400, 200, 200, "top"));
	}

	@Test
	public void resamplerScalesAFileThroughConvert() throws Exception {
		File source = tmp.newFile("in.jpg");
		File dest = new File(tmp.getRoot(), "out.png");
		BufferedImage grey = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = grey.createGraphics();
		g.setColor(Color.GRAY);
		g.fillRect(0, 0, 40, 30);
		g.dispose();
		ImageIO.write(grey, "jpg", source);
		// The 40 by 30 JPEG is scaled to 20 by 15 and then cut by the Geometry, giving the 10 by
		// 10 PNG checked below.
		new ImageResampler("/usr/bin").resampleImage(source, dest, 20, 15, "png", 0.8f, true, new Geometry(10, 10, 5, 0));
		BufferedImage image = ImageIO.read(dest);
		assertEquals(10, image.getWidth());
		assertEquals(10, image.getHeight());
		// a mid-grey keeps its value
		assertEquals(128, image.getRaster().getSample(5, 5, 0), 3);
	}

	@Test
	public void spriteStacksImagesAndSkipsEmptyOnes() {
		Sprite sprite = new Sprite();
		sprite.addImage(new Visual(null, "image/png", 10, 20), "a");
		sprite.addImage(new Visual(null, "image/png", 10, 0), "empty");
		sprite.addImage(new Visual(null, "image/png", 10, 30), "b");
		sprite.addImage(new Visual(null, "image/png", 10, 5), "c");
		// The zero-height image is dropped, so three of the four remain, in the order they were
		// added.
		assertEquals(3, sprite.getImages().size());
		assertEquals("b", sprite.getImages().get(1).getName());
		assertEquals(Integer.valueOf(0), sprite.getImages().get(0).getBackgroundPosition());
		// Each image sits below the earlier ones, so its offset is minus the sum of the heights
		// above it: 0, -20, then -(20 + 30) = -50.
		assertEquals(Integer.valueOf(-20), sprite.getImages().get(1).getBackgroundPosition());
		assertEquals(Integer.valueOf(-50), sprite.getImages().get(2).getBackgroundPosition());
	}
}
