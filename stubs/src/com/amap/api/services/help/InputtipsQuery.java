// Stand-in for the AMap search SDK class of this name: only the members the app calls.
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword, city;

    public InputtipsQuery(String keyword, String city) { this.keyword = keyword; this.city = city; }
}
