/*
 * Static helpers for network work: fetching a text body or an image over HTTP, finding the local
 * and external IP address, opening a URL in a browser, and copying a URL's content into a file.
 * Both HTTP fetchers share one pattern. They connect, and while the reply carries a nonzero
 * Retry-After header they disconnect, sleep that many seconds and connect again; only then do they
 * check for status 200. Of these methods, only getExternalIp passes its address through
 * getNetAddress. openURL with a browser command falls back to the platform lookup in the
 * one-argument openURL when starting that command fails.
 */
package ixvevo.system;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import ixvevo.common.MScanException;

public final class MScanNetTools
{
	/**
	 * Gates only the waiting message in httpRetriveImage; httpRetrive logs without checking it.
	 */
	private static final boolean LOG = true; 
	private static final Logger LOGGER = Logger.getAnonymousLogger();

	/**
	 * System property naming a server of this machine ("http://127.0.0.1:8089") that stands in for
	 * the outside hosts; unset, every address stays as the code builds it.
	 */
	public static final String NET_BASE_PROPERTY = "mscan.net.base";

	/**
	 * Returns the address itself, or, when the mscan.net.base property is set, the same address on
	 * that server with the host kept as the first path part: "https://rest.uniprot.org/x" becomes
	 * "http://127.0.0.1:8089/rest.uniprot.org/x".
	 */
	public static String getNetAddress(String address)
	{
		String base = System.getProperty(NET_BASE_PROPERTY);
		int i = -1;

		// The indexOf assignment runs only when the first three tests fail, so i is set whenever
		// it is used below; an address with no "://", such as "rest.uniprot.org/x", comes back
		// unchanged.
		if(address == null || base == null || base.isEmpty() || (i = address.indexOf("://")) == -1)
			return address;
		return (base.endsWith("/") ? base : base + "/") + address.substring(i + 3);
	}

	/**
	 * Returns the whole body of a 200 reply with each line ended by "\n", so a body without a
	 * final newline gains one; every failure, including any status other than 200, surfaces as
	 * MScanException.
	 */
	public static String httpRetrive(String url) throws MScanException
	{
		String result = "";

		BufferedReader br = null;
		HttpURLConnection con = null;
		try
		{
			if(url == null)
				throw new MScanException("Empty URL string");

			URL iurl = new URL(url);

			LOGGER.info("Submitting " + url + "...");
			
			con = (HttpURLConnection)iurl.openConnection();
			// setFollowRedirects is a static setting of HttpURLConnection, so this call affects
			// every connection opened afterwards, not just this one.
			con.setFollowRedirects(true);

			con.setDoInput(true);
			con.connect();

			int code = con.getResponseCode();

			// A reply with "Retry-After: 5" leads to a disconnect, a 5000 ms sleep and a fresh
			// connection to the same URL; this repeats while each new reply has a nonzero value,
			// and an absent header or "0" ends the loop. A non-integer value ends as the
			// NumberFormatException caught below.
			while(true)
			{
				int delay = 0;

				String s = con.getHeaderField("Retry-After");
				if(s != null)
					delay = Integer.valueOf(s);

				if(delay == 0)
					break;

				LOGGER.info("Waiting (" + delay + ")...");

				con.disconnect();
				Thread.sleep(delay * 1000);

				URL url1 = new URL(url);			
				con = (HttpURLConnection)url1.openConnection();
				con.setDoInput(true);
				con.connect();

				code = con.getResponseCode();
			}

			if(code == HttpURLConnection.HTTP_OK)
			{
				LOGGER.info("Got a OK reply");

				InputStream is = con.getInputStream();
				URLConnection.guessContentTypeFromStream(is);

				// No charset is given, so the body is decoded with the platform default charset.
				br = new BufferedReader(new InputStreamReader(is));
				String line = null;

				StringBuilder sb = new StringBuilder();
				while ((line = br.readLine()) != null)
				{
					sb.append(line);
					sb.append("\n");
				}

				return sb.toString();
			}
			else
			{
				LOGGER.severe("Failed, got " + con.getResponseMessage() + " for " + url);
				throw new MScanException("Failed, got " +  con.getResponseMessage() + " for " + url);
			}


		} catch (MalformedURLException me) {
			throw new MScanException("Bad URL adress: " + url);			
		} catch (MScanException me) {
			// Eating this exception rethrown, it's only there to quickly get out of try block from a sublevel
			throw new MScanException(me.getMessage());
		} catch (SocketTimeoutException me) {
			throw new MScanException("Timeout error while connecting" + me);	
		} catch (IOException ioe) {
			throw new MScanException("I/O error while connecting " + ioe);			
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw new MScanException("Interrupt exception");
		} catch (NumberFormatException nfe) {
			throw new MScanException("Bad Retry-After value for " + url);
		} finally {
			// Also runs after the return above, once the body is already in the builder, so an
			// opened connection is released on every path.
			if(con != null)
			{
				con.disconnect();
				LOGGER.info("Disconnetting");
			}
		}
	}
	
