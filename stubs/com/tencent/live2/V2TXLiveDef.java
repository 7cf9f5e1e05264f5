/*
 * Stand-in for the real-time video SDK's player definitions (not its real code): the video frame
 * type that the player observer receives.
 */
package com.tencent.live2;

public class V2TXLiveDef {

    public static class V2TXLiveVideoFrame {
        public int width;
        public int height;
    }
}
