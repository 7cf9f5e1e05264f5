/*
 * Stand-in for the beauty SDK's watermark item (written from this module's calls, not the SDK's
 * code): a name, an image resource and a position.
 */
package com.tormeria.beauty.bean;

public class WatermarkBean {

    private final String name;
    private final int res;
    private final int pos;

    public WatermarkBean(String name, int res, int pos) {
        this.name = name;
        this.res = res;
        this.pos = pos;
    }

    public String getName() {
        return name;
    }

    public int getRes() {
        return res;
    }

    public int getPos() {
        return pos;
    }
}
