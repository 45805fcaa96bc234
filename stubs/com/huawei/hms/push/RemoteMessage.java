/*
 * Stand-in for the Huawei push message (not served by any registry): the fields a received
 * message carries, and its notification part.
 */
package com.huawei.hms.push;

import android.net.Uri;

public class RemoteMessage {
    private String collapseKey;
    private String data;
    private String from;
    private String to;
    private String messageId;
    private String messageType;
    private int originalUrgency;
    private int urgency;
    private long sentTime;
    private int ttl;
    private Notification notification;

    public String getCollapseKey() {
        return collapseKey;
    }

    public String getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public int getOriginalUrgency() {
        return originalUrgency;
    }

    public int getUrgency() {
        return urgency;
    }

    public long getSentTime() {
        return sentTime;
    }

    public int getTtl() {
        return ttl;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private Uri imageUrl;
        private String title;
        private String titleLocalizationKey;
        private String[] titleLocalizationArgs;
        private String body;
        private String bodyLocalizationKey;
        private String[] bodyLocalizationArgs;
        private String clickAction;
        private String channelId;
        private int notifyId;

        public Uri getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleLocalizationKey() {
            return titleLocalizationKey;
        }

        public String[] getTitleLocalizationArgs() {
            return titleLocalizationArgs;
        }

        public String getBody() {
            return body;
        }

        public String getBodyLocalizationKey() {
            return bodyLocalizationKey;
        }

        public String[] getBodyLocalizationArgs() {
            return bodyLocalizationArgs;
        }

        public String getClickAction() {
            return clickAction;
        }

        public String getChannelId() {
            return channelId;
        }

        public int getNotifyId() {
            return notifyId;
        }
    }
}
