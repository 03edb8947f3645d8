/*
 * Describes an image file by its File, MIME type, pixel width and height, and URI. Each
 * constructor calls the shorter one and sets more fields. Width and height stay 0 when not given,
 * and Sprite.addImage skips visuals whose height is 0 or less.
 */
package nl.pelvitra.di;

import java.io.File;

public class Visual
{
    private File file;
    private String mimeType;
    private String uri;
    private int width;
    private int height;

    public Visual()
    {
    }

    public Visual(final File file, final String mimeType)
    {
        this.file = file;
        this.mimeType = mimeType;
    }

    public Visual(final File file, final String mimeType, final int width, final int height)
    {
        this(file, mimeType);
        this.width = width;
        this.height = height;
    }

    public Visual(final File file, final String mimeType, final int width, final int height, final String uri)
    {
        this(file, mimeType, width, height);
        this.uri = uri;
    }

    public String getFileName()
    {
        // Returns the absolute path, not just the name. The file must be set, because the
        // no-argument constructor leaves it null.
        return file.getAbsolutePath();
    }

    public File getFile()
    {
        return file;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public boolean isValid()
    {
        // The checks run in order, so the length is read only for a file that exists and is
        // readable. An empty file counts as not valid.
        if (file.exists() && file.canRead() && file.length() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public int getHeight()
    {
        return height;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getWidth()
    {
        return width;
    }

    public String getUri()
    {
        return uri;
    }

    public void setUri(String uri)
    {
        this.uri = uri;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }
}