	/**
	 * Uses the same retry loop as httpRetrive but swallows every failure: the result is null for a
	 * bad URL, an I/O error, a bad Retry-After value, an interrupt, a status other than 200, or a
	 * body ImageIO cannot decode.
	 */
	public static BufferedImage httpRetriveImage(String url)
	{
		BufferedImage img = null;
		
		HttpURLConnection con = null;
		try
		{
			URL iurl = new URL(url);
			con = (HttpURLConnection)iurl.openConnection();
			con.setFollowRedirects(true);

			con.setDoInput(true);
			con.connect();

			int code = con.getResponseCode();

			while(true)
			{
				int delay = 0;

				String s = con.getHeaderField("Retry-After");
				if(s != null)
					delay = Integer.valueOf(s);

				if(delay == 0)
					break;

				if(LOG)
					LOGGER.info("Waiting (" + delay + ")...");

				con.disconnect();
				Thread.sleep(delay * 1000);

				URL url1 = new URL(url);			
				con = (HttpURLConnection)url1.openConnection();
				con.setDoInput(true);
				con.connect();

				code = con.getResponseCode();
			}

			if(code == HttpURLConnection.HTTP_OK)
			{
				img = ImageIO.read(con.getInputStream());
			}
		}
		catch (MalformedURLException e)
		{
		}
		catch (SocketTimeoutException e)
		{
		}
		catch (IOException e)
		{
		}
		catch (NumberFormatException e)
		{
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		} 
		finally
		{
			if(con != null)
				con.disconnect();
		}
		
		return img;
	}
	
	/**
	 * Returns the first line of the service's reply, or null when building the URL or reading
	 * fails.
	 */
	public static String getExternalIp()
	{
		String ip = null;
		
		URL url = null;
		BufferedReader bufferedReader = null;
		InputStreamReader inStreamReader = null;
		try
 		{
			url = new URL(getNetAddress("http://automation.whatismyip.com/n09230945.asp"));

			inStreamReader = new InputStreamReader(url.openStream());
			
			bufferedReader = new BufferedReader(inStreamReader);
		 
			ip = bufferedReader.readLine();
		}
 		catch(MalformedURLException e)
 		{
 			e.printStackTrace();
 		}
 		catch(IOException e)
 		{
 		}
 		finally
 		{
 			// Closing the reader also closes the stream from openStream, so the BufferedReader
 			// needs no separate close.
 			if(inStreamReader != null)
 			{
 				try
 				{
 					inStreamReader.close();
 				}
 				catch(IOException e)
 				{
 				}
 			}
 		}
 		
 		return ip;
	}
	
	public static String getIpAddress()
	{
		String s = null;
		
		try
		{
			s = InetAddress.getLocalHost().getHostAddress().toString();
		}
		catch (Exception e)
		{
		}	
		
		return s;	
	} 
	
	/**
	 * The browser string is split on whitespace and the URL is appended as the last argument. With
	 * the empty default BROWSER, the array holds only the URL, which is then run as the command;
	 * when exec throws, the platform default is tried instead.
	 */
	public static void openURL(String url, String browser) throws Exception
	{
		try
		{
			Runtime.getRuntime().exec(commandWithArgument(browser, url));
		}
		catch(Exception e)
		{
			openURL(url);
		}
	}
	
	private static String[] commandWithArgument(String command, String argument)
	{
		StringTokenizer st = new StringTokenizer(command);
		String[] cmd = new String[st.countTokens() + 1];
		for(int i = 0; st.hasMoreTokens(); i++)
			cmd[i] = st.nextToken();
		cmd[cmd.length - 1] = argument;
		return cmd;
	}
	
	/**
	 * On macOS the URL goes to com.apple.eio.FileManager.openURL through reflection, and on
	 * Windows to rundll32's FileProtocolHandler. Elsewhere, each name in browsers is probed with
	 * "which" in list order, and the first one that exits with 0 is started.
	 */
	public static void openURL(String url) throws Exception
	{
		Process p = null;
		String command = null;
		
		String[] browsers = {"firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
		String browserFound = null;
		
		if(MScanSystemTools.isMacOS()) 
		{
			Class<?> fileMgr = Class.forName("com.apple.eio.FileManager");
			java.lang.reflect.Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[] {String.class} );
			openURL.invoke(null, new Object[] {url});
		}
		else if(MScanSystemTools.isWindows()) 
		{
			p = Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
		} 
		else 
		{
			for(int i = 0; i < browsers.length; i++)
			{
				if(Runtime.getRuntime().exec( new String[] {"which", browsers[i]}).waitFor() == 0)
				{
					browserFound = browsers[i];
					break;
				}
			}

			if(browserFound == null)
			{
				throw new Exception("Error while running external browser");
			}
			
			p = Runtime.getRuntime().exec(new String[] {browserFound, url});
		}
	}
	
	public static void downloadURL(String webUrl, String destFile) throws IOException
	{
		URL url = new URL(webUrl);
		try (ReadableByteChannel rbc = Channels.newChannel(url.openStream());
			FileOutputStream fos = new FileOutputStream(destFile); FileChannel fc = fos.getChannel())
		{
			// Copies until the source runs out, since the count is only an upper bound; a file
			// already at destFile is overwritten.
			fc.transferFrom(rbc, 0, Long.MAX_VALUE);
		}
	}
}
