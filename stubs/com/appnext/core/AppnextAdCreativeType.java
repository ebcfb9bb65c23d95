// Stand-in for AppNext AppnextAdCreativeType: not the real SDK; ads never fill, so no value is ever passed.
package com.appnext.core;

public enum AppnextAdCreativeType {
}
