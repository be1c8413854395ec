// Stand-in for the Firebase Cloud Messaging client (com.google.firebase.messaging): a message with
// its data and notification payloads.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One message. A message made with Builder reads as received from the builder's address, e.g.
 * "/topics/maintenance", which getFrom returns.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    /**
     * The data payload; empty, never null, when there is none.
     */
    public Map<String, String> getData() {
        return data;
    }

    /**
     * The notification payload, or null when the message has none.
     */
    public Notification getNotification() {
        return notification;
    }

    /**
     * The title and body of a notification payload.
     */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    /**
     * Builds a message for delivery, as the device's push command does.
     */
    public static class Builder {
        private final String to;
        private final Map<String, String> data = new LinkedHashMap<>();
        private Notification notification;

        public Builder(String to) {
            if (to == null || to.isEmpty()) {
                throw new IllegalArgumentException("Invalid to: " + to);
            }
            this.to = to;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        /**
         * Stand-in only: the SDK's builder cannot set a notification payload.
         */
        public Builder setNotification(String title, String body) {
            notification = new Notification(title, body);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(to, Collections.unmodifiableMap(new LinkedHashMap<>(data)),
                    notification);
        }
    }
}
