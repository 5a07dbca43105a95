/*
 * Lets the user edit a gladiator pattern on a grid scaled to the canvas. init copies the
 * gladiator's cells into rajz, taps toggle cells, modify writes rajz back into the same Gladiator
 * object and toString gives the pattern as a 49-character '1'/'0' string. Drawing goes through an
 * off-screen buffer.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RajzCanvas extends Canvas {
    Gladiator g;
    Image buffer = Image.createImage(getWidth(), getHeight());
    int xmeret;
    int ymeret;
    int deltax;
    int deltay;
    boolean[][] rajz; // ebben rajzolok

    /**
     * rajz must be at least 7x7, because init copies the gladiator's full 7x7 grid and toString
     * reads a fixed 7x7.
     */
    public RajzCanvas(int x, int y) {
        this.xmeret = x;
        this.ymeret = y;
        // With a width of 240 and x = 7, deltax is 34, and the pixels from 238 onward fall outside
        // the grid.
        deltax = getWidth() / x;
        deltay = getHeight() / y;
        rajz = new boolean[y][];

        for (int i = 0; i < y; i++) {
            rajz[i] = new boolean[x];
            for (int j = 0; j < x; j++) rajz[i][j] = false;
        }
    }

    public void init(Gladiator g) {
        this.g = g;
        for (int i = 0; i < g.ymeret; i++) {
            for (int j = 0; j < g.xmeret; j++) {
                rajz[i][j] = g.getElement(j, i);
            }
        }
    }

    /**
     * Requires init to have set g. Otherwise g is null.
     */
    public void modify() {
        //a rajz tömböt visszamásolja a g gladiátorba
        for (int i = 0; i < g.ymeret; i++) {
            for (int j = 0; j < g.xmeret; j++) {
                g.setElement(j, i, rajz[i][j]);
            }
        }
    }


    public void paint(Graphics g2) {
        Graphics g = buffer.getGraphics();
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0, 0, 0);

        for (int i = 0; i <= xmeret; i++) {
            g.drawLine(i * deltax, 0, i * deltax, ymeret * deltay);
        }

        for (int j = 0; j <= ymeret; j++) {
            g.drawLine(0, j * deltay, xmeret * deltax, j * deltay);
        }

        for (int j = 0; j < ymeret; j++) {
            for (int i = 0; i < xmeret; i++) {
                if (rajz[j][i]) g.fillRect(i * deltax, j * deltay, deltax, deltay);
            }
        }
        g2.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Maps a tap to a cell by integer division. With deltax 34, a tap at x = 100 hits column 2.
     * Taps past the last full cell give an index that fails the bounds check and are ignored.
     */
    public synchronized void pointerPressed(int x, int y) {
        int ujx = x / deltax;
        int ujy = y / deltay;
        if (ujx >= 0 && ujy >= 0 && ujy < rajz.length && ujx < rajz[0].length) {
            rajz[ujy][ujx] = !rajz[ujy][ujx];
            repaint();
        }
    }

    /**
     * Row-major order, which matches the Gladiator byte constructors.
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 7; x++) {
                s.append(rajz[y][x] ? "1" : "0");
            }
        }
        return s.toString();
    }
}
