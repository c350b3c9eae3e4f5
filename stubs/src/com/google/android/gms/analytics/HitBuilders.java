// Stand-in for Google Analytics written for this project (not the original library): sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /** Builds an event hit: "&t"=event, category "&ec", action "&ea", label "&el", value "&ev". */
    public static class EventBuilder {
        private final Map<String, String> map = new HashMap<>();

        public EventBuilder() {
            map.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            map.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            map.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            map.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            map.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    /** Builds a screen view hit: "&t"=screenview; the tracker adds the screen name. */
    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> map = new HashMap<>();
            map.put("&t", "screenview");
            return map;
        }
    }
}
