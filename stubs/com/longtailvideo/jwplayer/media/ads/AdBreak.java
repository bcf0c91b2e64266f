// Stand-in for the JW Player SDK's ad break: where it plays, its client and its ad tags.
package com.longtailvideo.jwplayer.media.ads;

public class AdBreak {
    private final String offset;
    private final AdSource source;
    private final String[] tags;

    public AdBreak(String offset, AdSource source, String[] tags) {
        this.offset = offset;
        this.source = source;
        this.tags = tags;
    }

    public String getOffset() { return offset; }

    public String[] getTag() { return tags; }
}
