import javax.microedition.lcdui.Graphics;

/**
 * Reads only the get grid and writes only the set grid, so every cell is judged on the previous
 * generation.
 */
public class ElsoSzabaly implements Szabaly {
    public int ujErtek(Arena a, int xmeret, int ymeret, Graphics g, int vegex, int vegey, int cellax, int cellay) {
        int[][] getarena = a.getGetArena();
        int[][] setarena = a.getSetArena();

        boolean vanelso = false;
        boolean vanmasodik = false;
        int nx;
        int ny;

        for (int y = 0; y < ymeret; y++) {
            for (int x = 0; x < xmeret; x++) {
                //A környező cellák súlyozott összesítése (8 szomszéd és 8 kettővel távolabbi cella)
                ny = y + ymeret;
                // Adding the size keeps the index non-negative for offsets down to -2, which needs
                // at least 2 rows and 2 columns.
                nx = x + xmeret;
                //koröző cellák összesítése kis négyzetből
                int m11 = getarena[(ny - 1) % ymeret][(nx - 1) % xmeret];  //bal-fent
                int m12 = getarena[(ny - 1) % ymeret][nx % xmeret];        //fent
                int m13 = getarena[(ny - 1) % ymeret][(nx + 1) % xmeret];  //jobb-fent
                int m21 = getarena[(ny) % ymeret][(nx - 1) % xmeret];        //bal
                int m22 = getarena[(ny) % ymeret][(nx) % xmeret];            //itt vagyunk
                int m23 = getarena[(ny) % ymeret][(nx + 1) % xmeret];        //jobb
                int m31 = getarena[(ny + 1) % ymeret][(nx - 1) % xmeret];  //bal-lent
                int m32 = getarena[(ny + 1) % ymeret][(nx) % xmeret];        //lenn
                int m33 = getarena[(ny + 1) % ymeret][(nx + 1) % xmeret];  //jobb-lent
                //Összesítés egy nagy négyzetből a szélein
                int n11 = getarena[(ny - 2) % ymeret][(nx - 2) % xmeret];
                int n12 = getarena[(ny - 2) % ymeret][(nx) % xmeret];//fent
                int n13 = getarena[(ny - 2) % ymeret][(nx + 2) % xmeret];
                int n21 = getarena[(ny) % ymeret][(nx - 2) % xmeret];//bal
                int n23 = getarena[(ny) % ymeret][(nx + 2) % xmeret];//jobb
                int n31 = getarena[(ny + 2) % ymeret][(nx - 2) % xmeret];
                int n32 = getarena[(ny + 2) % ymeret][(nx) % xmeret];//lent
                int n33 = getarena[(ny + 2) % ymeret][(nx + 2) % xmeret];

                // The first side counts -1 and the second +1, so a negative sum favours the first.
                // Maximum magnitude is 10 from the outer ring plus 22 from the inner ring, 32 in
                // all.
                int osszeg = (n11 + n12 + n13 + 2 * n21 + 2 * n23 + n31 + n32 + n33) //a legkülsők
                        + (3 * m11 + 2 * m12 + 3 * m13 + 3 * m21 + 3 * m23 + 3 * m31 + 2 * m32 + 3 * m33); //a körülvevőek
                int absz = osszeg;
                if (absz < 0) absz *= -1; //abszulát érték

                int uj = 0; //ez lesz az új érték a pontban
                //m22 a saját cellánk, ami alapján döntünk 
                switch (m22) {
                    // First-side cell: it empties when nearly balanced or when the sum drops below
                    // -15, and goes to the second side when the sum is 2 or more.
                    case -1: {
                        if (absz < 2) uj = 0;
                        else if (osszeg < 2) {
                            if (osszeg < -15) uj = 0;
                            else uj = -1;
                        } else uj = 1;
                        break;
                    }
                    case 0: {
                        // An empty cell needs a sum magnitude of at least 4 to be born; the sign
                        // picks the owner.
                        if (absz < 4) uj = 0;
                        else {
                            if (osszeg < 0) uj = -1;
                            else uj = 1;
                        }
                        break;
                    }
                    case 1: {
                        // This mirrors the first-side case: the cell empties above 15 and goes to
                        // the first side at -2 or below.
                        if (absz < 2) uj = 0;
                        else {

                            if (osszeg <= -2) uj = -1;
                            else if (osszeg > 15) uj = 0;
                            else uj = 1;
                        }
                        break;
                    }
                }
                //megnézni hogy az új verzió miatt akik eddig éltek azok mind meghaltak-e -> vesztettek-e
                if (uj == -1) vanelso = true;
                else if (uj == 1) vanmasodik = true;
                setarena[(ny) % ymeret][(nx) % xmeret] = uj; //beállítom az új értéket az új arénába
            }
        }

        // If neither side has cells left, this still reports 2.
        if (vanelso && vanmasodik) return 0; //mindkettő bent van
        else if (vanelso) return 1; //csak az első
        else return 2; //csak a második
    }
}
