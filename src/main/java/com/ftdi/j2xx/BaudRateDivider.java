package com.ftdi.j2xx;

/**
 * Encodes and decodes the baud rate divider values of FTDI chips.
 */
abstract class BaudRateDivider {

    /**
     * @param divider divider value
     * @param mode mode bits
     * @param is5Bit 5-bit coarse mode enabled
     * @return resulting frequency
     */
    private static final int baudRateFor3MHz(int divider, int mode,
        boolean is5Bit)
    {
        int result;

        if ( divider == 0 )
            return 3000000;
        else
            result = (divider & ~0xC000)*100;

        // The top two bits of the divider select a fraction (in hundredths)
        // that is added to the divider.
        if ( is5Bit == false )  {
            // Bits 14-15 are never part of the whole divider; the fraction table is 0, 50, 25 and
            // 12 hundredths.
            switch ( divider & 0xC000 ) {
            case 0:
                break;
            case 0x4000:
                result += 50;
                break;
            case 0x8000:
                result += 25;
                break;
            case 0xC000:
                result += 12;
                break;
            }
        } else {
            if ( mode == 0 )  {  // normal fractions
                switch ( divider & 0xC000 ) {
                case 0:
                    break;
                case 0x4000:
                    result += 50;
                    break;
                case 0x8000:
                    result += 25;
                    break;
                case 0xC000:
                    result += 12;
                    break;
                }
            } else {  // extended fractions
                // Extended fractions pair with mode 1 from encodeDivider3MHz. Even a clear top
                // field adds 37, so the lowest step is div+0.37 and a plain whole divider can't be
                // produced here.
                switch ( divider & 0xC000 ) {
                case 0:
                    result += 37;
                    break;
                case 0x4000:
                    result += 62;
                    break;
                case 0x8000:
                    result += 75;
                    break;
                case 0xC000:
                    result += 87;
                    break;
                }
            }
        }
        // The result is 3,000,000 divided by (divider plus fraction). For example, divider 0x4002
        // gives 250, so 300000000/250 = 1,200,000.
        return 300000000/result;
    }

    /**
     * @param divider divider value
     * @param mode mode bits
     * @return resulting frequency
     */
    private static int baudRateFor12MHz(int divider, int mode) {
        int result;

        // Dividers 0 and 1 have fixed results.
        if ( divider == 0 )
            return 12000000;

        if ( divider == 1 )
            return 8000000;

        // The top two bits of the divider select a fraction (in hundredths)
        // that is added to the divider.
        result = (divider & ~0xC000)*100;

        // Bit 1 of the mode is masked off, so modes 0 and 2 both use the normal fractions and mode
        // 3 uses the extended ones. encodeDivider12MHz only ever writes 2 or 3.
        if ( (mode & 0xFFFD) == 0 ) {  // normal fractions
            switch ( divider & 0xC000 ) {
            case 0:
                break;
            case 0x4000:
                result += 50;
                break;
            case 0x8000:
                result += 25;
                break;
            case 0xC000:
                result += 12;
                break;
            }
        } else {  // extended fractions
            // Same extended table as the 3MHz path: top bits 0/0x4000/0x8000/0xC000 add
            // 37/62/75/87 hundredths.
            switch ( divider & 0xC000 ) {
            case 0:
                result += 37;
                break;
            case 0x4000:
                result += 62;
                break;
            case 0x8000:
                result += 75;
                break;
            case 0xC000:
                result += 87;
                break;
            }
        }

        // The result is 12,000,000 divided by (divider plus fraction). For example, divider 0x8003
        // with mode 2 gives 325, so 1200000000/325 = 3,692,307.
        return 1200000000/result;
    }

