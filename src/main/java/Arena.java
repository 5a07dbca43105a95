/*
 * Holds the two-player board as two equal int grids used in turn: one is read while the next
 * generation is written into the other, and elsoarena picks which. Cells hold 0 for empty, -1 for
 * the first gladiator and 1 for the second. init clears the board and stamps both gladiators, next
 * lets a Szabaly compute one generation and swaps the grids, and win counts cells in the grid now
 * being read.
 */
import javax.microedition.lcdui.Graphics;

public class Arena {
    int xmeret;
    int ymeret;
    int[][] arena1;
    int[][] arena2;
    boolean elsoarena; //hogy éppen melyik arenaba számolom

    public Arena(int x, int y) {
        this.xmeret = x;
        this.ymeret = y;
        this.arena1 = new int[y][];
        this.arena2 = new int[y][];
        for (int i = 0; i < y; i++) {
            this.arena1[i] = new int[x];
            this.arena2[i] = new int[x];

        }
    }

    /**
     * Coordinates wrap around the edges. With xmeret 40, x = -1 reads column 39 and x = 40 reads
     * column 0. Values below -xmeret stay negative after the modulo.
     */
    int getElement(int x, int y) {
        if (elsoarena) return arena1[(y + ymeret) % ymeret][(x + xmeret) % xmeret];
        else return arena2[(y + ymeret) % ymeret][(x + xmeret) % xmeret];

    }

    int[][] getGetArena() {
        if (elsoarena) return arena1;
        else return arena2;
    }

    int[][] getSetArena() {
        if (elsoarena) return arena2;
        else return arena1;
    }


    /**
     * setElement writes the grid that getElement does not read. The flag is cleared first so that
     * the stamps land in arena1, and then set so that arena1 becomes the grid that is read next.
     */
    void init(Gladiator g1, Gladiator g2, int randomx1, int randomy1, int randomx2, int randomy2) {
        elsoarena = false; //elsőarenaba számol

        for (int y = 0; y < ymeret; y++) {
            for (int x = 0; x < xmeret; x++) {
                setElement(x, y, 0);
            }
        }

        for (int y = 0; y < g1.ymeret; y++) {
            for (int x = 0; x < g1.xmeret; x++) {
                if (g1.getElement(x, y)) setElement(x + randomx1, y + randomy1, -1);
            }
        }

        // With xmeret 40 and two 7-wide gladiators, startx is (40 - 7 + 7) / 2 = 20, so the second
        // gladiator starts mid-board, shifted by randomx2.
        int startx = (xmeret - g2.xmeret + g1.xmeret) / 2;
        for (int y = 0; y < g2.ymeret; y++) {
            for (int x = startx; x < startx + g2.xmeret; x++) {
                if (g2.getElement(x - startx, y)) setElement(x + randomx2, y + randomy2, 1);
            }
        }
        elsoarena = true; //2. arenaba számol
    }

    // Ha vissza 0, akkor mindkét gladi bent van

    int next(Szabaly sz, Graphics g, int vegex, int vegey, int cellax, int cellay) {
        boolean vanelso = false;
        boolean vanmasodik = false;
        int vissza = sz.ujErtek(this, xmeret, ymeret, g, vegex, vegey, cellax, cellay);
        if (vissza == 0) {
            vanelso = true;
            vanmasodik = true;
        } else if (vissza == 1) vanelso = true;
        else if (vissza == 2) vanmasodik = true;
        // The swap must come after ujErtek so that the grid just written becomes the one
        // getElement reads.
        elsoarena = !elsoarena;
        if (vanelso && vanmasodik) return 0;
        else if (vanelso) return 1; //csak első
        else return 2; //csak 2.
    }

    void setElement(int x, int y, int ertek) {
        if (elsoarena) arena2[(y + ymeret) % ymeret][(x + xmeret) % xmeret] = ertek;
        else arena1[(y + ymeret) % ymeret][(x + xmeret) % xmeret] = ertek;
    }

    int win() {
        int elso = 0;
        int masodik = 0;
        for (int y = 0; y < ymeret; y++)
            for (int x = 0; x < xmeret; x++) {
                switch (getElement(x, y)) {
                    case -1:
                        elso++;
                        break;
                    case 1:
                        masodik++;
                        break;
                }
            }
        // Equal counts, including an empty board, give 0.
        if (elso > masodik) return 1;
        else if (masodik > elso) return 2;
        else return 0;
    }

}
