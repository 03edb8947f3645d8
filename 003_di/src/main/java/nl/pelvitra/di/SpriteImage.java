/*
 * Pairs a Visual with a name and its background position inside a Sprite. Sprite.addImage sets the
 * position and reads it back to place the next image. The class holds data only.
 */
package nl.pelvitra.di;

public class SpriteImage
{
    private Visual visual;
    private String name;
    private Integer backgroundPosition;
    
    public SpriteImage()
    {
    }

    public SpriteImage(final Visual visual, final String name, final Integer backgroundPosition)
    {
        this.visual = visual;
        this.name = name;
        this.backgroundPosition = backgroundPosition;
    }

    public Integer getBackgroundPosition()
    {
        return backgroundPosition;
    }

    public void setBackgroundPosition(Integer backgroundPosition)
    {
        this.backgroundPosition = backgroundPosition;
    }

    public Visual getVisual()
    {
        return visual;
    }

    public void setVisual(Visual visual)
    {
        this.visual = visual;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
