package com.brivolor.drmdlc.api;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.AccessControlException;

/**
 * Local HTTP server for protected content. A GET for http://127.0.0.1:port/path/of/file is
 * answered with the decrypted content of that file, read through DxPlayReadyStreamedConverter;
 * a "Range: bytes=start-[end]" header gives a 206 reply for that part (ending at the file's last byte
 * at most), and a protected file without a valid right a 403. It listens on the loopback
 * interface only, on a port the system picks; the address is logged on start. Each request runs on
 * its own thread and closes its connection.
 */
class DxWebServer implements Runnable {
	private static final String TAG = "DxWebServer";

	private ServerSocket mServerSocket;

	public DxWebServer() {
	}

	/**
	 * Opens the listening socket and starts accepting requests on a background thread.
	 */
	public void startServer() {
		try {
			mServerSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			Log.e(TAG, "can't open the server socket", e);
			return;
		}
		Log.i(TAG, "serving on http://127.0.0.1:" + mServerSocket.getLocalPort() + "/");
		Thread thread = new Thread(this, TAG);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Closes the listening socket, which ends the accepting thread.
	 */
	public void stopServer() {
		try {
			if (mServerSocket != null) {
				mServerSocket.close();
			}
		} catch (IOException e) {
		}
	}

	@Override
	public void run() {
		while (true) {
			try {
				final Socket socket = mServerSocket.accept();
				new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, TAG).start();
			} catch (IOException e) {
				Log.e(TAG, "accept failed", e);
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			// request line: METHOD /path HTTP/1.1
			String[] request = in.readLine().split(" ");
			String range = null;
			for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
				if (line.toLowerCase().startsWith("range: bytes=")) {
					range = line.substring(13).trim();
				}
			}

			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			DxPlayReadyStreamedConverter converter = new DxPlayReadyStreamedConverter();
			boolean opened = false, locked = false;
			try {
				opened = converter.Init(URLDecoder.decode(request[1], "UTF-8"));
			} catch (AccessControlException e) {
				locked = true;
			}
			String head;
			if (locked) {
				head = "HTTP/1.1 403 Forbidden\r\nContent-Length: 0";
			} else if (!opened) {
				head = "HTTP/1.1 404 Not Found\r\nContent-Length: 0";
			} else if (range != null) {
				int size = converter.getFileSize();
				int dash = range.indexOf('-');
				int start = Integer.parseInt(range.substring(0, dash));
				int end = dash + 1 < range.length() ? Math.min(Integer.parseInt(range.substring(dash + 1)), size - 1) : size - 1;
				converter.setRange(start, end);
				head = "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + end + "/" + size
						+ "\r\nContent-Length: " + (end - start + 1);
			} else {
				head = "HTTP/1.1 200 OK\r\nContent-Length: " + converter.getFileSize();
			}
			out.write((head + "\r\nContent-Type: video/mp4\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n")
					.getBytes("ISO-8859-1"));
			if (opened && !request[0].equals("HEAD")) {
				converter.ConvertAndWriteData(out);
			}
			out.flush();
		} catch (Exception e) {
			Log.e(TAG, "request failed", e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
