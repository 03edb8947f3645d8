/*
 * Static factory that builds a DynamicImageRenderer for one bean and output directory.
 */
package nl.pelvitra.di.service;

import java.io.File;

import nl.pelvitra.di.DynamicImageBean;

public class ServiceFactory {

	public static DynamicImageRenderer getDynamicImageRenderer(DynamicImageBean di, File outputdir) {
		return new DynamicImageRenderer(di, outputdir);
	}
}
