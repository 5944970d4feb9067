/*
 * Computes a singular value decomposition A = U·S·Vᵀ of a Matrix and leaves the three factors in
 * the public fields mU, mS and mV. The constructor first reduces a working copy of A to bidiagonal
 * form with Householder reflections, then builds U and V from the stored reflectors, then makes
 * the bidiagonal entries non-negative. Next it runs implicit-shift QR sweeps of Givens rotations
 * until every super-diagonal entry is negligible, sorting the singular values in descending order
 * as each one converges. The static helpers supply stable hypotenuses, rotation factors and
 * zero-filled arrays.
 */
package ixvevo.math.matrix;

public class svd {
  public Matrix mU;
  public Matrix mS;
  public Matrix mV;

  /**
   * Returns sqrt(a²+b²) by factoring out the larger magnitude, so squaring cannot overflow; for
   * a=3, b=4 it gives 4·sqrt(1+0.5625) = 5, and both inputs zero give 0 without dividing by zero.
   */
  private static double pythag(double a, double b) {
    double d;

    double absa = Math.abs(a);
    double absb = Math.abs(b);

    if (absa > absb)
      d = absa * Math.sqrt(1 + (b / a) * (b / a));
    else {
      if (b == 0.0)
        d = 0.0;
      else
        d = absb * Math.sqrt(1 + (a / b) * (a / b));
    }
    return d;
  }

  /**
   * Builds a Givens rotation as {cos, sin, r, z} with cos·a + sin·b = r, where r carries the sign
   * of the larger-magnitude input; for a=3, b=4 it gives cos 0.6, sin 0.8, r 5. Callers here read
   * only the first three entries.
   */
  private static double[] factor_vector(double a, double b) {
    double[] facts = new double[4];

    double absa = Math.abs(a);
    double absb = Math.abs(b);

    double big = absa > absb ? a : b;
    double d = pythag(a, b);
    if (big <= 0.0)
      d = -d;

    double ca;
    double sa;
    if (d != 0.0) {
      ca = a / d;
      sa = b / d;
    } else {
      ca = 1.0;
      sa = 0.0;
    }

    double z;
    if (absa > absb)
      z = sa;
    else
      z = 0.0;
    if (ca != 0.0)
      z = 1.0 / ca;
    else
      z = 1.0;

    facts[0] = ca;
    facts[1] = sa;
    facts[2] = d;
    facts[3] = z;

    return facts;
  }

  /**
   * Plain Euclidean length by summing squares, with no scaling against overflow as pythag has.
   */
  private static double norm(double[] x) {
    double s = 0.0;
    for (int i = 0; i < (x.length); i++)
      s = s + x[i] * x[i];
    s = Math.sqrt(s);
    return s;
  }

  private static double[][] zerosMatr(int m, int n) {
    double[][] x = new double[m][n];
    for (int i = 0; i < m; i++)
      for (int j = 0; j < n; j++)
        x[i][j] = 0.0;
    return x;
  }

  private static double[] zerosVect(int n) {
    double[] x = new double[n];
    for (int i = 0; i < n; i++)
      x[i] = 0.0;
    return x;
  }

  /**
   * Copies the inclusive range x[ini..fin]; for example ini=1, fin=3 yields {x[1], x[2], x[3]}. An
   * invalid range yields a one-element zero array instead of throwing.
   */
  private static double[] partVect(double[] x, int ini, int fin) {
    int n = x.length;
    if (ini > fin | ini < 0 | fin >= n) // invalid range
      return new double[1];
    else {
      double[] y = new double[(fin - ini) + 1];
      for (int i = ini; i <= fin; i++)
        y[i - ini] = x[i];

      return y;
    }

  }

