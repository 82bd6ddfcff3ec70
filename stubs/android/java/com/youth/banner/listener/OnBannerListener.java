// Stand-in for the youth Banner 1.4 library's OnBannerListener (not the real one).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
