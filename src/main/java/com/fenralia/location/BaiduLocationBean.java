/*
 * Plain holder for one location fix, with time, latitude, longitude, altitude and city; toString
 * prints all five fields.
 */
package com.fenralia.location;

public class BaiduLocationBean {

    public String time;
    public double latitude;
    public double longitude;
    public double altitude;// 海拔
    public String city;

    @Override
    public String toString() {
        return "BaiduLocationBean{" +
                "time='" + time + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", city='" + city + '\'' +
                '}';
    }

}
