/*
 * Converts one point from WGS84 to Bessel and back, in place. Each axis must first move by more
 * than 1000 and less than 10000 units, then return to within 20 units of where it started.
 */
package geo.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core2.Point2;
import org.junit.Test;

public class CoordinateConverterTest {

    @Test
    public void wgs84ToBesselShiftsByTheDatumAndComesBack() {
        CoordinateConverter converter = new CoordinateConverter();
        Point2 pos = new Point2(126978000, 37566500);

        converter.WGS84ToBessel(pos);
        // The Tokyo datum lies a few hundred metres off WGS84 in Korea.
        assertTrue(Math.abs(pos.nPosX - 126978000) > 1000 && Math.abs(pos.nPosX - 126978000) < 10000);
        assertTrue(Math.abs(pos.nPosY - 37566500) > 1000 && Math.abs(pos.nPosY - 37566500) < 10000);

        converter.BesselToWGS84(pos);
        assertEquals(126978000, pos.nPosX, 20);
        assertEquals(37566500, pos.nPosY, 20);
    }
}
