package cn.calsaza.hncourierlibrary.business.model;

/**
 * Place sent by the page with skipAppMap and skipAppDaohang, parsed by fastjson. Coordinates stay
 * text as the page sent them; callers parse them.
 */
public class MapDataModel {

    /**
     * fastjson fills these through the setters, so the names must match the page's JSON keys; a
     * key the page leaves out stays null.
     */
    private String latitude;
    private String longitude;
    private String locationName;
    private String locationAddress;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }
}