    /**
     * Encodes the given frequency if possible.
     *
     * <p>If the return value is 0 then the divider value could not be
     * encoded directly but a value pair is provided that will give as close
     * a match as possible.</p>
     *
     * <p>If the return value is -1 then the frequency is invalid.</p>
     *
     * @param frequency desired frequency
     * @param result encoded (divider, mode) pair
     * @param is5Bit 5-bit coarse mode enabled
     * @return -1, 0 or 1
     */
    private static byte encodeDivider3MHz(int frequency, int[] result,
        boolean is5Bit)
    {
        int div, bits;
        int fractPart;
        byte direct = 1;  // 1=perfect match, 0=close match

        if ( frequency == 0 )
            return -1;

        div = 3000000/frequency;
        // Anything from 0x4000 up would spill into the two fraction bits, so it is rejected.
        if ( (div & ~0x3FFF) > 0 )
            return -1;

        result[0] = div;
        result[1] = 0;

        // A divider of 1 that fits closely enough is treated as 0.
        if ( (div == 1) &&
            (((3000000%frequency)*100/frequency) <= 3) )
            result[0] = (div = 0);

        // A divider of 0 needs no fraction bits.
        if ( div == 0 )
            return 1;

        // Fractional part of the divider in hundredths.
        fractPart = (((3000000%frequency)*100)/frequency);

        if ( is5Bit == false ) {
            // The cut points lie midway between the reachable fractions 0, 12, 25 and 50. Above 75
            // there is no fraction close enough, so the whole divider is returned with direct = 0.
            // For example, 1,200,000 Hz gives div 2 and fraction 50, which encodes as 0x4002.
            if ( fractPart <= 6 )
                bits = 0x0000;
            else if ( fractPart <= 18 )
                bits = 0xC000;
            else if ( fractPart <= 37 )
                bits = 0x8000;
            else if ( fractPart <= 75 )
                bits = 0x4000;
            else {
                // The caller rounds this case up to the next whole divider.
                direct = 0;
                bits = 0x0000;
            }

            result[0] |= bits;

        } else {
            // Some fractions are only reachable with the extended mode.
            if ( fractPart <= 6 ) {
                bits = 0x0000;
            } else if ( fractPart <= 18 ) {
                bits = 0xC000;
            } else if ( fractPart <= 31 ) {
                bits = 0x8000;
            } else if ( fractPart <= 43 ) {
                result[1] = 1;                // Extended mode
                bits = 0x0000;
            } else if ( fractPart <= 56 ) {
                bits = 0x4000;
            } else if ( fractPart <= 68 ) {
                result[1] = 1;                // Extended mode
                bits = 0x4000;
            } else if ( fractPart <= 81 ) {
                result[1] = 1;                // Extended mode
                bits = 0x8000;
            } else if ( fractPart <= 93 ) {
                result[1] = 1;                // Extended mode
                bits = 0xC000;
            } else {
                direct = 0;
                bits = 0x0000;
            }

            result[0] |= bits;
        }

        return direct;
    }

    /**
     * Encodes the given frequency if possible.
     *
     * <p>If the return value is 0 then the divider value could not be
     * encoded directly but a value pair is provided that will give as close
     * a match as possible.</p>
     *
     * <p>If the return value is -1 then the frequency is invalid.</p>
     *
     * @param frequency frequency
     * @param result encoded frequency pair
     * @return -1, 0 or 1
     */
    private static byte encodeDivider12MHz(int frequency, int[] result) {
        int div, bits;
        int fractPart;
        byte direct = 1;  // 1=perfect match, 0=close match

        if ( frequency == 0 )
            return -1;

        div = 12000000/frequency;
        if ( (div & ~0x3FFF) > 0 )
            return -1;

        // Mode 2 selects normal fractions, and 3 selects extended fractions in baudRateFor12MHz.
        result[1] = 0x02;

        // Frequencies close to 12MHz and 8MHz use the fixed dividers 0 and 1.
        if ( (frequency >= 11640000) && (frequency <= 12360000) ) {
            result[0] = 0x0000;
            return 1;
        } else if ( (frequency >= 7760000) && (frequency <= 8240000) ) {
            result[0] = 0x0001;
            return 1;
        }

        result[0] = div;
        result[1] = 2;

        // A divider of 1 that fits closely enough is treated as 0.
        if ( (div == 1) &&
            (((12000000%frequency)*100/frequency) <= 3) )
            result[0] = (div = 0);

        // A divider of 0 needs no fraction bits.
        if ( div == 0 )
            return 1;

        // Fractional part of the divider in hundredths.
        fractPart = (((12000000%frequency)*100)/frequency);

        // These are the same midpoint cut points as the 5-bit 3MHz table. A fraction above 93
        // returns direct = 0.
        if ( fractPart <= 6 ) {
            bits = 0x0000;
        } else if ( fractPart <= 18 ) {
            bits = 0xC000;
        } else if ( fractPart <= 31 ) {
            bits = 0x8000;
        } else if ( fractPart <= 43 ) {
            result[1] = 0x03;             // Extended mode
            bits = 0x0000;
        } else if ( fractPart <= 56 ) {
            bits = 0x4000;
        } else if ( fractPart <= 68 ) {
            result[1] = 0x03;             // Extended mode
            bits = 0x4000;
        } else if ( fractPart <= 81 ) {
            result[1] = 0x03;             // Extended mode
            bits = 0x8000;
        } else if ( fractPart <= 93 ) {
            result[1] = 0x03;             // Extended mode
            bits = 0xC000;
        } else {
            direct = 0;
            bits = 0x0000;
        }

        result[0] |= bits;

        return direct;
    }

