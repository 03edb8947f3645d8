package nl.pelvitra.di.resample;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import nl.pelvitra.di.Geometry;

import org.apache.log4j.Logger;
import org.im4java.core.ConvertCmd;
import org.im4java.core.IMOperation;
import org.im4java.process.ProcessStarter;

/**
 * Scales images in memory with AWT, or on disk by running ImageMagick's convert through im4java.
 */
public class ImageResampler
{
    /**
     * Set the path to the convert command so ImageResampler can find the
     * command.
     *
     * @param convertDir
     *            Directory where the convert command can be found.
     */
    public ImageResampler(final String convertDir)
    {
        // The search path is process-wide, so the last instance built with a non-null dir sets it
        // for all instances; null keeps the current path.
        if (convertDir != null)
        {
            ProcessStarter.setGlobalSearchPath(convertDir);
        }
    }

    /**
     * Height follows the aspect ratio and is truncated: 333x100 scaled to width 100 gives 30.03,
     * which becomes 30.
     */
    public BufferedImage resampleImage(final BufferedImage image, final int width)
    {
        final Dimension newDimensions = getScaledDimensions(image.getWidth(), image.getHeight(), width);
        final Integer newHeight = Double.valueOf(newDimensions.getHeight()).intValue();

        return resampleImage(image, width, newHeight);
    }

    public BufferedImage resampleImage(final BufferedImage image, final int width, final int height)
    {
        return resampleImage(image, width, height, Image.SCALE_AREA_AVERAGING);
    }

    public BufferedImage resampleImage(final BufferedImage image, final int width, final int height, final int scaleMode)
    {
        // TYPE_INT_RGB has no alpha channel, so any transparency in the source is lost.
        final BufferedImage scaledBI = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = scaledBI.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.drawImage(image.getScaledInstance(width, height, scaleMode), 0, 0, width, height, null);
        g.dispose();

        return scaledBI;
    }

    /**
     * Calculate the dimensions as they would be if they were scaled to the
     * specified width. Returns a Dimension object.
     *
     * @param width
     *            The original width of the image
     * @param height
     *            The original height of the image
     * @param newWidth
     *            The desired new width
     * @return Dimension object with newly calculated dimensions
     */
    public Dimension getScaledDimensions(final int width, final int height, final Integer newWidth)
    {
        return getScaledDimensions(width, height, newWidth, null);
    }

    /**
     * Calculate the dimensions of the image if it were to be scaled to the
     * specified width or height. If both are specified, return exactly those
     * dimensions.
     *
     * @param width
     *            The original width of the image
     * @param height
     *            The original height of the image
     * @param newWidth
     *            The desired new width
     * @param newHeight
     *            The desired new height
     * @return Dimension object with newly calculated dimensions
     */
    public Dimension getScaledDimensions(final int width, final int height, final Integer newWidth,
            final Integer newHeight)
    {
        // If only one target side is given, the other follows the ratio: 400x300 with newHeight
        // 150 gives 200x150. If the original side needed as divisor is 0, the result is 0x0.
        final Double orgWidth = Integer.valueOf(width).doubleValue();
        final Double orgHeight = Integer.valueOf(height).doubleValue();

        Double tmpWidth = 0.0;
        Double tmpHeight = 0.0;

        if (newWidth != null && newHeight != null)
        {
            tmpWidth = newWidth.doubleValue();
            tmpHeight = newHeight.doubleValue();
        }
        else if (newWidth == null && newHeight == null)
        {
            tmpWidth = orgWidth.doubleValue();
            tmpHeight = orgHeight.doubleValue();
        }
        else if (newWidth == null && orgHeight > 0)
        {
            tmpWidth = (newHeight * orgWidth) / orgHeight;
            tmpHeight = newHeight.doubleValue();
        }
        else if (newHeight == null && orgWidth > 0)
        {
            tmpWidth = newWidth.doubleValue();
            tmpHeight = (newWidth * orgHeight) / orgWidth;
        }

        // intValue truncates rather than rounds, so 199.9 becomes 199.
        return new Dimension(tmpWidth.intValue(), tmpHeight.intValue());
    }

    /**
     * Get largest dimensions to scale the image to, that still fit inside the
     * specified box.
     *
     * @param width
     *            Width of the original image
     * @param height
     *            Height of the original image
     * @param maxWidth
     *            Maximum allowed width of the image
     * @param maxHeight
     *            Maximum allowed height of the image
     * @return Dimension object with new dimensions or null, if width or
     *         height are <= 0
     */
    public Dimension getMaxDimensions(final int width, final int height, final int maxWidth,
            final int maxHeight)
    {
        Dimension maxDimensions = null;

        // Aspect ratios are compared: a source wider than the box is pinned to maxWidth. 800x400
        // in 200x200 gives 200x100. Dimension.setSize(double, double) rounds fractions up.
        if (width > 0 && height > 0)
        {
            final Double orgWidth = Integer.valueOf(width).doubleValue();
            final Double orgHeight = Integer.valueOf(height).doubleValue();
            final Double mWidth = Integer.valueOf(maxWidth).doubleValue();
            final Double mHeight = Integer.valueOf(maxHeight).doubleValue();

            maxDimensions = new Dimension();

            if (orgWidth/orgHeight > mWidth/mHeight)
            {
                maxDimensions.setSize(mWidth, mWidth * orgHeight / orgWidth);
            }
            else
            {
                maxDimensions.setSize(orgWidth * mHeight / orgHeight, mHeight);
            }
        }

        return maxDimensions;
    }

