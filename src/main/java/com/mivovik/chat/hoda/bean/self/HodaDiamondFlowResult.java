/*
 * Wraps a list of HodaDiamondFlow entries; the getter returns the stored list.
 */
package com.mivovik.chat.hoda.bean.self;

import java.util.List;

public class HodaDiamondFlowResult {

    private List<HodaDiamondFlow> diamondFlows;

    public List<HodaDiamondFlow> getDiamondFlows() {
        return diamondFlows;
    }
}
