/*
 * Shows a gladiator as a 7x7 grid scaled to the canvas, drawing the grid lines and then filling
 * each set cell. init must supply the gladiator before the first paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Rajz extends Canvas {
    Gladiator g;
    /**
     * Integer division. With a width of 240, cells are 34 pixels wide and the grid ends at 238.
     */
    int deltax = getWidth() / 7;
    int deltay = getHeight() / 7;


    public void init(Gladiator g) {
        this.g = g;
    }

    public void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0, 0, 0);
        for (int i = 0; i <= 7; i++) {
            g.drawLine(i * deltax, 0, i * deltax, 7 * deltay);
        }

        for (int j = 0; j <= 7; j++) {
            g.drawLine(0, j * deltay, 7 * deltax, j * deltay);
        }

        for (int j = 0; j < 7; j++) {
            for (int i = 0; i < 7; i++) {
                if (this.g.getElement(i, j)) g.fillRect(i * deltax, j * deltay, deltax, deltay);
            }
        }

    }

}
