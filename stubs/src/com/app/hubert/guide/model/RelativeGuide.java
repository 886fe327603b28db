// Stand-in for the NewbieGuide library's guide placed next to a highlight (the app passes only null).
package com.app.hubert.guide.model;

public class RelativeGuide {
}
