/*
 * Stand-in for the real-time video SDK's device manager (not its real code): it keeps the camera
 * and the audio route that were chosen.
 */
package com.tencent.liteav.device;

public class TXDeviceManager {

    public enum TXAudioRoute {
        TXAudioRouteSpeakerphone,
        TXAudioRouteEarpiece
    }

    private boolean frontCamera = true;
    private TXAudioRoute audioRoute = TXAudioRoute.TXAudioRouteSpeakerphone;

    public int switchCamera(boolean frontCamera) {
        // Only records the choice; the SDK switches the capturing camera.
        this.frontCamera = frontCamera;
        return 0;
    }

    public int setAudioRoute(TXAudioRoute route) {
        audioRoute = route;
        return 0;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public TXAudioRoute getAudioRoute() {
        return audioRoute;
    }
}
