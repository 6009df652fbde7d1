// Stand-in for the Alibaba OpenIM SDK's YWGeoMessageBody: a location; the address is the text the
// app passed ("address_url:imageUrl").
package com.alibaba.mobileim.conversation;

public class YWGeoMessageBody extends YWMessageBody {

    private final double latitude;
    private final double longitude;

    public YWGeoMessageBody(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        setContent(address);
    }

    public String getAddress() {
        return getContent();
    }
}