    /**
     * Get smallest dimensions to scale the image to, that still cover the
     * specified box. Returns null if currentWidth or currentHeight are <= 0.
     */
    public Dimension getMinDimensions(final int currentWidth, final int currentHeight, final int boxWidth,
            final int boxHeight)
    {
        Dimension minDimensions = null;

        if (currentWidth > 0 && currentHeight > 0)
        {
            final Double orgWidth = Integer.valueOf(currentWidth).doubleValue();
            final Double orgHeight = Integer.valueOf(currentHeight).doubleValue();
            final Double mWidth = Integer.valueOf(boxWidth).doubleValue();
            final Double mHeight = Integer.valueOf(boxHeight).doubleValue();

            minDimensions = new Dimension();


            // The opposite of getMaxDimensions: a wider source is pinned to the box height and
            // overflows in width. 800x400 for box 200x200 gives 400x200.
            if (orgWidth/orgHeight > mWidth/mHeight)
            {
                minDimensions.setSize(orgWidth * mHeight / orgHeight, boxHeight);
            }
            else
            {
                minDimensions.setSize(boxWidth, orgHeight * mWidth / orgWidth);
            }
        }

        return minDimensions;
    }

    /**
     * Only "center" is handled; any other value returns null. A null crop or box side throws, and
     * the current sizes must be positive in the center branch.
     */
    public Geometry getCropGeometry(final int currentWidth, final int currentHeight, final Integer boxWidth,
            final Integer boxHeight, final String crop)
    {
        Geometry geometry = null;

        final Dimension targetDimensions = getMinDimensions(currentWidth, currentHeight, boxWidth, boxHeight);
        if (crop.equals("center"))
        {
            final Double orgWidth = Integer.valueOf(currentWidth).doubleValue();
            final Double orgHeight = Integer.valueOf(currentHeight).doubleValue();
            final Double mWidth = boxWidth.doubleValue();
            final Double mHeight = boxHeight.doubleValue();

            // Must use the same ratio test as getMinDimensions, so the offset lands on the axis
            // that overflows. 800x400 into 200x200 gives target 400x200 and geometry
            // "200x200+100+0".
            if (orgWidth/orgHeight > mWidth/mHeight)
            {
                final Double halfExtraWidth = (targetDimensions.getWidth() - mWidth) / 2;
                geometry = new Geometry(boxWidth, boxHeight, halfExtraWidth.intValue(), 0);
            }
            else
            {
                final Double halfExtraHeight = (targetDimensions.getHeight() - mHeight) / 2;
                geometry = new Geometry(boxWidth, boxHeight, 0, halfExtraHeight.intValue());
            }
        }

        return geometry;
    }

    /**
     * Resize a (jpg) image to the width and height specified. The result is
     * stored in dest.
     *
     * @param source
     *            Source file
     * @param dest
     *            Destination file
     * @param newWidth
     *            Width of the new image
     * @param newHeight
     *            Height of the new image
     * @param outputType
     *            String with output type (not used)
     * @param quality
     *            Quality from 0.0 to 1.0 (null = default setting)
     * @param progressive
     *            Whether to make a progressive image (jpg only)
     * @param crop
     *            Geometry to crop the thumbnail to (null = no cropping)
     */
    public void resampleImage(final File source, final File dest, final int newWidth, final int newHeight, final String outputType,
            final Float quality, final Boolean progressive, final Geometry crop)
    {
        final Logger logger = Logger.getLogger(this.getClass());

        logger.debug("Resampling " + source.getAbsolutePath() + " to " + newWidth + "x" + newHeight);

        final ConvertCmd cmd = new ConvertCmd();
        final IMOperation op = new IMOperation();
        // Convert options are position-sensitive: settings come before -thumbnail, the crop after
        // it applies to the scaled image, and the output file goes last.
        op.addImage(source.getAbsolutePath());

        // Set the colorspace
        op.colorspace("sRGB");

        // Depth
        op.depth(8);

        // Image quality argument
        if (quality != null)
        {
            // Maps the 0.0–1.0 range to convert's 0–100 scale: 0.85 gives 85.
            op.quality((double)quality * 100);
        }

        // Progressive loading (jpg only)
        if (progressive != null && progressive.equals(true))
        {
            op.interlace("plane");
        }
        // Removes profiles and comments from the output.
        op.strip();

        op.thumbnail(newWidth, newHeight);

        if (crop != null)
        {
            // Offsets are measured on the thumbnailed image. All four Geometry fields must be
            // non-null, or unboxing throws.
            op.crop(crop.getWidth(), crop.getHeight(), crop.getOffsetX(), crop.getOffsetY());
        }

        op.addImage(dest.getAbsolutePath());

        try
        {
            cmd.run(op);
        }
        catch (Exception e)
        {
            // Failures are only logged and the caller gets no exception, so check that dest exists
            // afterwards.
            logger.error("Could not resample image", e);
        }
    }
}
