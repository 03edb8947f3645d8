/*
 * Holds an optional width, height and x/y offset and formats them as a "WxH+X+Y" geometry string.
 * Each field is an Integer and stays null when not set. toString prints only the parts that are
 * set.
 */
package nl.pelvitra.di;

public class Geometry
{
    private Integer width;
    private Integer height;
    private Integer offsetX;
    private Integer offsetY;

    public Geometry()
    {
        super();
    }

    public Geometry(final Integer width, final Integer height)
    {
        this.width = width;
        this.height = height;
    }

    public Geometry(final Integer width, final Integer height, final Integer offsetX, final Integer offsetY)
    {
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public Integer getWidth()
    {
        return width;
    }

    public void setWidth(Integer width)
    {
        this.width = width;
    }

    public Integer getHeight()
    {
        return height;
    }

    public void setHeight(Integer height)
    {
        this.height = height;
    }

    public Integer getOffsetX()
    {
        return offsetX;
    }

    public void setOffsetX(Integer offsetX)
    {
        this.offsetX = offsetX;
    }

    public Integer getOffsetY()
    {
        return offsetY;
    }

    public void setOffsetY(Integer offsetY)
    {
        this.offsetY = offsetY;
    }

    /**
     * Non-negative values get a '+', and negative values keep their own '-'. For example, (5, -3)
     * gives "+5-3" and (0, 0) gives "+0+0".
     */
    protected String getOffsetString(final int offsetX, final int offsetY)
    {
        final StringBuilder sb = new StringBuilder();
        if (offsetX > -1)
        {
            sb.append("+");
        }
        sb.append(offsetX);
        if (offsetY > -1)
        {
            sb.append("+");
        }
        sb.append(offsetY);
        return sb.toString();
    }

    @Override
    public String toString()
    {
        // Width 100, height 50 and offsets 10 and 0 give "100x50+10+0". Width alone gives "100".
        // Without a width the result is "", even when other fields are set. Offsets appear only
        // when both are set, so unboxing them below is safe.
        if (width != null)
        {
            if (height != null)
            {
                if (offsetX != null && offsetY != null)
                {
                    return width.toString() + "x" + height.toString() + getOffsetString(offsetX, offsetY);
                }
                else
                {
                    return width.toString() + "x" + height.toString();
                }
            }
            else
            {
                return width.toString();
            }
        }
        else
        {
            return "";
        }
    }
}
