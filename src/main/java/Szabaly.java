import javax.microedition.lcdui.Graphics;

public interface Szabaly {
    //visszatérési érték:
    // 0, ha mindkét gladi bent van
    // 1, ha csak az elson van gladi
    // 2, ha csak a masodikon van gladi

    int ujErtek(Arena a, int xmeret, int ymeret, Graphics g, int vegex, int vegey, int cellax, int cellay);

}
