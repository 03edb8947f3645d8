/*
 * A Visual that stacks images vertically and gives each one a background position. The position is
 * a vertical offset worked out from the image added before it, so the order of addImage calls sets
 * the layout.
 */
package nl.pelvitra.di;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Sprite extends Visual
{
    private List<SpriteImage> images;

    public Sprite(final File file, final String mimeType, final int width, final int height, final String uri, final List<SpriteImage> images)
    {
        super(file, mimeType, width, height, uri);
        this.images = images;
    }

    public Sprite()
    {
        this.images = new ArrayList<SpriteImage>();
    }

    public void addImage(final Visual visual, final String name)
    {
        // Images with a height of 0 or less are skipped and get no position.
        if (visual.getHeight() > 0)
        {
            int backgroundPosition = 0;
            if (this.images.size() > 0)
            {
                final SpriteImage lastImage = images.get(this.images.size() - 1);
                // The first image sits at 0. After a 20-pixel image the next sits at -20, and
                // after a further 30-pixel image the next sits at -50.
                backgroundPosition = lastImage.getBackgroundPosition() - lastImage.getVisual().getHeight();
            }
            this.images.add(new SpriteImage(visual, name, backgroundPosition));
        }
    }

    public List<SpriteImage> getImages()
    {
        return images;
    }
}
