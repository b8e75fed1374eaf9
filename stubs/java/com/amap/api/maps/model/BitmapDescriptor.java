// Stand-in for the AMap SDK's marker icon; nothing draws it here.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
