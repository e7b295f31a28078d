/*
 * Stand-in for the QQ (GDT) ads SDK (com.qq.e.ads), not the real ad service.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
