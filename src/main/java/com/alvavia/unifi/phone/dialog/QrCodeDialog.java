/*
 * Shows this device's address for the eth0 interface, both as text and as a QR code image. show
 * inflates the panel, reads the address through NetInterfaceUtil and passes it to encodeQrCode.
 * encodeQrCode asks ZXing's MultiFormatWriter for a bit matrix and paints it into a bitmap. Any
 * failure along the way is printed and show returns null, so the caller gets no dialog.
 */
package com.alvavia.unifi.phone.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.alvavia.unifi.util.NetInterfaceUtil;
import com.alvavia.uvp.R;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeDialog extends BaseDialog
{
	ImageView qrView;
	TextView nameView;

	/**
	 * Passed to the writer; with QR_CODE the matrix holds a QR symbol.
	 */
	private BarcodeFormat format = BarcodeFormat.QR_CODE;

	int size, padding;

	public QrCodeDialog(Context context) {
		super(context, null);

		Resources res = getContext().getResources();
		// Reads the same dimension resources as the contact dialog; of the two, only padding is
		// used when showing.
		size = res.getDimensionPixelSize(R.dimen.contact_info_photo_size);
		padding = res.getDimensionPixelSize(R.dimen.contact_info_padding);
	}

	/**
	 * Returns "UTF-8" as soon as any char is above 0xff, and null otherwise so the writer keeps
	 * its default character set. For example, "abc" gives null, while a string containing a CJK
	 * character gives "UTF-8".
	 */
	private static String detectCharset(CharSequence content)
	{
		final int length = content.length();
		String charset = null;

		for (int i = 0; i < length; ++i) {
			if (content.charAt(i) > 0xff) {
				charset = "UTF-8";
				break;
			}
		}

		return charset;
	}

	Bitmap encodeQrCode(String content) throws WriterException
	{
		Bitmap bitmap;

		if (content == null) {
			return null;
		}

		Map<EncodeHintType,Object> hints = null;

		String encoding = detectCharset(content);
		if (encoding != null) {
			hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}

		BitMatrix result = null;

		try {
			// Requests a 250 by 250 matrix; the result's actual width and height are read below.
			// An IllegalArgumentException from the writer yields null, while a WriterException
			// passes to the caller.
			result = new MultiFormatWriter().encode(content, format, 250, 250, hints);
		} catch (IllegalArgumentException e) {
			return null;
		}

		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];

		// Fills the row-major pixel array with opaque black for set modules and opaque white for
		// the rest, so pixel (x, y) sits at index y * width + x.
		for (int y = 0; y < height; ++y) {
			int offset = y * width;
			for (int x = 0; x < width; ++x) {
				pixels[offset + x] = result.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}

		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return bitmap;
	}

	@Override
	@SuppressLint("InflateParams")
	public AlertDialog show() {
		Log.d("QrCodeDialogBuilder", "show");
		try {
			LinearLayout panel =
					(LinearLayout) inflater.inflate(R.layout.dialog_qrcode_info, null);

			qrView = (ImageView) panel.findViewById(R.id.image_qrcode);
			nameView = (TextView) panel.findViewById(R.id.text_contact_info_name);

			setView(panel);

			// A null address is turned into an exception so that it ends in the same catch as the
			// other failures.
			String content = NetInterfaceUtil.getInterfaceAddress("eth0");
			if (content == null) {
				throw new Exception();
			}

			nameView.setText(content);

			Bitmap bitmap = encodeQrCode(content);
			// If encodeQrCode returns null, the image stays empty while the address text is still
			// shown.
			qrView.setImageBitmap(bitmap);

			return showViewPadded(panel, padding, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
