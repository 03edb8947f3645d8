/*
 * Renders one small SVG through the renderer from ServiceFactory into a temporary folder and
 * checks the files it writes. Each renderer takes a DynamicImageBean and a root directory, and
 * render writes the output under root/visual_dir. renderIfNeeded renders only when the output is
 * missing or older than the SVG file the renderer writes.
 */
package nl.pelvitra.di;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import nl.pelvitra.di.service.DynamicImageRenderer;
import nl.pelvitra.di.service.ServiceFactory;
import nl.pelvitra.di.svg.transcoder.TranscodingHints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DynamicImageRendererTest {

	static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"40\" height=\"30\">"
			+ "<rect width=\"40\" height=\"30\" fill=\"#ffffff\"/>"
			+ "<rect x=\"10\" y=\"5\" width=\"20\" height=\"10\" fill=\"#ff0000\"/></svg>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every bean trims all sides and uses white as its transparent colour; each test changes only
	 * what it needs.
	 */
	private DynamicImageBean bean(String type) {
		DynamicImageBean bean = new DynamicImageBean();
		bean.setVisual_dir("img");
		bean.setVisual_name("my logo/1");
		bean.setOutput_type(type);
		bean.setSvg(SVG);
		bean.setTrimValue(TranscodingHints.TRIM_ALL);
		bean.setTransparentColor(Color.WHITE);
		return bean;
	}

	@Test
	public void rendersEachTypeTrimmedWithTransparency() throws Exception {
		// The name "my logo/1" becomes my_logox2F1: the space turns into an underscore and the
		// slash into x2F, so the result stays a single file name.
		assertEquals("/img/my_logox2F1.png", bean("png").getUri());
		for (String type : new String[] {"png", "jpg", "gif"}) {
			DynamicImageRenderer renderer = ServiceFactory.getDynamicImageRenderer(bean(type), tmp.getRoot());
			assertTrue(renderer.render());
			File out = new File(tmp.getRoot(), "img/my_logox2F1." + type);
			assertEquals(out.getAbsolutePath(), renderer.getOutputFile().getAbsolutePath());
			BufferedImage image = ImageIO.read(out);
			// Trimming the white border of the 40 by 30 drawing leaves the 20 by 10 red block for
			// each type.
			assertEquals(type, 20, image.getWidth());
			assertEquals(type, 10, image.getHeight());
		}
	}

	@Test
	public void transparentColorBecomesTransparentInPngAndGif() throws Exception {
		for (String type : new String[] {"png", "gif"}) {
			DynamicImageBean bean = bean(type);
			// Without trimming, the full 40-pixel width stays, so the white corner pixel can be
			// checked for transparency.
			bean.setTrimValue(TranscodingHints.TRIM_NONE);
			ServiceFactory.getDynamicImageRenderer(bean, tmp.getRoot()).render();
			BufferedImage image = ImageIO.read(new File(tmp.getRoot(), "img/my_logox2F1." + type));
			assertEquals(type, 40, image.getWidth());
			assertEquals(type, 0, image.getRGB(0, 0) >>> 24);
			assertEquals(type, 255, image.getRGB(15, 8) >>> 24);
		}
	}

	@Test
	public void renderIfNeededRendersOnlyWhenOutputIsMissingOrOlder() throws Exception {
		DynamicImageRenderer renderer = ServiceFactory.getDynamicImageRenderer(bean("png"), tmp.getRoot());
		File svg = renderer.getSVGFile();
		// getSVGFile writes the bean's SVG text to disk, which gives renderIfNeeded a timestamp to
		// compare against.
		assertEquals(SVG, new String(Files.readAllBytes(svg.toPath()), "UTF-8"));
		assertTrue(renderer.renderIfNeeded());
		File out = renderer.getOutputFile();
		// With the output 10 seconds newer than the SVG, renderIfNeeded still returns true but
		// leaves the file and its time alone.
		out.setLastModified(svg.lastModified() + 10000);
		long stamp = out.lastModified();
		assertTrue(renderer.renderIfNeeded());
		assertEquals(stamp, out.lastModified());
		// An output older than the SVG forces a new render, which moves its time past the old
		// value.
		out.setLastModified(svg.lastModified() - 10000);
		assertTrue(renderer.renderIfNeeded());
		assertTrue(out.lastModified() > svg.lastModified() - 10000);
	}

	@Test
	public void brokenSvgLeavesNoOutputAndReportsFailure() throws Exception {
		DynamicImageBean bean = bean("png");
		bean.setSvg("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"40\"><rect");
		DynamicImageRenderer renderer = ServiceFactory.getDynamicImageRenderer(bean, tmp.getRoot());
		// Unfinished markup makes render return false without leaving an output file behind, and
		// renderIfNeeded reports the same failure.
		assertFalse(renderer.render());
		assertFalse(renderer.getOutputFile().exists());
		assertFalse(renderer.renderIfNeeded());
	}
}
