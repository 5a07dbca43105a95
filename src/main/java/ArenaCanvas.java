/*
 * Draws the arena centred on the screen and advances it one generation on every paint. Cell size
 * and margins are fixed once in the constructor. Each paint fills an off-screen image, calls
 * Arena.next, colours each cell by its value, adds a border and copies the image to the screen in
 * a single draw.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ArenaCanvas extends Canvas {
    Arena arena;
    Szabaly szabaly;
    /**
     * Sized to the canvas when the object is created, so later size changes are not reflected.
     */
    Image buffer = Image.createImage(getWidth(), getHeight());
    int cellax;
    int cellay;
    int vegex; //Pixel amin túl nanem rajzol
    int vegey;
    int ertek;
    int startx;
    int starty;


    public ArenaCanvas(Arena a, Szabaly sz) {
        this.szabaly = sz;
        arena = a;
        // One pixel is held back for the closing border line. With width 240 and 40 columns:
        // cellax = 239/40 = 5, startx = 20, vegex = 220.
        cellax = ((getWidth() - 1) / arena.xmeret);
        cellay = ((getHeight() - 1) / arena.ymeret);
        startx = (getWidth() - (arena.xmeret * cellax)) / 2;
        starty = (getHeight() - (arena.ymeret * cellay)) / 2;
        vegex = startx + cellax * arena.xmeret;
        vegey = starty + cellay * arena.ymeret;
    }


    public void paint(Graphics g2) {
        Graphics g = buffer.getGraphics();
        g.setColor(255, 255, 255);

        g.fillRect(0, 0, getWidth(), getHeight());

        // Every repaint steps the simulation, and the step result (0 both present, 1 only first, 2
        // only second) is kept in ertek. The buffer's Graphics is passed on to the rule.
        ertek = arena.next(szabaly, g, vegex, vegey, cellax, cellay);

        // next has already flipped which grid getElement reads, so this draws the generation just
        // computed.
        for (int y = 0; y < arena.ymeret; y++)
            for (int x = 0; x < arena.xmeret; x++) {

                // Any value other than -1, 0 or 1 keeps the colour of the previous cell.
                switch (arena.getElement(x, y)) {
                    case -1:
                        g.setColor(180, 180, 180);
                        break;
                    case 0:
                        g.setColor(255, 255, 255);
                        break;
                    case 1:
                        g.setColor(0, 0, 0);
                        break;
                }

                g.fillRect(startx + x * cellax, starty + y * cellay, cellax, cellay);
            }

        g.setColor(0, 0, 0);
        g.drawLine(startx, starty, vegex, starty);
        g.drawLine(startx, vegey, vegex, vegey);
        g.drawLine(startx, starty, startx, vegey);
        g.drawLine(vegex, starty, vegex, vegey);
        // Drawing the finished buffer in one call avoids showing a half-drawn frame.
        g2.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void update(Graphics g) {
        paint(g);
    }
}
