/*
 * Plain holder for one map pin: its id, its latitude and longitude, and the key that picks its
 * marker image.
 */
package com.alrerex.saltlakecityut;

public class Annotation {
    int id;
    double latitude;
    double longitude;
    String marker;

    public Annotation(int id, double latitude, double longitude, String marker) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.marker = marker;
    }
}
