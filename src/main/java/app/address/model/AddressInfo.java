/*
 * Plain mutable holder for one address record: every field is a public string except three
 * coordinate objects, and nothing here parses, validates or fills them, so callers assign and read
 * the fields directly.
 */
package app.address.model;

public class AddressInfo {

    public String strAddressType;
    public String strRoadAddressKey;
    public String strAddressKey;
    public String strRoadName;
    public String strFullAddress;
    public String strCity_do;
    public String strGu_gun;
    public String strEup_myun;
    public String strAdminDong;
    public String strRi;
    public String strBuildingIndex;
    public String strBunji;
    public String strMappingDistance;
    public String strBuildingName;
    public String strLegalDongCode;
    public String strAdminDongCode;
    public String strLegalDong;
    public String strRoadCode;
    public LegalDongCoord legalDongCoord;
    public RoadCoord roadCoord;
    public AdminDongCoord adminDongCoord;

    public AddressInfo() {
    }
}
