/*
 * Builds the URL by plain concatenation with no URL-encoding, so ids go in as given; a fresh
 * signature is made on every call.
 */
package com.tormeria.uniplugin.utils;

/**
 * Play URLs of linked streams, for the CDN player.
 */
public class AddressUtils {

    /**
     * The settings' base, then the stream, the app id, the playing user and that user's signature.
     */
    public static String generatePlayUrl(String streamId, String userId, int appid) {
        return ConfigUtils.PLAY_URL + streamId + "?sdkappid=" + appid + "&userId=" + userId
                + "&usersig=" + GenerateTestUserSig.genTestUserSig(userId);
    }
}