  /**
   * With creaCopy false, a.matr itself is overwritten during the reduction. option 1 on a tall
   * matrix (m > n) gives a thin U of size m×n; otherwise U is m×m. Loop indices are 1-based
   * throughout, so every array access subtracts one.
   */
  public svd(Matrix a, int option, boolean creaCopy) {

    double[][] U;
    double[][] V;
    double[][] S;
    int nct, nrt;
    int kase;
    int m, n, p, pp, q;
    int nu;
    int ks;
    int iter;
    int maxiter = 75;
    int lu;
    int wantu = 1;

    int m1 = -1;

    int i, j, k;
    double t;
    double r;
    double eps;
    double tiny;
    double anorm;
    double b, c, cs, sn, f, g, w, sm1, sm, em1, sk, ek;

    double scalea;

    double s[];
    double e[];
    double[] work;
    // Matrices de la transformation SVD
    double[][] matric = new double[a.m][a.n];

    m = a.m;
    n = a.n;
    // Création de la matrice de travail
    if (creaCopy) {
      for (i = 0; i < a.m; i++)
        for (j = 0; j < a.n; j++)
          matric[i][j] = a.matr[i][j];
    } else
      matric = a.matr;

    // nu: columns of U and rows of S
    nu = m;
    // s needs max(m, n) slots, which covers the p = min(n, m+1) diagonal entries used later.
    if (m > n) {
      pp = m;
      q = 1;
      if (option == 1)
        nu = n;
    } else {
      pp = 1;
      q = n;
    }

    e = zerosVect(n);
    work = zerosVect(m);

    U = zerosMatr(m, nu);
    V = zerosMatr(n, n);
    S = zerosMatr(nu, n);

    // nct counts column reflections and nrt counts row reflections; for a 4×3 input nct = 3, nrt =
    // 1 and lu = 3.
    nct = Math.min(m - 1, n);
    nrt = Math.max(0, Math.min(n - 2, m));
    lu = Math.max(nct, nrt);
    s = zerosVect(Math.max(pp, q));
    /*
     * Reduce A to bidiagonal form, storing the diagonal elements in s and the
     * super-diagonal elements in e.
     */
    if (lu >= 1) {
      for (k = 1; k <= lu; k++) {
        if (k <= nct) {
          // Column k reflector: s gets the norm of the column from the diagonal down, signed like
          // the diagonal entry; the column is divided by it and its top entry gets 1 added, so the
          // column holds the reflector vector and -s is the new diagonal value.
          s[k - 1] = 0.0;
          for (i = k; i <= m; i++)
            s[k - 1] = pythag(s[k - 1], matric[i - 1][k - 1]);
          if (Math.abs(s[k - 1]) != 0.0) {
            if (Math.abs(matric[k - 1][k - 1]) != 0.0) {
              if (matric[k - 1][k - 1] >= 0.0)
                s[k - 1] = Math.abs(s[k - 1]);
              else
                s[k - 1] = -Math.abs(s[k - 1]);
            }
            for (i = k; i <= m; i++)
              matric[i - 1][k - 1] = matric[i - 1][k - 1] / s[k - 1];
            matric[k - 1][k - 1] += 1.0;

          }
          s[k - 1] = -s[k - 1];
        }
        for (j = (k + 1); j <= n; j++) {
          if ((k <= nct) & (Math.abs(s[k - 1]) != 0.0)) {
            /* Apply the transformation */

            t = 0.0;
            for (i = k; i <= m; i++)
              t = t + matric[i - 1][k - 1] * matric[i - 1][j - 1];
            // t = -(u·aⱼ)/u_k applies the reflector I - u·uᵀ/u_k to column j, with u_k the pivot
            // stored on the diagonal.
            t = -t / matric[k - 1][k - 1];
            for (i = 1; i <= m; i++)
              matric[i - 1][j - 1] = matric[i - 1][j - 1] + t * matric[i
                  - 1][k - 1];
          }
          /* Placed the off-diagonal elements in e. */
          e[j - 1] = matric[k - 1][j - 1];
        }

        /* Copy transformation in U. */
        if ((wantu == 1) & (k <= nct)) {
          for (i = k; i <= m; i++)
            U[i - 1][k - 1] = matric[i - 1][k - 1];

        }
        // Row k reflector, built in e the same way: the tail e[k..n-1] is normalised, sign-matched
        // to e[k], given 1 on its first entry and then negated to leave the super-diagonal value
        // in e[k-1].
        if (k <= nrt) {
          e[k - 1] = norm(partVect(e, k, n - 1));
          g = 0;

          for (j = (k + 1); j <= n; j++) {
            g = pythag(e[j - 1], g);
          }
          e[k - 1] = g;

          if (Math.abs(e[k - 1]) != 0.0) {
            if (Math.abs(e[k]) != 0.0) {
              if (e[k] >= 0.0)
                e[k - 1] = Math.abs(e[k - 1]);
              else
                e[k - 1] = -Math.abs(e[k - 1]);
            }
            for (i = (k + 1); i <= n; i++)
              e[i - 1] = e[i - 1] / e[k - 1];
            e[k] += 1.0;

          }

          e[k - 1] = -e[k - 1];
          if (((k + 1) <= m) & (Math.abs(e[k - 1]) != 0.0)) {

            // work = trailing block times the row vector, so each column j then takes -e[j]/e[k]
            // times work, applying the row reflector from the right.
            for (i = (k + 1); i <= m; i++) {
              work[i - 1] = 0.0;
            }
            for (j = (k + 1); j <= n; j++) {
              for (i = (k + 1); i <= m; i++) {
                work[i - 1] = work[i - 1] + e[j - 1] * matric[i - 1][j - 1];
              }
            }
            for (j = (k + 1); j <= n; j++) {
              t = -e[j - 1] / e[k];
              for (i = (k + 1); i <= m; i++) {
                matric[i - 1][j - 1] = matric[i - 1][j - 1] + t * work[i - 1];
              }
            }
          }
          // Keeps the row reflector below the diagonal of V's column k for the later
          // back-accumulation of V.
          for (i = (k + 1); i <= n; i++)
            V[i - 1][k - 1] = e[i - 1];
        }
      }
    }

    /* Set up the final bidiagonal matrix of order p. */

    p = Math.min(n, m + 1);
    // Fills in the last diagonal and super-diagonal entries not set by reflections; for a wide
    // matrix (m < p) the last diagonal is zero, and e[p-1] = 0 ends the band.
    if (nct < n)
      s[nct] = matric[nct][nct];
    if (m < p)
      s[p - 1] = 0.0;
    if ((nrt + 1) < p)
      e[nrt] = matric[nrt][p - 1];
    e[p - 1] = 0.0;

    /* Generate U. */
    for (j = (nct + 1); j <= nu; j++) {
      for (i = 1; i <= m; i++)
        U[i - 1][j - 1] = 0.0;
      U[j - 1][j - 1] = 1.0;
    }

    // Accumulates U backwards so each reflector multiplies those already applied to later columns;
    // column k is then replaced by the reflector's own column, or by a unit column when that
    // reflector was skipped because s was zero.
    for (k = nct; k >= 1; k--) {
      if (Math.abs(s[k - 1]) != 0.0) {
        for (j = k + 1; j <= nu; j++) {
          t = 0.0;
          for (i = k; i <= m; i++)
            t = t + U[i - 1][k - 1] * U[i - 1][j - 1];
          t = -t / U[k - 1][k - 1];
          for (i = k; i <= m; i++)
            U[i - 1][j - 1] = U[i - 1][j - 1] + t * U[i - 1][k - 1];
        }
        for (i = k; i <= m; i++)
          U[i - 1][k - 1] = -U[i - 1][k - 1];
        U[k - 1][k - 1] = 1.0 + U[k - 1][k - 1];
        for (i = 1; i <= k - 1; i++)
          U[i - 1][k - 1] = 0.0;
      } else {
        for (i = 1; i <= m; i++) {
          U[i - 1][k - 1] = 0.0;
        }
        U[k - 1][k - 1] = 1.0;
      }
    }

    /* Generate V. */
    for (k = n; k >= 1; k--) {
      if ((k <= nrt) & (Math.abs(e[k - 1]) != 0.0)) {
        for (j = (k + 1); j <= n; j++) {
          t = 0.0;
          for (i = k + 1; i <= n; i++)
            t = t + V[i - 1][k - 1] * V[i - 1][j - 1];

          // V[k][k-1] is the pivot entry of row reflector k, playing the role U[k-1][k-1] plays
          // above.
          t = -t / V[k][k - 1];
          for (i = (k + 1); i <= n; i++)
            V[i - 1][j - 1] = V[i - 1][j - 1] + t * V[i - 1][k - 1];

        }
      }
      // Column k is reset to a unit vector only after its reflector has been applied to the later
      // columns.
      for (i = 1; i <= n; i++)
        V[i - 1][k - 1] = 0.0;
      V[k - 1][k - 1] = 1.0;
    }

    /* Make the diagonal and super-diagonal elements non-negative. */
    for (k = 1; k <= p; k++) {
      r = Math.abs(s[k - 1]);
      if (r != 0.0) {
        t = s[k - 1] / r;
        s[k - 1] = r;
        if (k < p)
          e[k - 1] = e[k - 1] / t;
        if (k <= m) {
          for (i = 1; i <= m; i++)
            U[i - 1][k - 1] = t * U[i - 1][k - 1];
        }
      }
      if (k < p) {
        r = Math.abs(e[k - 1]);
        if (r != 0.0) {
          t = r / e[k - 1];
          e[k - 1] = r;
          s[k] = s[k] * t;
          for (i = 1; i <= n; i++)
            V[i - 1][k] = t * V[i - 1][k];
        }
      }
    }

    /* Main iteration loop for the singular values. */
    m1 = p;
    iter = 0;
    eps = 1.0E-29;
    // tiny is the smallest normal double; entries below it or below eps times their neighbours
    // count as zero.
    tiny = Math.pow(2.0, -1022.0);

    anorm = 0.0;

    for (j = 1; j <= p; j++)
      anorm = Math.max(anorm, Math.max(Math.abs(s[j - 1]), Math.abs(e[j - 1])));

    while (p > 0) {

      // Scans down from the bottom for a negligible e[k-1], which couples s[k-1] and s[k]; zeroing
      // it splits the band there.
      k = p - 1;
      kase = 0;
      while (k >= 0) {
        if (k != 0) {
          r = Math.abs(s[k - 1]) + Math.abs(s[k]);
          if (Math.abs(e[k - 1]) <= eps * r | Math.abs(e[k - 1]) <= tiny) {
            e[k - 1] = 0.0;

            break;
          }
          k = k - 1;
        } else {
          break;
        }
      }
      // If the entry just above the last diagonal is negligible, s[p-1] has converged (kase 4);
      // otherwise a negligible diagonal entry is sought inside the unreduced block.
      if (k == p - 1) {
        kase = 4;
      } else {
        /* Look for two consecutive small subdiagonal elements. */
        ks = p;
        while (ks >= k) {
          if (ks == k)
            break;

          t = 0.0;
          if (ks != p)
            t += Math.abs(e[ks - 1]);

          if (ks != (k + 1))
            t += Math.abs(e[ks - 2]);

          r = Math.abs(s[ks - 1]);
          if (r <= eps * t | r <= tiny) {
            s[ks - 1] = 0.0;
            break;
          }
          ks = ks - 1;
        }
        // No negligible s means a QR step (kase 3); a negligible last s means deflation (kase 1);
        // one inside the block means a split at ks (kase 2).
        if (ks == k)
          kase = 3;
        else if (ks == p)
          kase = 1;
        else {
          kase = 2;
          k = ks;
        }
      }

      // Turns k into the 1-based first index of the active block; for kase 4 it equals p.
      k = k + 1;
      switch (kase) {
      /* deflate negligible s(p). */
      case 1:
        // With s[p-1] zero, e[p-2] is chased upward by rotations on V columns j and p until it
        // vanishes.
        f = e[p - 2];
        e[p - 2] = 0.0;
        for (j = p - 1; j >= k; j--) {

          final double[] factores = factor_vector(s[j - 1], f);
          cs = factores[0];
          sn = factores[1];
          s[j - 1] = factores[2];

          if (j != k) {
            f = -sn * e[j - 2];
            e[j - 2] = cs * e[j - 2];
          }

          for (i = 1; i <= n; i++) {
            w = cs * V[i - 1][j - 1] + sn * V[i - 1][p - 1];
            V[i - 1][p - 1] = -sn * V[i - 1][j - 1] + cs * V[i - 1][p - 1];
            V[i - 1][j - 1] = w;
          }
        }
        break;
      /* split at negligible s(k). */
      case 2:
        System.out.println(k);
        // With s[k-2] zero, e[k-2] is chased rightward by rotations on U columns j and k-1.
        f = e[k - 2];
        e[k - 2] = 0.0;
        for (j = k; j <= p; j++) {
          final double[] factores = factor_vector(s[j - 1], f);

          cs = factores[0];
          sn = factores[1];
          s[j - 1] = factores[2];
          f = -sn * e[j - 1];
          e[j - 1] = cs * e[j - 1];
          for (i = 1; i <= m; i++) {
            w = cs * U[i - 1][j - 1] + sn * U[i - 1][k - 2];
            U[i - 1][k - 2] = -sn * U[i - 1][j - 1] + cs * U[i - 1][k - 2];
            U[i - 1][j - 1] = w;
          }
        }
        break;
      /* perform one qr step. */
      case 3:
        // Scaling the trailing 2×2 and the leading entries by their largest magnitude keeps the
        // shift arithmetic from overflowing.
        scalea = Math.max(Math.max(Math.max(Math.max(Math.abs(s[p - 1]),
            Math.abs(s[p - 2])), Math.abs(e[p - 2])), Math.abs(s[k - 1])), Math
            .abs(e[k - 1]));

        sm = s[p - 1] / scalea;
        sm1 = s[p - 2] / scalea;
        em1 = e[p - 2] / scalea;
        sk = s[k - 1] / scalea;
        ek = e[k - 1] / scalea;
        // cs here is the shift from the trailing 2×2 block of BᵀB, taken as c/(b ± sqrt(b²+c)) to
        // avoid cancellation; it stays 0 when b and c are both zero.
        b = ((sm1 + sm) * (sm1 - sm) + em1 * em1) / 2.0;
        c = sm * em1;
        c = c * c;
        cs = 0.0;
        if ((b != 0.0) | (c != 0.0)) {
          cs = Math.sqrt(b * b + c);
          if (b < 0.0)
            cs = -cs;

          cs = c / (b + cs);
        }
        f = ((sk + sm) * (sk - sm) + cs);
        g = sk * ek;
        /* chase zeros. */
        for (j = k; j <= p - 1; j++) {
          final double[] factores = factor_vector(f, g);
          cs = factores[0];
          sn = factores[1];
          t = factores[2];
          if (j != k)
            e[j - 2] = t;

          f = cs * s[j - 1] + sn * e[j - 1];
          e[j - 1] = cs * e[j - 1] - sn * s[j - 1];
          g = sn * s[j];
          s[j] = cs * s[j];
          for (i = 1; i <= n; i++) {
            w = cs * V[i - 1][j - 1] + sn * V[i - 1][j];
            V[i - 1][j] = -sn * V[i - 1][j - 1] + cs * V[i - 1][j];
            V[i - 1][j - 1] = w;
          }
          final double[] factores2 = factor_vector(f, g);

          cs = factores2[0];
          sn = factores2[1];
          s[j - 1] = factores2[2];
          f = cs * e[j - 1] + sn * s[j];
          s[j] = -sn * e[j - 1] + cs * s[j];
          g = sn * e[j];
          e[j] = cs * e[j];
          if (j < m) {
            for (i = 1; i <= m; i++) {
              w = cs * U[i - 1][j - 1] + sn * U[i - 1][j];
              U[i - 1][j] = -sn * U[i - 1][j - 1] + cs * U[i - 1][j];
              U[i - 1][j - 1] = w;
            }
          }
        }
        e[p - 1 - 1] = f;
        iter = iter + 1;
        break;
      /* convergence. */
      case 4: {
        // Converged value: made positive by negating V's column, then swapped down past smaller
        // converged values below it (up to the original p) so singular values end in descending
        // order, with U and V columns swapped alongside.
        if (s[k - 1] < 0.0) {
          s[k - 1] = -s[k - 1];
          for (i = 1; i <= n; i++) {
            V[i - 1][k - 1] = -V[i - 1][k - 1];
          }
        }

        while ((k < m1) && (s[k - 1] < s[k])) {
          t = s[k - 1];
          s[k - 1] = s[k];
          s[k] = t;
          if (k < n) {
            for (i = 1; i <= n; i++) {
              t = V[i - 1][k - 1];
              V[i - 1][k - 1] = V[i - 1][k];
              V[i - 1][k] = t;
            }
          }
          if (k < m) {
            for (i = 1; i <= m; i++) {
              t = U[i - 1][k - 1];
              U[i - 1][k - 1] = U[i - 1][k];
              U[i - 1][k] = t;
            }
          }

          k = k + 1;
        }
        iter = 0;
        p = p - 1;
      }
        ;
        break;
      default:
        break;
      }
    }

    // S is nu×n, so only the first min(nu, n) singular values fit on its diagonal.
    for (int s_size = 1; s_size <= Math.min(nu, Math.min(n, s.length)); s_size++)
      S[s_size - 1][s_size - 1] = s[s_size - 1];

    mU = new Matrix(m, nu);
    mS = new Matrix(nu, n);
    mV = new Matrix(n, n);

    // The working arrays themselves become the matr fields of the result matrices.
    mU.matr = U;
    mS.matr = S;
    mV.matr = V;

    return;
  }
}
