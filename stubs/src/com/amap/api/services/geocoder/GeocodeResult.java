// Stand-in for the AMap search SDK class of this name (forward geocoding: the app only names the type).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
