// Stand-in for the CommonsWare cwac-bus library: a small message bus. Receivers register under a
// key; send(message) hands the message to every receiver registered under the message's key.
// Subclasses say how a message is made for a key and how its key is read back.
package com.commonsware.cwac.bus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractBus<M> {

	public interface Receiver<M> {
		void onReceive(M message);
	}

	private final Map<Receiver<M>, String> receivers = new LinkedHashMap<Receiver<M>, String>();

	/** Makes a message addressed to the receivers registered under key. */
	public abstract M createMessage(String key);

	/** The key a message is addressed to. */
	protected abstract String getKey(M message);

	public synchronized void register(String key, Receiver<M> receiver) {
		receivers.put(receiver, key);
	}

	public synchronized void unregister(Receiver<M> receiver) {
		receivers.remove(receiver);
	}

	/** Delivers the message, on the calling thread, to the receivers registered under its key. */
	public void send(M message) {
		String key = getKey(message);
		List<Receiver<M>> targets = new ArrayList<Receiver<M>>();
		synchronized (this) {
			for (Map.Entry<Receiver<M>, String> entry : receivers.entrySet()) {
				if (key == null ? entry.getValue() == null : key.equals(entry.getValue())) {
					targets.add(entry.getKey());
				}
			}
		}
		for (Receiver<M> receiver : targets) {
			receiver.onReceive(message);
		}
	}
}
