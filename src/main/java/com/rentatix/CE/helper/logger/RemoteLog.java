package com.rentatix.CE.helper.logger;

/**
 * One log entry as TimberRemoteTree writes it to the database. The database client reads the
 * fields through the getters.
 */
public class RemoteLog {

    private String priority;
    private String tag;
    private String message;
    private String throwable;
    private String time;

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getThrowable() {
        return throwable;
    }

    public void setThrowable(String throwable) {
        this.throwable = throwable;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
