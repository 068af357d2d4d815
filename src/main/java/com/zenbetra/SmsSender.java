/*
 * Sends one SMS on its own thread: it opens a message connection to the number, sends the text as
 * a single text message, closes the connection, then reports back to the screen.
 */
package com.zenbetra;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.BaseScreen;

/**
 * Sends one text message to a number, then tells the screen "SUCCESS".
 */
public final class SmsSender extends Thread {
	private String text;
	private String number;
	private BaseScreen screen;

	public SmsSender(String text, String number, BaseScreen screen) {
		this.text = text;
		this.number = number;
		this.screen = screen;
	}

	public final void run() {
		try {
			MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
			TextMessage message = (TextMessage) connection
					.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			connection.close();
			// Success reaches the screen through its onError with the word SUCCESS.
			screen.onError("SUCCESS");
		} catch (Exception e) {
			// A failure at any step is printed and nothing else happens; the screen gets no call.
			e.printStackTrace();
		}
	}
}
