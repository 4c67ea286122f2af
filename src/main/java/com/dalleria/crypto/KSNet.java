/*
 * Wraps a TCP socket with data streams for sending and receiving length-prefixed tokens as well as
 * raw bytes. A constructor opens the connection and both streams. writeToken frames each payload
 * with a one-byte type and a two-byte big-endian length, and readToken reads the same frame back,
 * keeping the received type for getTokenType. write, read and readFully move unframed bytes over
 * the same streams, and close releases the input, the output and the socket in that order.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class KSNet {

	/**
	 * Read timeout in milliseconds: 60 * 5 * 1000 = 300000, which is five minutes; only the
	 * four-argument constructor applies it.
	 */
	public final static int TIMEOUT = 60 * 5 * 1000;
	
	protected Socket socket = null;
	protected DataOutputStream output = null;
	protected DataInputStream input = null;
	protected byte tokenType;
	/**
	 * Set true by the four-argument constructor once both streams are open.
	 */
	private boolean connected = false;
	
	
		
	public void write(byte[] senddata) throws IOException {

		
		output.write(senddata);
	}
	/**
	 * Opens the socket, then the output stream, then the input stream, and finally sets the read
	 * timeout. Any failure along the way is rethrown as a KSNetException.
	 */
	public 	KSNet(String host, int port, String timout, int type) throws KSNetException {
		
		try {
			InetAddress ip = InetAddress.getByName(host);
			socket = new Socket(ip, port);
		}
		catch (UnknownHostException e) {
			throw new KSNetException(KSHmacSha.anyValidIdentifierName(""));
		}catch (IOException e) {
			throw new KSNetException(KSPkcs5.anyValidIdentifierName(""));
		}
		
		try {
			output = new DataOutputStream(socket.getOutputStream());
		}catch (IOException e) {
			throw new KSNetException(KSHmacSha.anyValidIdentifierName(""));
		}
		
		
		try {
			input = new DataInputStream(socket.getInputStream());
		}catch (IOException e) {
			throw new KSNetException(KSPkcs5.anyValidIdentifierName(""));
		}
		
		connected = true;
		
		try {
			socket.setSoTimeout(TIMEOUT);
		}
		catch (SocketException e) {
			throw new KSNetException(KSHmacSha.anyValidIdentifierName(""));
		}
		
	}
	
	/**
	 * Does the same setup as the four-argument constructor, except that it logs the stack trace,
	 * keeps the cause's message in the exception and sets no read timeout.
	 */
	public KSNet(String host, int port) throws KSNetException {
		
		try {
			InetAddress ip = InetAddress.getByName(host);
			socket = new Socket(ip, port);
			
		}
		catch (UnknownHostException e) {
			RSKSWLog.printStackTrace(e);
			throw new KSNetException(e.getMessage());
		}
		catch (IOException e) {
			RSKSWLog.printStackTrace(e);
			throw new KSNetException(e.getMessage());
		}
		
		try {
			output = new DataOutputStream(socket.getOutputStream());
		}
		catch (IOException e) {
			RSKSWLog.printStackTrace(e);
			throw new KSNetException(e.getMessage());
		}
		
		try {
			input = new DataInputStream(socket.getInputStream());
		}
		catch (IOException e) {
			RSKSWLog.printStackTrace(e);
			throw new KSNetException(e.getMessage());
		}
			
	}
	
	/**
	 * Each reference is set to null only after its close succeeds, so a repeated call skips
	 * whatever is already closed; an exception stops the remaining steps.
	 */
	public void close() throws KSNetException {
		if(input != null) {
			try {
				input.close();
				input = null;
			}
			catch(IOException e) {
				throw new KSNetException(KSPkcs5.anyValidIdentifierName("") + e.getMessage());
			}
		}
		if(output != null) {
			try {
				output.close();
				output = null;
			}
			catch(IOException e) {
				throw new KSNetException(KSHmacSha.anyValidIdentifierName("") + e.getMessage());
			}
		}
		if(socket != null) {
			try {
				socket.close();
				socket = null;
			}
			catch(IOException e) {
				throw new KSNetException(KSPkcs5.anyValidIdentifierName("") + e.getMessage());
			}
		}
		
	}
	
	/**
	 * For example, a 300-byte payload of type 5 goes out as 05 01 2C followed by the payload, 303
	 * bytes in all. The two length bytes hold values up to 65535.
	 */
	public void writeToken(byte[] sendData, byte tokenType) throws KSNetException {
		try {
			byte[] buf = new byte[sendData.length + 3];
			buf[0] = tokenType;
			
			buf[1] = (byte)((sendData.length >> 8) & 0xff);
			buf[2] = (byte)(sendData.length & 0xff);
			System.arraycopy(sendData, 0, buf, 3, sendData.length);
			
			output.write(buf);
		}
		catch (IOException e) {
			throw new KSNetException(KSPkcs5.anyValidIdentifierName(""));
		}
	}
	
	/**
	 * Unlike read, this stops without error at end of stream and leaves the rest of the array as
	 * it was, so the caller cannot tell how many bytes arrived.
	 */
	public void readFully(byte[] ReadData) throws IOException
	{
		int rt = 0;
		int length = ReadData.length;

		int start = 0;

		while (length > 0) 
		{
			rt = input.read(ReadData, start, length);
			if (rt == -1) {
				break;
			}
			length -= rt;
			start += rt;
		}
	}
	
	public byte[] readToken() throws KSNetException {
		byte[] header = new byte[3];
		byte[] recvData = null;
		int recvLen = 0;
		try {
			input.readFully(header);
			tokenType = header[0];
			
			// Builds a big-endian length from the two header bytes. Masking with 0xFF keeps a byte
			// such as 0x80 from turning negative, so a header of 05 01 00 gives 256.
			recvLen =((header[1] & 0XFF) * 256) + (header[2] & 0XFF);	         
			
			if (recvLen < 0 || recvLen > 65536) {
				throw new KSNetException(KSHmacSha.anyValidIdentifierName("") + recvLen);
			} else {
				// A zero-length frame yields null rather than an empty array, though its type has
				// already been recorded.
				if (recvLen == 0)
					return null;

				recvData = new byte[recvLen];
				input.readFully(recvData);
					
			}		
			
		}
		catch (IOException e) {
			throw new KSNetException(KSPkcs5.anyValidIdentifierName(""));
		}		
	 
		return recvData;
	}
	public byte getTokenType() {
		return tokenType;
	}

	/**
	 * DataInputStream.readFully blocks until the array is full and throws EOFException if the
	 * stream ends first.
	 */
	public void read(byte[] recvData) throws IOException {
		input.readFully(recvData);
	}

}
