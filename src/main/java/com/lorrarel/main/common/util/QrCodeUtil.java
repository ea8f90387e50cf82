/*
 * Renders text into a black-and-white QR code bitmap with ZXing and optionally stamps a centered
 * logo on it. It then writes the result to a file as a JPEG and returns the image decoded back
 * from that file. encodeQrCodeToFile builds the pixels from the bit matrix and calls
 * drawLogoOnBitmap when a logo is given.
 */
package com.lorrarel.main.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {
    /**
     * 在原图上添加logo
     *
     * @param src       二维码图片
     * @param logoBitmap logo图
     * @return result
     */
    public static Bitmap drawLogoOnBitmap(Bitmap src, Bitmap logoBitmap) {
        Bitmap result = null;
        // A missing or zero-sized code image gives null; a missing or zero-sized logo returns the
        // code image unchanged.
        if (src == null) {
            return null;
        }
        if (logoBitmap == null) {
            return src;
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        //logo大小为二维码整体大小的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(src, 0, 0, null);

            // Scaling about the center keeps the logo centered: with a 500 px code and a 200 px
            // logo the factor is 0.5, the logo is placed at 150..350 and lands at 200..300, which
            // is 100 px wide.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logoBitmap, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure yields null instead of a partial image.
            result = null;
            e.getStackTrace();
        }

        return result;
    }

    /**
     * 创建二维码
     *
     * @param content 二维码内的内容
     * @param width   宽
     * @param height  高
     * @param logo    logo图
     * @param path    生成后保存图片的路径
     */
    public static Bitmap encodeQrCodeToFile(String content, int width, int height, Bitmap logo, String path) {
        try {
            // Null or empty content skips encoding and returns null.
            if (content != null && !"".equals(content)) {
                // 二维码参数
                Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 字符转码格式设置
                // Level H is the highest error correction, which helps a code partly covered by a
                // logo still scan.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 容错级别设置
                hints.put(EncodeHintType.MARGIN, 0); // 空白边距设置

                // 生成矩阵
                BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                int[] pixels = new int[width * height];
                //遍历矩阵，像素值填充
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (bitMatrix.get(x, y)) {
                            // Indexing is row-major: with width 300, module (2, 1) goes to index
                            // 302. Set modules become opaque black and all others opaque white.
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                //像素填充到bitmap中
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                if (logo != null) {
                    //添加logo
                    bitmap = QrCodeUtil.drawLogoOnBitmap(bitmap, logo);
                }

                //保存为文件
                try (FileOutputStream out = new FileOutputStream(path)) {
                    // Writes a quality-100 JPEG; the stream is closed before the file is read
                    // back, so the returned bitmap is the compressed image as saved.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                //返回bitmap生成的二维码图片
                return BitmapFactory.decodeFile(path);
            }
        } catch (WriterException | IOException e) {
            // Encoding or file errors are printed and give null.
            e.printStackTrace();
        }
        return null;
    }
}
