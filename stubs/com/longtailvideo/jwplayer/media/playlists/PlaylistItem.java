// Stand-in for the JW Player SDK's playlist item: keeps the builder's values.
package com.longtailvideo.jwplayer.media.playlists;

import com.longtailvideo.jwplayer.media.ads.AdBreak;

import java.util.List;

public class PlaylistItem {
    private final Builder values;

    private PlaylistItem(Builder values) {
        this.values = values;
    }

    public String getTitle() { return values.title; }

    public String getFile() { return values.file; }

    public List<AdBreak> getAdSchedule() { return values.adSchedule; }

    public static class Builder {
        private String title;
        private String file;
        /**
         * mediaId and image are stored with no getters, unlike JW Player's PlaylistItem, which
         * returns both.
         */
        private String mediaId;
        private String image;
        private List<AdBreak> adSchedule;

        public Builder title(String value) { title = value; return this; }

        public Builder file(String value) { file = value; return this; }

        public Builder mediaId(String value) { mediaId = value; return this; }

        public Builder image(String value) { image = value; return this; }

        public Builder adSchedule(List<AdBreak> value) { adSchedule = value; return this; }

        public PlaylistItem build() { return new PlaylistItem(this); }
    }
}
