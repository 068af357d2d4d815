// Stands in for the phone's SMS service: microemu-jsr-120's org.microemu.cldc.sms.Connection
// (whose open() returns null). Put ahead of the jsr-120 jar on the run classpath. Sends
// nothing: prints each message it is given, with its number and text.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    private String address;

    /** name is the whole locator, e.g. "sms://8712". */
    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        Text message = new Text();
        message.setAddress(address);
        return message;
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("[sms] receiving is not supported");
    }

    public void send(Message message) throws IOException {
        String to = message.getAddress() != null ? message.getAddress() : address;
        if (to != null && to.startsWith("sms://")) to = to.substring("sms://".length());
        String text = message instanceof TextMessage ? ((TextMessage) message).getPayloadText() : "";
        System.out.println("[sms] to " + to + ": " + text);
    }

    public void setMessageListener(MessageListener listener) throws IOException {
    }

    public void close() throws IOException {
    }

    static final class Text implements TextMessage {
        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