    /**
     * Determine if the desired frequency can be produced by the baud
     * generator and the frequency it will produce.
     *
     * @param desired desired frequency
     * @param result encoding of the given frequency
     * @param is5Bit 5-bit coarse mode enabled
     * @return -1, 0 or 1
     */
    static byte checkBaudRate3MHz(int desired, int[] result, boolean is5Bit) {
        byte direct;
        int actual;
        int check;
        int delta[] = new int[2];  // [0]=percent part, [1]=remainder part

        // Encode the [divider, mode] value.
        direct = encodeDivider3MHz(desired, result, is5Bit);
        // An invalid frequency (0, or one needing a divider of 0x4000 or more) leaves result
        // partly or wholly unset.
        if ( direct == -1 )
            return -1;
        else if ( direct == 0 )
            result[0] = (result[0] & ~0xC000)+1;  // force to "by division"

        // Determine what the actual frequency would then be.
        check = 0;
        actual = baudRateFor3MHz(result[0], result[1], is5Bit);

        // Calculate the difference between the two frequencies.
        if ( desired > actual ) {
            // The integer percent excess of the larger frequency over the smaller one. A result
            // exactly 3 with a zero remainder part still counts as within tolerance.
            delta[0] = (((desired*100)/actual)-100);
            delta[1] = ((desired%actual)*100)%actual;
            // Reject deviations of more than 3 percent.
            if ( (delta[0] >= 3) && !((delta[0] == 3) && (delta[1] == 0)) )
                check = 0;
            else
                check = 1;
        } else {
            delta[0] = (((actual*100)/desired)-100);
            delta[1] = ((actual%desired)*100)%desired;
            // Reject deviations of more than 3 percent.
            if ( (delta[0] >= 3) && !((delta[0] == 3) && (delta[1] == 0)) )
                check = 0;
            else
                check = 1;
        }

        // Returns 1 if the produced frequency is within 3 percent and 0 if it is not. result keeps
        // the encoding in both cases, so the caller can still use the closest pair.
        return (byte)check;
    }

    /**
     * Determine if the desired frequency can be produced by the 12MHz baud
     * generator and the frequency it will produce.
     *
     * @param desired desired frequency
     * @param result encoding of the given frequency
     * @return -1, 0 or 1
     */
    final static byte checkBaudRate12MHz(int desired, int[] result) {
        byte direct;
        int actual;
        int check;
        int delta[] = new int[2];  // [0]=percent part, [1]=remainder part

        // Encode the [divider, mode] value.
        direct = encodeDivider12MHz(desired, result);
        // -1 also means result[0] may be unset. Callers must not use the pair in that case.
        if ( direct == -1 )
            return -1;
        else if ( direct == 0 )
            result[0] = (result[0] & ~0xC000)+1;  // force to "by division"

        // Determine what the actual frequency would then be.
        check = 0;
        // This recomputes from the encoded pair, so rounding in the encoding shows up in the
        // deviation check.
        actual = baudRateFor12MHz(result[0], result[1]);

        // Calculate the difference between the two frequencies.
        if ( desired > actual ) {
            delta[0] = (((desired*100)/actual)-100);
            delta[1] = ((desired%actual)*100)%actual;
            // Reject deviations of more than 3 percent.
            if ( (delta[0] >= 3) && !((delta[0] == 3) && (delta[1] == 0)) )
                check = 0;
            else
                check = 1;
        } else {
            delta[0] = (((actual*100)/desired)-100);
            delta[1] = ((actual%desired)*100)%desired;
            // Reject deviations of more than 3 percent.
            if ( (delta[0] >= 3) && !((delta[0] == 3) && (delta[1] == 0)) )
                check = 0;
            else
                check = 1;
        }

        // Returns 1 if the produced frequency is within 3 percent and 0 if it is not. result still
        // holds the chosen pair in both cases.
        return (byte)check;
    }

}
