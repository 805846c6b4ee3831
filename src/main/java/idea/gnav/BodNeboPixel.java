package idea.gnav;

/** Bod sítě v metrech (x na východ, y na sever), nebo pixel mapy */
public class BodNeboPixel
{
    int x;
    int y;

    public BodNeboPixel(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
