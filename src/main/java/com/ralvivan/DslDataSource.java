/*
 * Adapts the shared PhyServer2 socket thread to PhyOperator. setHandler must run before start,
 * stop or queryBundles, because setHandler is the only place socketThread is assigned.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;

import com.ralvivan.ModemTypes.DataType2;

import java.util.ArrayList;

public class DslDataSource implements PhyOperator {

	private PhyServer2 socketThread;

	public DslDataSource(Handler handler) {
	}

	@Override
	public void start() {
		socketThread.setMode(2);
		socketThread.startSocketThread();
	}

	@Override
	public void stop() {
		socketThread.destroy();
	}

	@Override
	public ArrayList<Bundle> queryBundles(DataType2 type) {
		return socketThread.getBundles(type);
	}

	@Override
	public void setHandler(Handler handler) {
		if (null == socketThread)
			socketThread = PhyServer2.getInstance(handler);
	}
}
