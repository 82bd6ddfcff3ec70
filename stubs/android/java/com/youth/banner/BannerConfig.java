// Stand-in for the youth Banner 1.4 library's BannerConfig (not the real one): the indicator position used.
package com.youth.banner;

public class BannerConfig {
    public static final int RIGHT = 7;
}
