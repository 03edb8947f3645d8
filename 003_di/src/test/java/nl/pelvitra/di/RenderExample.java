package nl.pelvitra.di;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import nl.pelvitra.di.service.DynamicImageRenderer;
import nl.pelvitra.di.service.ServiceFactory;

/**
 * Example: renders the SVG file given as the first argument to PNG, JPEG and GIF in the folder
 * "out" beside it (or under the folder given as the second argument), and prints each output
 * path with its pixel size.
 */
public class RenderExample {

	public static void main(String[] args) throws Exception {
		File svg = new File(args[0]).getAbsoluteFile();
		File outputdir = (args.length > 1) ? new File(args[1]) : svg.getParentFile();
		DynamicImageBean bean = new DynamicImageBean();
		bean.setVisual_dir("out");
		bean.setVisual_name(svg.getName().replaceFirst("\\.svg$", ""));
		bean.setSvg(new String(Files.readAllBytes(svg.toPath()), "UTF-8"));
		for (String type : new String[] {"png", "jpg", "gif"}) {
			bean.setOutput_type(type);
			DynamicImageRenderer renderer = ServiceFactory.getDynamicImageRenderer(bean, outputdir);
			if (!renderer.render()) {
				System.out.println("could not render " + type);
				continue;
			}
			BufferedImage image = ImageIO.read(renderer.getOutputFile());
			System.out.println(renderer.getOutputFile() + " " + image.getWidth() + "x" + image.getHeight());
		}
	}
}
