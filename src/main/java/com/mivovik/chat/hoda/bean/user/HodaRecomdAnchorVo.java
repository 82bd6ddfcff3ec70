/*
 * Wraps a list of HodaUserShowBean under the name anchors, returned as stored.
 */
package com.mivovik.chat.hoda.bean.user;

import com.mivovik.chat.hoda.bean.homepager.HodaUserShowBean;

import java.util.List;

public class HodaRecomdAnchorVo {

    private List<HodaUserShowBean> anchors;

    public List<HodaUserShowBean> getAnchors() {
        return anchors;
    }
}
