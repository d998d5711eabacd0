/*
 * Encodes text as a PDF417 barcode through the ZXing Writer interface and returns it as a
 * BitMatrix. encode reads optional hints into a PDF417 encoder, with margin 30 and
 * error-correction level 2 as defaults. renderScaled builds the symbol, rotates it to match the
 * requested orientation, and picks the largest whole-number scale that fits. createMarginMatrix
 * then copies the modules into a padded matrix upside down.
 */
package pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

public final class Pdf417Writer implements Writer {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height) throws WriterException {
        // A null hint map keeps every default.
        return encode(contents, barcodeFormat, width, height, null);
    }



    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> map) throws WriterException {
        // Any other format throws IllegalArgumentException, not WriterException.
        if (barcodeFormat != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got ".concat(String.valueOf(barcodeFormat)));
        }
        PDF417 pdf417Encoder = new PDF417();
        int margin = 30;
        int errorCorrectionLevel = 2;
        if (map != null) {
            EncodeHintType compactHint = EncodeHintType.PDF417_COMPACT;
            if (map.containsKey(compactHint)) {
                // Boolean.valueOf on the text form accepts a Boolean or the string "true",
                // ignoring case; anything else gives false.
                pdf417Encoder.setCompact(Boolean.valueOf(map.get(compactHint).toString()));
            }
            EncodeHintType compactionHint = EncodeHintType.PDF417_COMPACTION;
            if (map.containsKey(compactionHint)) {
                // The text must match a Compaction constant name exactly, or valueOf throws
                // IllegalArgumentException.
                pdf417Encoder.setCompaction(Compaction.valueOf(map.get(compactionHint).toString()));
            }
            EncodeHintType dimensionsHint = EncodeHintType.PDF417_DIMENSIONS;
            if (map.containsKey(dimensionsHint)) {
                // The hint value must be a Dimensions instance, or the cast throws
                // ClassCastException.
                Dimensions dimensions = (Dimensions) map.get(dimensionsHint);
                pdf417Encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
            }
            EncodeHintType marginHint = EncodeHintType.MARGIN;
            if (map.containsKey(marginHint)) {
                // Values that are not integers make parseInt throw NumberFormatException; the same
                // holds for the error-correction hint.
                margin = Integer.parseInt(map.get(marginHint).toString());
            }
            EncodeHintType errorCorrectionHint = EncodeHintType.ERROR_CORRECTION;
            if (map.containsKey(errorCorrectionHint)) {
                errorCorrectionLevel = Integer.parseInt(map.get(errorCorrectionHint).toString());
            }
            EncodeHintType charsetHint = EncodeHintType.CHARACTER_SET;
            if (map.containsKey(charsetHint)) {
                // An unknown charset name makes Charset.forName throw.
                pdf417Encoder.setEncoding(Charset.forName(map.get(charsetHint).toString()));
            }
        }
        return renderScaled(pdf417Encoder, contents, errorCorrectionLevel, width, height, margin);
    }

    // Copies the set modules into a bit matrix with a margin around it, flipping the rows vertically
    public static BitMatrix createMarginMatrix(byte[][] input, int margin) {
        // Each side gets the margin twice: margin 30 with 40 rows of 200 columns gives a 260 by
        // 100 matrix.
        BitMatrix bitMatrix = new BitMatrix((margin * 2) + input[0].length, (margin * 2) + input.length);
        bitMatrix.clear();
        // Writing starts at the last row inside the bottom margin and moves up, so input row 0
        // lands lowest. In the example above it goes to y = 69 and row 39 to y = 30.
        int height = (bitMatrix.getHeight() - margin) - 1;
        int row = 0;
        while (row < input.length) {
            byte[] rowBytes = input[row];
            for (int col = 0; col < input[0].length; col++) {
                // Only bytes equal to 1 set a bit; the matrix was cleared just before.
                if (rowBytes[col] == 1) {
                    bitMatrix.set(col + margin, height);
                }
            }
            row++;
            height--;
        }
        return bitMatrix;
    }

    public static BitMatrix renderScaled(PDF417 pdf417Encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
        pdf417Encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
        // The base matrix uses one unit per module across and four down.
        byte[][] scaledMatrix = pdf417Encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        boolean rotated = false;
        // Rotate when the requested area and the matrix differ in orientation
        if ((height > width) != (scaledMatrix[0].length < scaledMatrix.length)) {
            scaledMatrix = rotate(scaledMatrix);
            rotated = true;
        }
        // The scale is the smaller whole-number fit: width 400 and height 100 on 200 columns by 40
        // rows gives min(2, 2) = 2.
        int scaleX = width / scaledMatrix[0].length;
        int scale = height / scaledMatrix.length;
        if (scaleX < scale) {
            scale = scaleX;
        }
        // At scale 1, or 0 when the area is smaller than the matrix, the base matrix is used
        // unscaled.
        if (scale > 1) {
            // scale << 2 keeps the 1:4 module ratio. The matrix is rebuilt unrotated, so the
            // rotation must be applied again.
            byte[][] rescaledMatrix = pdf417Encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
            if (rotated) {
                rescaledMatrix = rotate(rescaledMatrix);
            }
            return createMarginMatrix(rescaledMatrix, margin);
        }
        return createMarginMatrix(scaledMatrix, margin);
    }

    // Rotates the matrix by 90 degrees
    public static byte[][] rotate(byte[][] input) {
        // Rows and columns swap: element [i][j] moves to [j][rows_in - 1 - i], so a 2 by 3 input
        // becomes 3 by 2 and input[0][0] lands at [0][1].
        int rows = input[0].length;
        int cols = input.length;
        byte[][] rotatedMatrix = (byte[][]) Array.newInstance(Byte.TYPE, rows, cols);
        for (int i = 0; i < input.length; i++) {
            int inverseRow = (input.length - i) - 1;
            for (int j = 0; j < input[0].length; j++) {
                rotatedMatrix[j][inverseRow] = input[i][j];
            }
        }
        return rotatedMatrix;
    }
}
