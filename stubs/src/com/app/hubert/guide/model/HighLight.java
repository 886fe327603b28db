// Stand-in for the NewbieGuide library's highlight type: only the shape names the app uses.
package com.app.hubert.guide.model;

public interface HighLight {
    enum Shape { CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE }
}
