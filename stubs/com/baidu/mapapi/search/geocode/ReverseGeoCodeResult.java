package com.baidu.mapapi.search.geocode;

/** Stand-in for Baidu's ReverseGeoCodeResult: the address found for a point. */
public class ReverseGeoCodeResult {
    /**
     * Only an address, province and city here, unlike Baidu's result, which extends SearchResult
     * and also carries an error code.
     */
    private final String address;
    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(String address, AddressComponent addressDetail) {
        this.address = address;
        this.addressDetail = addressDetail;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public static class AddressComponent {
        public String province;
        public String city;
    }
}
