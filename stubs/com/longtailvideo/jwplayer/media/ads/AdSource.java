// Stand-in for the JW Player SDK's ad client names.
package com.longtailvideo.jwplayer.media.ads;

public enum AdSource {
    IMA
}
