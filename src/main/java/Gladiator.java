/**
 * Holds a 7x7 on/off pattern with an id and a score, pont. The byte-array constructors read 49
 * bytes row by row, with index y * 7 + x, and treat only the character '1' as set. toString writes
 * the grid back in the same 49-character '1'/'0' form, so its output can be passed to those
 * constructors again. The name-only constructor starts with an empty grid and a score of 0. The
 * two-argument byte constructor leaves pont at its default of 0.
 */
public class Gladiator {
    /**
     * Always 7x7, indexed [y][x]; the size fields hold that size.
     */
    boolean[][] gladiator; // [y][x]
    String id;
    int xmeret = 7;
    int ymeret = 7;
    int pont;

    public Gladiator(String nev) {
        this.pont = 0;
        this.gladiator = new boolean[ymeret][];
        for (int i = 0; i < ymeret; i++) {
            this.gladiator[i] = new boolean[xmeret];
            for (int j = 0; j < xmeret; j++) this.gladiator[i][j] = false;
        }
        this.id = nev;
    }

    public Gladiator(String gladid, byte[] gladiator) {
        this.gladiator = new boolean[ymeret][];
        for (int i = 0; i < ymeret; i++) {
            this.gladiator[i] = new boolean[xmeret];
            for (int j = 0; j < xmeret; j++) this.gladiator[i][j] = (gladiator[(i * xmeret) + j] == '1');
        }
        this.id = gladid;
    }

    public Gladiator(String gladid, byte[] gladiator, int p) {
        this.pont = p;
        this.gladiator = new boolean[ymeret][];
        for (int i = 0; i < ymeret; i++) {
            this.gladiator[i] = new boolean[xmeret];
            for (int j = 0; j < xmeret; j++) this.gladiator[i][j] = (gladiator[(i * xmeret) + j] == '1');
        }
        this.id = gladid;
    }

    boolean getElement(int x, int y) {
        return gladiator[y][x];
    }

    void setElement(int x, int y, boolean ertek) {
        gladiator[y][x] = ertek;
    }
    public String toString(){
        StringBuffer s=new StringBuffer();
        for (int y = 0; y < ymeret; y++) {
            for (int x = 0; x < xmeret; x++) {
                s.append(getElement(x,y) ? "1" : "0");
            }
        }
        return s.toString();
    }

}
