/*
 * Generic message object carrying a sender, a target receiver, a command number, a text and a
 * typed payload. The constructor leaves content null, and only setContent fills it. toString
 * prints every field and renders the payload through its own toString.
 */
package com.ralmevo.bodyfatscale.model;

public class CommonEventBus<T> {

    public String from;
    /**
     * Matching a message to its receiver is left to the code that reads this field.
     */
    public String whichReceive;
    public int cmd;
    public String msg;
    public T content;



    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public CommonEventBus(String from, String whichReceive, int cmd, String msg) {
        this.from = from;
        this.whichReceive = whichReceive;
        this.cmd = cmd;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "CommonEventBus{" +
                "from='" + from + '\'' +
                ", whichReceive='" + whichReceive + '\'' +
                ", cmd=" + cmd +
                ", msg='" + msg + '\'' +
                ", content=" + content +
                '}';
    }
}
