package app.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.util.Map;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.QRCode;
import com.google.zxing.qrcode.encoder.Encoder;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * Encoder for QR Codes.
 */
public final class QrRenderer implements Writer {

  public QrRenderer() {
  }

  /**
   * Renders a QR Code as a BitMatrix.
   */
  public static BitMatrix renderMatrix(
      QRCode code, int width, int height, int quietZone) {
    // A null matrix means the code has not been encoded, so there is nothing to render.
    ByteMatrix input = code.getMatrix();
    if (input == null) {
      throw new IllegalStateException();
    }
    int inputWidth = input.getWidth();
    int inputHeight = input.getHeight();
    // The quiet zone is added on both sides. A 21-module code with quietZone 4 gives qrWidth 29.
    int qrWidth = inputWidth + (quietZone << 1);
    int qrHeight = inputHeight + (quietZone << 1);
    // A requested size smaller than the code plus its margins is raised to that minimum, so 0 is a
    // valid request.
    int outputWidth = Math.max(width, qrWidth);
    int outputHeight = Math.max(height, qrHeight);

    // Whole-number scale, so every module gets the same number of pixels. Requesting 100 for a
    // 29-wide code gives 100 / 29 = 3.
    int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
    // Padding is measured from the bare code, so leftover space and the quiet zone together centre
    // it. 100 - 21 * 3 = 37, and 37 / 2 = 18.
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
    int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the bytematrix
      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
        if (input.get(inputX, inputY) == 1) {
          // Only cells holding 1 are drawn, as multiple x multiple squares. All other cells stay
          // unset.
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }

    return output;
  }

  /**
   * 기본 여백을 4로 설정하여 인코딩합니다.
   * @param contents 인코딩할 텍스트 내용입니다.
   * @param format 비트 행렬의 형식 (이 writer에서는 QR_CODE만 지원됩니다).
   * @param width 생성할 비트 행렬의 너비 (픽셀 단위).
   * @param height 생성할 비트 행렬의 높이 (픽셀 단위).
   * @return 텍스트 내용을 나타내는 인코딩된 QR 비트 행렬.
   */
  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    return encode(contents, format, width, height, null);
  }

  /**
   * 지정된 힌트를 사용하여 내용을 QR 코드로 인코딩합니다.
   *
   * @param contents 인코딩할 텍스트 내용입니다.
   * @param format 비트 행렬의 형식 (이 writer에서는 QR_CODE만 지원됩니다).
   * @param width 생성할 비트 행렬의 너비 (픽셀 단위).
   * @param height 생성할 비트 행렬의 높이 (픽셀 단위).
   * @param hints 인코딩 프로세스의 제어 옵션입니다.
   * @return 텍스트 내용을 나타내는 인코딩된 QR 비트 행렬.
   */
  @Override
  public BitMatrix encode(
      String contents, BarcodeFormat format,
      int width, int height, Map<EncodeHintType, ?> hints)
      throws WriterException {

    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.QR_CODE) {
      throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
    }

    if (width < 0 || height < 0) {
      throw new IllegalArgumentException(
          "Requested dimensions are too small: " + width + 'x' + height);
    }

    // These defaults apply when hints is null or lacks the key.
    ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
    int quietZone = 4;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // The hint goes through toString, so either the enum or its name works. An unknown name
        // throws IllegalArgumentException.
        errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        // A value that is not numeric throws NumberFormatException.
        quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
    }

    QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
    return renderMatrix(code, width, height, quietZone);
  }

}
