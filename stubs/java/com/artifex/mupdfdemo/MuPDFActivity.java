// Stand-in for the MuPDF viewer (com.artifex.mupdfdemo.MuPDFActivity), a native PDF renderer:
// opens the PDF file at the intent's data Uri and shows its file name and page count.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import java.io.File;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		File file = new File(uri == null || uri.getPath() == null ? "" : uri.getPath());
		String text = file.getName();
		try {
			PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
			text += "\n共" + renderer.getPageCount() + "页";
			renderer.close();
		} catch (Throwable e) {
			// not readable as a PDF here: the name alone is shown
		}
		TextView tv = new TextView(this);
		tv.setPadding(32, 32, 32, 32);
		tv.setText(text);
		setContentView(tv);
		setTitle(file.getName());
	}
}
