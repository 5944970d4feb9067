// Stand-in for the outside Percolator program (not rebuilt): a plain program that reads the
// tab-separated PSM file PercolatorInFileWriter writes (SpecId, Label, features..., Peptide,
// Proteins; Label 1 target, -1 decoy), rescores each PSM with a linear discriminant trained
// iteratively on confident targets against decoys, and writes target and decoy results
// (PSMId, score, q-value, posterior_error_prob, peptide, proteinIds) as PercolatorOutFileReader
// reads them. Started by the launchers beside it with the options PercolatorRunner passes:
//   --default-direction FEATURE --only-psms --results-psms OUT --decoy-results-psms OUT INPUT
// or with the old ones PercolatorRunnerOld passes, on the file PercolatorFeaturesGenerator writes
// (id, label, features..., peptide, one column a protein), starting from the feature that alone
// passes most targets, and writing the final feature weights to the -W file:
//   -W WEIGHTS -j INPUT -r OUT -B OUT
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class PercolatorStandIn
{
	static final double TRAIN_FDR = 0.01;
	static final int ITERATIONS = 3;

	static class Psm
	{
		String mId, mPeptide, mProteins;
		boolean mDecoy;
		double[] mFeatures;
		double mScore, mQValue, mPep;
	}

	public static void main(String[] args)
	{
		String direction = null, targetOut = null, decoyOut = null, in = null, weightsOut = null;
		for (int i = 0; i < args.length; i++)
		{
			switch (args[i])
			{
				case "--default-direction": direction = args[++i]; break;
				case "--results-psms": case "-r": targetOut = args[++i]; break;
				case "--decoy-results-psms": case "-B": decoyOut = args[++i]; break;
				case "-W": weightsOut = args[++i]; break;
				case "-j": in = args[++i]; break;
				case "--only-psms": break;
				default: in = args[i];
			}
		}
		try
		{
			if (in == null || targetOut == null || decoyOut == null)
				throw new IllegalArgumentException("input file and both result files are needed");
			List<String> names = new ArrayList<String>();
			List<Psm> psms = read(in, names);
			int dir = direction == null ? bestFeature(psms, names.size()) : names.indexOf(direction);
			if (dir < 0)
				throw new IllegalArgumentException("no feature named " + direction);
			System.err.println("Read " + psms.size() + " PSMs with " + names.size() + " features, starting from " + names.get(dir));
			double[] w = score(psms, dir);
			if (weightsOut != null)
				try (PrintWriter out = new PrintWriter(weightsOut))
				{
					out.println(String.join("\t", names));
					out.println(Arrays.stream(w).mapToObj(x -> String.format(Locale.ROOT, "%.6g", x)).collect(Collectors.joining("\t")));
				}
			write(targetOut, psms, false);
			write(decoyOut, psms, true);
		}
		catch (Exception e)
		{
			System.err.println("error: " + e.getMessage());
			System.exit(1);
		}
	}

	static List<Psm> read(String file, List<String> names) throws IOException
	{
		List<Psm> ret = new ArrayList<Psm>();
		try (BufferedReader r = new BufferedReader(new FileReader(file)))
		{
			String[] h = r.readLine().split("\t");
			for (int i = 2; i < h.length - 2; i++)
				names.add(h[i]);
			String line;
			while ((line = r.readLine()) != null)
			{
				if (line.isBlank())
					continue;
				String[] f = line.split("\t");
				Psm p = new Psm();
				p.mId = f[0];
				p.mDecoy = Integer.parseInt(f[1].trim()) != 1;
				p.mFeatures = new double[names.size()];
				for (int i = 0; i < names.size(); i++)
				{
					double v = Double.parseDouble(f[i + 2]);
					p.mFeatures[i] = Double.isFinite(v) ? v : 0;
				}
				p.mPeptide = f[names.size() + 2];
				p.mProteins = String.join("\t", Arrays.copyOfRange(f, names.size() + 3, f.length));
				ret.add(p);
			}
		}
		return ret;
	}

	/** Starts from the direction feature, then refits a Fisher discriminant on the confident targets and all decoys. */
	static double[] score(List<Psm> psms, int direction)
	{
		int n = psms.get(0).mFeatures.length;
		double[] mean = new double[n], sd = new double[n];
		for (Psm p : psms)
			for (int j = 0; j < n; j++)
				mean[j] += p.mFeatures[j] / psms.size();
		for (Psm p : psms)
			for (int j = 0; j < n; j++)
				sd[j] += Math.pow(p.mFeatures[j] - mean[j], 2) / psms.size();
		for (int j = 0; j < n; j++)
			sd[j] = sd[j] > 0 ? Math.sqrt(sd[j]) : 1;

		double[] w = new double[n];
		w[direction] = 1;
		apply(psms, w, mean, sd);
		qValues(psms);
		for (int it = 0; it < ITERATIONS; it++)
		{
			List<double[]> pos = new ArrayList<double[]>(), neg = new ArrayList<double[]>();
			for (Psm p : psms)
			{
				if (p.mDecoy)
					neg.add(standard(p.mFeatures, mean, sd));
				else if (p.mQValue <= TRAIN_FDR)
					pos.add(standard(p.mFeatures, mean, sd));
			}
			if (pos.size() < 2 || neg.size() < 2)
				break;
			w = fisher(pos, neg, n);
			apply(psms, w, mean, sd);
			qValues(psms);
		}
		System.err.println("Final weights: " + Arrays.toString(w));
		return w;
	}

	/** The feature that, taken alone, gives the most targets within TRAIN_FDR. */
	static int bestFeature(List<Psm> psms, int n)
	{
		int best = 0, bestCount = -1;
		for (int j = 0; j < n; j++)
		{
			for (Psm p : psms)
				p.mScore = p.mFeatures[j];
			qValues(psms);
			int count = (int) psms.stream().filter(p -> !p.mDecoy && p.mQValue <= TRAIN_FDR).count();
			if (count > bestCount)
			{
				best = j;
				bestCount = count;
			}
		}
		return best;
	}

	static double[] standard(double[] x, double[] mean, double[] sd)
	{
		double[] z = new double[x.length];
		for (int j = 0; j < x.length; j++)
			z[j] = (x[j] - mean[j]) / sd[j];
		return z;
	}

	static void apply(List<Psm> psms, double[] w, double[] mean, double[] sd)
	{
		for (Psm p : psms)
		{
			double[] z = standard(p.mFeatures, mean, sd);
			double s = 0;
			for (int j = 0; j < z.length; j++)
				s += w[j] * z[j];
			p.mScore = s;
		}
	}

	/** w = (Sw + ridge I)^-1 (mean of pos - mean of neg) */
	static double[] fisher(List<double[]> pos, List<double[]> neg, int n)
	{
		double[] mp = new double[n], mn = new double[n];
		for (double[] x : pos)
			for (int j = 0; j < n; j++)
				mp[j] += x[j] / pos.size();
		for (double[] x : neg)
			for (int j = 0; j < n; j++)
				mn[j] += x[j] / neg.size();
		double[][] a = new double[n][n + 1];
		for (int k = 0; k < 2; k++)
		{
			List<double[]> set = k == 0 ? pos : neg;
			double[] m = k == 0 ? mp : mn;
			for (double[] x : set)
				for (int i = 0; i < n; i++)
					for (int j = 0; j < n; j++)
						a[i][j] += (x[i] - m[i]) * (x[j] - m[j]) / (pos.size() + neg.size());
		}
		for (int i = 0; i < n; i++)
		{
			a[i][i] += 1e-3;
			a[i][n] = mp[i] - mn[i];
		}
		// Gauss-Jordan elimination with partial pivoting
		for (int c = 0; c < n; c++)
		{
			int piv = c;
			for (int r = c + 1; r < n; r++)
				if (Math.abs(a[r][c]) > Math.abs(a[piv][c]))
					piv = r;
			double[] t = a[c]; a[c] = a[piv]; a[piv] = t;
			for (int r = 0; r < n; r++)
			{
				if (r == c || a[c][c] == 0)
					continue;
				double f = a[r][c] / a[c][c];
				for (int j = c; j <= n; j++)
					a[r][j] -= f * a[c][j];
			}
		}
		double[] w = new double[n];
		for (int i = 0; i < n; i++)
			w[i] = a[i][i] == 0 ? 0 : a[i][n] / a[i][i];
		return w;
	}

	/** Target-decoy q-values over the ranking, and a posterior error estimate from the local decoy share. */
	static void qValues(List<Psm> psms)
	{
		Psm[] s = psms.toArray(new Psm[0]);
		Arrays.sort(s, Comparator.comparingDouble((Psm p) -> -p.mScore));
		double[] fdr = new double[s.length];
		int t = 0, d = 0;
		for (int i = 0; i < s.length; i++)
		{
			if (s[i].mDecoy) d++; else t++;
			fdr[i] = t == 0 ? 1 : Math.min(1, (double) d / t);
		}
		double min = 1;
		for (int i = s.length - 1; i >= 0; i--)
		{
			min = Math.min(min, fdr[i]);
			s[i].mQValue = min;
		}
		int win = Math.max(1, s.length / 20);
		for (int i = 0; i < s.length; i++)
		{
			int dd = 0, tt = 0;
			for (int j = Math.max(0, i - win); j <= Math.min(s.length - 1, i + win); j++)
				if (s[j].mDecoy) dd++; else tt++;
			s[i].mPep = tt == 0 ? 1 : Math.min(1, (double) dd / tt);
		}
	}

	static void write(String file, List<Psm> psms, boolean decoys) throws IOException
	{
		Psm[] s = psms.stream().filter(p -> p.mDecoy == decoys).toArray(Psm[]::new);
		Arrays.sort(s, Comparator.comparingDouble((Psm p) -> -p.mScore));
		try (PrintWriter w = new PrintWriter(file))
		{
			w.println("PSMId\tscore\tq-value\tposterior_error_prob\tpeptide\tproteinIds");
			for (Psm p : s)
				w.println(String.format(Locale.ROOT, "%s\t%.6g\t%.6g\t%.6g\t%s\t%s", p.mId, p.mScore, p.mQValue, p.mPep, p.mPeptide, p.mProteins));
		}
	}
}
