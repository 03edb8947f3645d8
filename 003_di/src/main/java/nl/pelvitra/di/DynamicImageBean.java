/*
 * Holds the settings for one generated image: directory, name, output type, trim value,
 * transparent colour and SVG text. getUri builds the image's path from the directory, the escaped
 * name and the output type as file extension. The name is escaped by getEscapedVisualName.
 */
package nl.pelvitra.di;

import java.awt.Color;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DynamicImageBean implements Serializable
{
    private static final long serialVersionUID = -847743589021233917L;

    private String visual_dir;
    private String visual_name;
    /**
     * Defaults to "jpg" and is used as the file extension in getUri.
     */
    private String output_type = "jpg";
    private Integer trimValue;
    private Color transparentColor;
    private String svg;

    public String getVisual_name()
    {
        return visual_name;
    }

    public void setVisual_name(String image_name)
    {
        this.visual_name = image_name;
    }

    public String getVisual_dir()
    {
        return visual_dir;
    }

    public void setVisual_dir(String visual_dir)
    {
        this.visual_dir = visual_dir;
    }

    public String getUri()
    {
        // For example, directory "img" and name "a b" give "/img/a_b.jpg".
        return "/" + getVisual_dir() + "/" + getEscapedVisualName() + "." + output_type;
    }

    public String getSvg()
    {
        return svg;
    }

    public void setSvg(String svg)
    {
        this.svg = svg;
    }

    public String getOutput_type()
    {
        return output_type;
    }

    public void setOutput_type(String output_type)
    {
        this.output_type = output_type;
    }

    /**
     * URL encode the visual name (for use in URLs).
     * Spaces become underscores and the percent signs of encoded
     * characters become the letter x.
     *
     * @return The URL encoded name with '+' replaced by underscores and '%' by the letter x
     */
    public String getEscapedVisualName()
    {
        try
        {
            String escapedName = URLEncoder.encode(this.visual_name, "UTF-8");
            // URL encoding turns spaces into '+', so "a b" becomes "a+b" and then "a_b". An
            // encoded character such as "%2F" becomes "x2F".
            escapedName = escapedName.replaceAll("[\\+]", "_");
            escapedName = escapedName.replaceAll("%", "x");
            return escapedName;
        }
        catch (UnsupportedEncodingException ex)
        {
            // The JVM must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException("UTF-8 not supported", ex);
        }
    }

    public Integer getTrimValue()
    {
        return trimValue;
    }

    public void setTrimValue(Integer trimValue)
    {
        this.trimValue = trimValue;
    }

    public Color getTransparentColor()
    {
        return transparentColor;
    }

    public void setTransparentColor(Color transparentColor)
    {
        this.transparentColor = transparentColor;
    }
}
