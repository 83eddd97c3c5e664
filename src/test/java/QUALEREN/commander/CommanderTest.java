/*
 * Runs Commander against a loopback ServerSocket: a helper thread plays the server for one
 * command, and the tests check the request and response round trip, that the constructor returns
 * when the connection lands in the backlog, and that it throws when nothing listens.
 */
package QUALEREN.commander;

import static org.junit.Assert.*;

import QUALEREN.protocol.Calc;
import QUALEREN.protocol.ClientCommand;
import QUALEREN.protocol.ServerResponse;
import QUALEREN.protocol.Text;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CommanderTest {

	/** A peer that reads one command and answers it with the given code and the command's name as payload. */
	private static Thread answerOnce(ServerSocket server, String code, BlockingQueue<String> seen) {
		Thread peer = new Thread(() -> {
			try (Socket s = server.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				// The frame read here is a 4-byte payload length followed by a 15-byte command
				// name, then the payload itself.
				byte[] header = new byte[19];
				in.readFully(header);
				byte[] payload = new byte[Calc.Bytes2Int(header, 0, 4)];
				in.readFully(payload);
				String name = new String(header, 4, 15, "UTF-8");
				seen.add(name + ":" + Text.byte2str(payload));
				byte[] reply = Text.str2byte(name);
				OutputStream out = s.getOutputStream();
				// The reply mirrors that: the 4-byte length of the echoed name, the response code
				// text, then the name as payload.
				out.write(Calc.Int2Bytes(reply.length));
				out.write(Text.str2byte(code));
				out.write(reply);
				out.flush();
				// Blocks until the client sends more or closes, keeping the socket open meanwhile.
				in.read();
			} catch (Exception e) {
				seen.add("peer failed: " + e);
			}
		});
		peer.start();
		return peer;
	}

	private static Object run(String code) throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			BlockingQueue<String> seen = new ArrayBlockingQueue<>(2);
			BlockingQueue<Object> done = new ArrayBlockingQueue<>(1);
			answerOnce(server, code, seen);
			Commander commander = new Commander(new InetSocketAddress(server.getInetAddress(), server.getLocalPort()), 2000);
			try {
				assertTrue(commander.startCommand(new ClientCommand(ClientCommand.strSendBillConst, Text.str2byte("row1\trow2"), true),
						new CommandEventHandler() {
							public void CommandComplete(ServerResponse r) { done.add(r); }
							public void ExceptionOccured(Exception ex) { done.add(ex); }
						}));
				// The peer reads exactly 15 name bytes, so this match also holds strSendBillConst
				// to 15 bytes in UTF-8.
				assertEquals(ClientCommand.strSendBillConst + ":row1\trow2", seen.poll(10, TimeUnit.SECONDS));
				// Null if neither callback fired within ten seconds; otherwise the ServerResponse
				// or the exception, which the tests cast.
				return done.poll(10, TimeUnit.SECONDS);
			} finally {
				commander.Shutdown();
			}
		}
	}

	@Test
	public void commandIsSentAndItsResponseRead() throws Exception {
		ServerResponse ok = (ServerResponse) run("OK1");
		assertEquals("OK1", ok.getResponseString());
		assertEquals(ClientCommand.strSendBillConst, ok.getPayloadAsString());
		assertEquals("ERR", ((ServerResponse) run("ERR")).getResponseString());
	}

	@Test(timeout = 20000)
	public void constructorReturnsAfterAFastConnect() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 100, java.net.InetAddress.getLoopbackAddress())) {
			// Nothing accepts, but the backlog of 100 lets the system complete each of the 50
			// connects; the 20-second timeout fails the test if any constructor waits past that.
			for (int i = 0; i < 50; i++)
				new Commander(new InetSocketAddress(server.getInetAddress(), server.getLocalPort()), 2000).Shutdown();
		}
	}

	@Test(expected = java.io.IOException.class)
	public void failedConnectMakesTheConstructorThrow() throws Exception {
		int port;
		// Binding and then closing the socket leaves a loopback port with no listener, so the
		// connect is refused.
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		new Commander(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 1000);
	}
}
