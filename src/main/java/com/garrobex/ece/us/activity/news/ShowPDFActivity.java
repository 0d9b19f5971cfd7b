/*
 * Opens the file behind the intent's data Uri with PdfRenderer and lists one ImageView per page,
 * rendering each page into a screen-wide bitmap when its row is bound. The renderer and its file
 * descriptor stay open for the screen's lifetime because binding rows needs them, and both are
 * closed in onDestroy. If the file cannot be opened, an error is shown and the list gets no
 * adapter.
 */
package com.garrobex.ece.us.activity.news;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.Utilities;

import java.io.File;

/**
 * Shows a downloaded PDF (the intent's data, a file Uri) page by page at the screen's width, under
 * the "title" extra.
 */
public class ShowPDFActivity extends MyActivity {

	/**
	 * Set only when the file opened; PageAdapter is installed only after that, so getCount never
	 * sees null.
	 */
	private PdfRenderer renderer;
	private ParcelFileDescriptor descriptor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_show_pdf);
		LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		String titleText = getIntent().getStringExtra("title");
		title.setText(titleText == null ? "" : titleText);

		ListView pages = (ListView) findViewById(R.id.pdfPages);
		try {
			File file = new File(getIntent().getData().getPath());
			// A missing data Uri or an unreadable file throws here and lands in the catch.
			descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(descriptor);
			pages.setAdapter(new PageAdapter());
		} catch (Exception e) {
			e.printStackTrace();
			Utilities.showErr(this, "The file can not be opened.");
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// The renderer is closed before the descriptor it reads from; either may be null if
			// opening failed.
			if (renderer != null) {
				renderer.close();
			}
			if (descriptor != null) {
				descriptor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * One row a page; the renderer opens one page at a time, so each page is drawn when its row is
	 * bound.
	 */
	private class PageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return renderer.getPageCount();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as views, but a new bitmap is drawn each time.
			ImageView pageView = (ImageView) convertView;
			if (pageView == null) {
				pageView = new ImageView(ShowPDFActivity.this);
				pageView.setAdjustViewBounds(true);
				pageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			PdfRenderer.Page page = renderer.openPage(position);
			int width = dm.widthPixels;
			// The height keeps the page's aspect ratio using integer division. Example: a width of
			// 1080 and a 612 by 792 page give 1080 * 792 / 612 = 1397.
			int height = width * page.getHeight() / page.getWidth();
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// Rendering draws only the page content, so the bitmap is filled white first to avoid
			// transparent areas.
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			// The page is closed right away, since the renderer allows only one open page and the
			// next bound row opens its own.
			page.close();
			pageView.setImageBitmap(bitmap);
			return pageView;
		}
	}
}
