/*
 * Same four unparsed coordinate strings as the other coordinate holders.
 */
package app.address.model;

public class LegalDongCoord {


    public String strLat;
    public String strLon;
    public String strLatEntr;
    public String strLonEntr;

    public LegalDongCoord() {
    }
}
