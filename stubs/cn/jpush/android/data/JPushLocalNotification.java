package cn.jpush.android.data;

/** Stand-in for JPush's JPushLocalNotification: a notification the app schedules on the phone itself. */
public class JPushLocalNotification {
    private long builderId;
    private long notificationId;
    private long broadcastTime;
    private String title;
    private String content;
    private String extras;

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    /** When it is to be shown, in ms since the epoch. */
    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** A JSON object text handed back with the notification. */
    public void setExtras(String extras) {
        this.extras = extras;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtras() {
        return extras;
    }
}
