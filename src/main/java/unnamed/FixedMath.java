package unnamed;

/**
 * Fixed-point arithmetic library
 * Default 12-bit fractional precision (Q20.12 format)
 */
public abstract class FixedMath {
  /** Shift exponent for fractional bits (s) */
  private static int shift = 0;
  /** Number of decimal digits */
  private static int digitCount;
  /** Scale factor as power of 10 */
  private static int scale;
  /** Value of 1.0 in fixed-point representation (2^shift) */
  public static int ONE;
  /** About pi in fixed-point form */
  private static int factor;
  private static final int[] COEF_A = new int[] { 16342350, 356589659 };
  private static int[] coefA = new int[COEF_A.length];
  private static final int[] COEF_B = new int[] { -20110432, 79737141, 227756102, 1686557206 };
  private static int[] coefB = new int[COEF_B.length];
  private static final int[] COEF_C = new int[] { 1431655765, 858993459, 613566760, 477218077, 390489238, 328862160, 317788895 };
  private static int[] coefC = new int[COEF_C.length];
  private static final int[] COEF_D = new int[] { 357913941, -5965232, 142029, -3550, 88 };
  private static int[] coefD = new int[COEF_D.length];

  static {
    // These three values must agree: ONE is 2^shift, so 4096 = 1 << 12. Factor 12867 / 4096 is
    // about 3.1414.
    shift = 12;
    ONE = 4096;
    factor = 12867;

    // Each table is scaled down by its own right shift. Because >> is arithmetic, negative entries
    // keep their sign.
    for (int idx = 0; idx < COEF_A.length; ++idx) {
      coefA[idx] = COEF_A[idx] >> 19;
    }

    for (int idx = 0; idx < COEF_B.length; ++idx) {
      coefB[idx] = COEF_B[idx] >> 18;
    }

    for (int idx = 0; idx < COEF_C.length; ++idx) {
      coefC[idx] = COEF_C[idx] >> 19;
    }

    for (int idx = 0; idx < COEF_D.length; ++idx) {
      coefD[idx] = COEF_D[idx] >> 19;
    }

    // results are discarded
    divFixed(factor, 180 << shift);
    divFixed(180 << shift, factor);
    scale = 1;
    digitCount = 0;

    // This counts the decimal digits of ONE: 4096 gives 409, 40, 4, 0, so digitCount is 4 and
    // scale is 10000.
    for (int remaining = ONE; remaining != 0; ++digitCount) {
      remaining /= 10;
      scale *= 10;
    }
  }


  /**
   * Multiply two fixed-point numbers
   */
  public static int mulFixed(int left, int right) {
    // The product is widened to long before shifting so it does not overflow. For example, 2.0 *
    // 3.0 is 8192 * 12288 >> 12 = 24576, which is 6.0.
    return (int) ((long) left * right >> shift);
  }

  /**
   * Divide two fixed-point numbers
   * Uses integer division with shift adjustment, handles edge cases
   * for division by zero
   */
  public static int divFixed(int dividend, int divisor) {
    // A zero dividend returns 0 even when the divisor is 0.
    if (dividend == 0) {
      return 0;
    } else if (divisor == 0) {
      if (dividend < 0) {
        // Division by zero saturates. The negative limit is -MAX_VALUE, not MIN_VALUE, so both
        // limits have the same magnitude.
        return -2147483647;
      } else {
        return Integer.MAX_VALUE;
      }
    } else {
      boolean negDividend = false;
      boolean negDivisor = false;
      if (dividend < 0) {
        negDividend = true;
        dividend = -dividend;
      }

      if (divisor < 0) {
        negDivisor = true;
        divisor = -divisor;
      }

      int leadShift = 0;
      int trailShift;
      // The dividend is shifted left until bit 30 is set, and trailing zero bits are stripped from
      // the divisor. This keeps as much precision as possible in the 32-bit quotient.
      for (trailShift = 0; (dividend & 1 << 30 - leadShift) == 0; ++leadShift) {
        ;
      }

      while ((divisor & 1 << trailShift) == 0) {
        ++trailShift;
      }

      // For 1.0 / 2.0: 4096 is shifted by 18 to 2^30, and 8192 is shifted by 13 to 1. That gives
      // resultShift = 12 - 31 = -19, and 2^30 >> 19 = 2048, which is 0.5.
      int resultShift = shift - (leadShift + trailShift);
      dividend <<= leadShift;
      divisor >>= trailShift;

      dividend /= divisor;
      if (resultShift > 0) {
        dividend <<= resultShift;
      } else {
        dividend >>= -resultShift;
      }

      // Signs were removed above, and the result sign is restored here.
      if (negDividend ^ negDivisor) {
        dividend = -dividend;
      }

      return dividend;
    }
  }

}
