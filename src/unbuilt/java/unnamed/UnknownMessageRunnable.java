/*
 * Fails on purpose when run: it throws an AssertionError whose text ends with the message's what
 * code.
 */
package unnamed;

import android.os.Message;

public class UnknownMessageRunnable implements Runnable {

	public UnknownMessageRunnable(ActivityHost.MessageHandler handler, Message msg)
	{
		this.handler = handler;
		this.msg = msg;
	}
	@Override
	public void run() {
		throw new AssertionError ("Unknown handler message received: " + msg.what);
	}

	public final ActivityHost.MessageHandler handler;

	public final Message msg;
}
