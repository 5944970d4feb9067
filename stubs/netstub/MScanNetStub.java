// Stand-in for the outside servers that the online look-ups reach (UniProt, NCBI, SGD, TAIR, PDB,
// Harvester, the downloads and the update check). It answers on this machine only, with records
// made from the accession asked, in the forms that the callers parse; nothing comes from the real
// databases; the update check gets the build properties that the program ships. The code is
// pointed at it by the system property mscan.net.base (see
// ixvevo.system.MScanNetTools.getNetAddress), which keeps the outside host as the first path part.
// Start: java netstub.MScanNetStub [PORT]  (no port or 0: a free port; the base address is printed)
package netstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MScanNetStub
{
	private static final String AMINO_ACIDS = "ACDEFGHIKLMNPQRSTVWY";

	private final HttpServer mServer;

	/**
	 * Starts the server on the loopback address.
	 *
	 * @param port the port, or 0 for a free one
	 */
	public MScanNetStub(int port) throws IOException
	{
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/**
	 * @return the value to give the mscan.net.base property
	 */
	public String getBase()
	{
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop()
	{
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		MScanNetStub stub = new MScanNetStub(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("-Dmscan.net.base=" + stub.getBase());
	}

	private void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String type = "text/plain";
		byte[] body;

		if(query != null && query.contains("format=fasta"))
			body = uniprotFasta(accessions(param(query, "query"))).getBytes(StandardCharsets.UTF_8);
		else if(query != null && query.contains("rettype=fasta"))
			body = genBankFasta(param(query, "id").split(",")).getBytes(StandardCharsets.UTF_8);
		else if(query != null && query.contains("rettype=gp"))
			body = genBankText(param(query, "id")).getBytes(StandardCharsets.UTF_8);
		else if(path.contains("/mapping"))
			body = mapping(param(query, "query")).getBytes(StandardCharsets.UTF_8);
		else if(name.endsWith(".txt"))
			body = uniprotText(name.substring(0, name.length() - 4)).getBytes(StandardCharsets.UTF_8);
		else if(name.endsWith(".properties"))
			body = published(name);
		else if(path.matches(".*(/pub/|/blast/|/sequence/|/Sequences/).*"))
			body = download(name);
		else
		{
			String acc = query != null ? query.substring(query.lastIndexOf('=') + 1) : name.replace(".html", "");
			body = ("<html><head><title>" + acc + "</title></head><body><h1>" + acc + "</h1><pre>"
					+ uniprotFasta(List.of(acc)) + "</pre></body></html>").getBytes(StandardCharsets.UTF_8);
			type = "text/html";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
		try(OutputStream os = ex.getResponseBody())
		{
			if(body != null)
				os.write(body);
		}
	}

	/**
	 * The build properties that the update server publishes for its latest build: those that the
	 * program ships on its class path, so a program of this build is up to date; null if none.
	 */
	private static byte[] published(String name) throws IOException
	{
		InputStream in = MScanNetStub.class.getClassLoader().getResourceAsStream(name);
		return in != null ? in.readAllBytes() : null;
	}

	private static String param(String query, String name)
	{
		for(String p : query.split("&"))
		{
			if(p.startsWith(name + "="))
				return URLDecoder.decode(p.substring(name.length() + 1), StandardCharsets.UTF_8);
		}
		return "";
	}

	/** "accession:P31946 OR Q04917" gives [P31946, Q04917]. */
	private static List<String> accessions(String query)
	{
		List<String> list = new ArrayList<String>();
		for(String a : query.replace("accession:", "").split(" OR "))
		{
			if(!a.isBlank())
				list.add(a.trim());
		}
		return list;
	}

	/** A sequence of 80 to 199 residues drawn from the accession. */
	private static String sequence(String acc)
	{
		Random random = new Random(acc.hashCode());
		StringBuilder sb = new StringBuilder("M");
		for(int i = 80 + Math.floorMod(acc.hashCode(), 120); i > 1; i--)
			sb.append(AMINO_ACIDS.charAt(random.nextInt(AMINO_ACIDS.length())));
		return sb.toString();
	}

	private static String wrap(String seq)
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < seq.length(); i += 60)
			sb.append(seq, i, Math.min(seq.length(), i + 60)).append('\n');
		return sb.toString();
	}

	private static String uniprotFasta(List<String> accs)
	{
		StringBuilder sb = new StringBuilder();
		for(String acc : accs)
		{
			sb.append(">sp|").append(acc).append('|').append(acc).append("_HUMAN Protein ").append(acc)
					.append(" OS=Homo sapiens OX=9606 GN=G").append(acc).append(" PE=1 SV=1\n").append(wrap(sequence(acc)));
		}
		return sb.toString();
	}

	private static String genBankFasta(String[] ids)
	{
		StringBuilder sb = new StringBuilder();
		for(String id : ids)
		{
			sb.append(">gi|").append(id).append("|ref|NP_").append(id).append(".1| protein ").append(id)
					.append(" [Homo sapiens]\n").append(wrap(sequence("gi|" + id)));
		}
		return sb.toString();
	}

	private static String genBankText(String id)
	{
		String seq = sequence("gi|" + id);
		StringBuilder sb = new StringBuilder();
		sb.append("LOCUS       NP_").append(id).append("  ").append(seq.length()).append(" aa  linear\n");
		sb.append("DEFINITION  protein ").append(id).append(" [Homo sapiens].\n");
		sb.append("ACCESSION   NP_").append(id).append("\nVERSION     NP_").append(id).append(".1  GI:").append(id).append('\n');
		sb.append("SOURCE      Homo sapiens (human)\n  ORGANISM  Homo sapiens\nORIGIN\n");
		for(int i = 0; i < seq.length(); i += 60)
			sb.append(String.format("%9d ", i + 1)).append(seq.substring(i, Math.min(seq.length(), i + 60)).toLowerCase()).append('\n');
		return sb.append("//\n").toString();
	}

	private static String uniprotText(String acc)
	{
		String seq = sequence(acc);
		return "ID   " + acc + "_HUMAN   Reviewed;   " + seq.length() + " AA.\nAC   " + acc + ";\nDE   RecName: Full=Protein "
				+ acc + ";\nGN   Name=G" + acc + ";\nOS   Homo sapiens (Human).\nSQ   SEQUENCE   " + seq.length() + " AA;\n"
				+ wrap(seq).replaceAll("(?m)^", "     ") + "//\n";
	}

	/** Tab separated "From To" lines mapping each id to an accession drawn from it. */
	private static String mapping(String ids)
	{
		StringBuilder sb = new StringBuilder("From\tTo\n");
		for(String id : ids.split("[ ,]+"))
		{
			if(!id.isEmpty())
				sb.append(id).append('\t').append(String.format("P%05d", Math.floorMod(id.hashCode(), 100000))).append('\n');
		}
		return sb.toString();
	}

	/** A FASTA file of three records named after the file, gzipped when the name ends in ".gz". */
	private static byte[] download(String name) throws IOException
	{
		List<String> accs = new ArrayList<String>();
		for(int i = 1; i <= 3; i++)
			accs.add(String.format("Q%05d", Math.floorMod((name + i).hashCode(), 100000)));
		byte[] fasta = uniprotFasta(accs).getBytes(StandardCharsets.UTF_8);
		if(!name.endsWith(".gz"))
			return fasta;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try(GZIPOutputStream gz = new GZIPOutputStream(bos))
		{
			gz.write(fasta);
		}
		return bos.toByteArray();
	}
}
