import static org.junit.Assert.*;

import org.junit.Test;

/** ElsoSzabaly, Arena and Gladiator: what a fight rests on. */
public class SzabalyTest {
    static final String URES = "0000000000000000000000000000000000000000000000000";

    Arena arena;
    int vissza;

    /** One step from the cells given as x, y, value on an empty 10x10 grid; returns the new (5, 5). */
    int kozep(int... sejtek) {
        arena = new Arena(10, 10);
        arena.elsoarena = true;
        for (int i = 0; i < sejtek.length; i += 3) arena.arena1[sejtek[i + 1]][sejtek[i]] = sejtek[i + 2];
        vissza = new ElsoSzabaly().ujErtek(arena, 10, 10, null, 0, 0, 0, 0);
        return arena.arena2[5][5];
    }

    @Test
    public void birthNeedsFour() {
        // inner corner 3 + outer edge 1
        assertEquals(1, kozep(4, 4, 1, 5, 3, 1));
        assertEquals(-1, kozep(4, 4, -1, 5, 3, -1));
        // inner edge 2 + outer edge 1
        assertEquals(0, kozep(5, 4, 1, 5, 3, 1));
    }

    @Test
    public void changeOfSide() {
        // a first-side cell goes over at 2, stays at -2, and empties when the sum is within 1
        assertEquals(1, kozep(5, 5, -1, 5, 4, 1));
        assertEquals(-1, kozep(5, 5, -1, 5, 4, -1));
        assertEquals(0, kozep(5, 5, -1, 5, 3, 1));
        // a second-side cell goes over at -2
        assertEquals(-1, kozep(5, 5, 1, 5, 4, -1));
        assertEquals(1, kozep(5, 5, 1, 5, 4, 1));
    }

    @Test
    public void crowdedCellsEmpty() {
        // corners and the four sides of the inner ring: 3+3+3+3+3 = 15 stays, 3+3+3+3+2+2 = 16 empties
        assertEquals(-1, kozep(5, 5, -1, 4, 4, -1, 6, 4, -1, 4, 6, -1, 6, 6, -1, 4, 5, -1));
        assertEquals(0, kozep(5, 5, -1, 4, 4, -1, 6, 4, -1, 4, 6, -1, 6, 6, -1, 5, 4, -1, 5, 6, -1));
        assertEquals(1, kozep(5, 5, 1, 4, 4, 1, 6, 4, 1, 4, 6, 1, 6, 6, 1, 4, 5, 1));
        assertEquals(0, kozep(5, 5, 1, 4, 4, 1, 6, 4, 1, 4, 6, 1, 6, 6, 1, 5, 4, 1, 5, 6, 1));
    }

    @Test
    public void returnsWhichSidesAreLeft() {
        kozep(0, 0, -1, 1, 0, -1, 7, 7, 1, 8, 7, 1);
        assertEquals(0, vissza);
        kozep(0, 0, -1, 1, 0, -1);
        assertEquals(1, vissza);
        kozep(7, 7, 1, 8, 7, 1);
        assertEquals(2, vissza);
        kozep();
        assertEquals(2, vissza);
    }

    @Test
    public void neighboursWrapAround() {
        // (9, 9) is the upper-left neighbour of (0, 0) and (8, 0) lies two to its left
        kozep(9, 9, 1, 8, 0, 1);
        assertEquals(1, arena.arena2[0][0]);
    }

    @Test
    public void arenaWrapsAndInitPlaces() {
        Arena a = new Arena(ArenaMidlet.ARENA_X, ArenaMidlet.ARENA_Y);
        a.setElement(-2, -2, 1);
        assertEquals(1, a.arena1[13][28]);
        Gladiator g1 = new Gladiator("a", ("1" + URES.substring(1)).getBytes());
        Gladiator g2 = new Gladiator("b", (URES.substring(1) + "1").getBytes());
        a.init(g1, g2, 8, 8, 8, 8);
        assertEquals(0, a.getElement(28, 13));
        assertEquals(-1, a.getElement(8, 8));
        // the right one starts at column 15, so its last cell lands on (29, 14)
        assertEquals(1, a.getElement(-1, -1));
        assertEquals(0, a.win());
        a.arena1[0][0] = 1;
        assertEquals(2, a.win());
        a.arena1[0][1] = -1;
        a.arena1[0][2] = -1;
        assertEquals(1, a.win());
    }

    @Test
    public void gladiatorReadsItsOwnForm() {
        String test = "0100000" + "0000000" + "0000000" + "0001000" + "0000000" + "0000000" + "0000001";
        Gladiator g = new Gladiator("g", test.getBytes(), 7);
        assertTrue(g.getElement(1, 0));
        assertTrue(g.getElement(3, 3));
        assertFalse(g.getElement(0, 1));
        assertEquals(test, g.toString());
        assertEquals(7, g.pont);
    }
}
