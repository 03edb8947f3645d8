/*
 * Turns the SVG text of one DynamicImageBean into a raster image file under an output directory,
 * and keeps an .svg copy beside it. renderIfNeeded is the usual entry point. It calls getSVGFile,
 * which writes the .svg only when it is missing, then compares that file's timestamp with the
 * raster file from getOutputFile. It calls render only when the raster is absent or older. render
 * picks JPEG, GIF or PNG from the bean's output type and streams the result through
 * SVGStreamConvertor. Both paths use the same directory, visual dir and escaped name, so they
 * differ only by extension.
 */
package nl.pelvitra.di.service;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Date;

import nl.pelvitra.di.DynamicImageBean;
import nl.pelvitra.di.svg.SVGStreamConvertor;

import org.apache.batik.apps.rasterizer.SVGConverterException;
import org.apache.batik.transcoder.TranscoderException;

public class DynamicImageRenderer {
	private final DynamicImageBean di;
	private final File outputdir;
	
	public DynamicImageRenderer(final DynamicImageBean di, final File outputdir){
		this.outputdir = outputdir;
		this.di = di;
	}
	
	/**
	 * Returns true only if the output file exists at the end. The old file is deleted first, so an
	 * empty output type or a failed conversion yields false rather than a stale image.
	 */
	public boolean render(){
		File output = getOutputFile();
		
		if (output.exists()){
			output.delete();
		}
		
		File dir = output.getParentFile();
		if (!dir.exists()){
			if (!dir.mkdirs()){
				System.err.println("%%%% Could not load create " + dir.getAbsolutePath() + " %%%%");
				return false;
			}
		}
		
		String outputType = di.getOutput_type();
		// An empty output type skips conversion entirely; since the old file is already gone,
		// render then returns false.
		if (!outputType.equals("")){
			SVGStreamConvertor c = new SVGStreamConvertor();
			
			Integer trimValue = di.getTrimValue();
			Date time_start = new Date();
			
			OutputStream outputStream = null;
			try {
				// If the file cannot be opened, the error is printed and outputStream stays null,
				// which skips all rendering below.
				outputStream = new FileOutputStream(output);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			if (outputStream != null){
				Reader svgReader = new StringReader(di.getSvg());
				boolean rendered = false;
				try {
					// Each format accepts both a MIME name and a short suffix; any other value,
					// including "png", falls through to the PNG branch.
					if (outputType.equals("image/jpeg") || outputType.equals("jpg")){
						Float quality = new Float(0.9);
						c.renderJPG(svgReader, outputStream, trimValue, quality);
					} else if (outputType.equals("image/gif") || outputType.equals("gif")) {
						Color transparentColor = di.getTransparentColor();
						c.renderGIF(svgReader, outputStream, trimValue, transparentColor);
					} else { // png by default
						Color transparentColor = di.getTransparentColor();
						c.renderPNG(svgReader, outputStream, trimValue, transparentColor);
					}
					rendered = true;
				} catch (SVGConverterException e) {
					e.printStackTrace();
				} catch (TranscoderException e) {
					e.printStackTrace();
				}
				
				Date time_stop = new Date();
				long time_rendered = time_stop.getTime() - time_start.getTime();
				System.out.println("%%%% rendering finished in " + String.valueOf(time_rendered) + "ms. %%%%");
				
				try {
					outputStream.flush();
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A failed conversion leaves no file behind, so it is reported and rendered again.
				if (!rendered){
					output.delete();
				}
			}
		}
		
		boolean res = output.exists();
		if (res){
			System.out.println("Done rendering " + output.getAbsolutePath());
		}
		
		return res;
	}

	/**
	 * Example: outputdir /tmp/out, visual dir "a", escaped name "logo" and output type "png" give
	 * /tmp/out/a/logo.png.
	 */
	public File getOutputFile() {
		return new File(outputdir.getAbsolutePath()
				+ File.separator 
				+ di.getVisual_dir() 
				+ File.separator 
				+ di.getEscapedVisualName()
				+ "."
				+ di.getOutput_type());
	}
	
	/**
	 * Writes the .svg only when it does not exist, so an existing file is kept even if the bean's
	 * SVG text has changed since.
	 */
	public File getSVGFile(){
		File svgFile = new File(outputdir.getAbsolutePath()
				+ File.separator 
				+ di.getVisual_dir() 
				+ File.separator 
				+ di.getEscapedVisualName()
				+ ".svg");
		
		boolean needs_rebuild = false;
		
		if (!svgFile.exists())
			needs_rebuild = true;
		
		if (needs_rebuild){
			System.out.println("Rewriting SVG file");
			rebuildSVGFile(svgFile);
		}
		
		return svgFile;
	}

	private boolean rebuildSVGFile(File svgFile) {
		if (svgFile.exists()){
			svgFile.delete();
		}
		
		File dir = svgFile.getParentFile();
		if (!dir.exists()){
			if (!dir.mkdirs()){
				System.err.println("%%%% Could not load create " + dir.getAbsolutePath() + " %%%%");
				return false;
			}
		}
		
		try (OutputStream out = new FileOutputStream(svgFile)) {
			out.write(di.getSvg().getBytes("UTF-8"));
		} catch (IOException e) {
			System.err.println("%%%% Could not load write SVG file " + svgFile.getAbsolutePath() + " %%%%");
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	public boolean renderIfNeeded() {
		boolean needs_rebuild = true;
		File svgFile = getSVGFile();
		File output = getOutputFile();
		// File.lastModified gives 0 for a missing file, so if the .svg could not be written, any
		// existing output counts as current. Equal timestamps also count as current.
		if (output.exists() && output.lastModified() >= svgFile.lastModified()){
			needs_rebuild = false;
		}
		
		if (needs_rebuild){
			return render();
		}
		
		return true;
	}
}
