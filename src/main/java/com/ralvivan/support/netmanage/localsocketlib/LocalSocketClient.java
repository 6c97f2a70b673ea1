package com.ralvivan.support.netmanage.localsocketlib;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 网络管理服务(本地socket)客户端：一行JSON请求，一行JSON应答
 */
public class LocalSocketClient {
	private static final String SERVICE_NAME = "com.ralvivan.support.netmanage";

	public static <T> T send(Object request, Class<T> responseClass, int timeoutMs) throws IOException {
		Gson gson = new Gson();
		LocalSocket socket = new LocalSocket();
		try {
			socket.connect(new LocalSocketAddress(SERVICE_NAME));
			socket.setSoTimeout(timeoutMs);
			OutputStream out = socket.getOutputStream();
			out.write((gson.toJson(request) + "\n").getBytes("UTF-8"));
			out.flush();
			String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
			if (line == null)
				throw new IOException("no response");
			return gson.fromJson(line, responseClass);
		} finally {
			socket.close();
		}
	}
}
