/*
 * Stand-in for the phone's SMS service, which is the game's billing: MicroEmulator's Connector opens
 * "sms://" addresses with this class. It answers unpaid, so every message fails to send.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

	// Whether the billing takes the payment. Only test code sets it.
	public static boolean paid;

	public javax.microedition.io.Connection open(String name) {
		return this;
	}

	public Message newMessage(String type) {
		return new TextMessage() {
			public void setPayloadText(String data) {
			}
		};
	}

	public void send(Message message) throws IOException {
		if (!paid) {
			throw new IOException("unpaid");
		}
	}

	public void close() {
	}
}
