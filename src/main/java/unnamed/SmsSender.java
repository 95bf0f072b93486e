package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** Pay by SMS: the prompt's text, paged, and the sending of that text, which the phone's SMS service bills. */
public final class SmsSender implements Runnable {

	private static final String ADDRESS = "sms://10000";
	private static final int PAGE_HEIGHT = 160;
	public static boolean sent;
	public static boolean failed;
	// 0 before a prompt's send, 1 while it is sent, 2 once the service has answered.
	public static int status;
	private static String text = "";
	private static Vector lines = new Vector();

	/** Sets the prompt's text and turns to its first page. */
	public static void request(String prompt) {
		text = prompt;
		lines = GameUtil.wrapText(prompt, 166, "\uff0c\u3002\uff01)");
		GameUtil.pageNumber = 1;
	}

	/** Draws the page GameUtil.pageNumber of the prompt, turned back to the last one where it is past it. */
	public static void drawSmsHint(Graphics g) {
		int last = GameUtil.pageCount(lines, PAGE_HEIGHT) + 1;
		if (GameUtil.pageNumber > last) {
			GameUtil.pageNumber = last;
		}
		GameUtil.drawText(lines, g, 5, 20, PAGE_HEIGHT, GameUtil.pageNumber, 0);
	}

	/** Sends the prompt's text in a thread of its own; then sent or failed is set. */
	public static void send() {
		status = 1;
		new Thread(new SmsSender()).start();
	}

	public final void run() {
		try {
			MessageConnection connection = (MessageConnection)Connector.open(ADDRESS);
			try {
				TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
				message.setPayloadText(text);
				connection.send(message);
			} finally {
				connection.close();
			}
			sent = true;
		} catch (Exception e) {
			failed = true;
		}
		status = 2;
	}
}
