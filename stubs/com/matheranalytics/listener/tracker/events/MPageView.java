// Stand-in for the Mather listener SDK's page-view event: keeps the builder's values.
package com.matheranalytics.listener.tracker.events;

public class MPageView {
    private final Builder values;

    private MPageView(Builder values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return values.pageType + " '" + values.pageTitle + "' (" + values.articleId + ") in " + values.section
                + ", " + values.publication + " / " + values.appName + (values.premium ? ", premium" : "");
    }

    public static class Builder {
        private String pageTitle;
        private String section;
        private String pageType;
        private boolean premium;
        private String publication;
        private String appName;
        private String articleId;

        public Builder pageTitle(String value) { pageTitle = value; return this; }

        public Builder section(String value) { section = value; return this; }

        public Builder pageType(String value) { pageType = value; return this; }

        public Builder premium(boolean value) { premium = value; return this; }

        public Builder publication(String value) { publication = value; return this; }

        public Builder appName(String value) { appName = value; return this; }

        public Builder articleId(String value) { articleId = value; return this; }

        public MPageView build() { return new MPageView(this); }
    }
}
