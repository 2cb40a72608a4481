// Stand-in for Android-PickerView (com.bigkoo.pickerview): a one-level options picker shown as a
// plain AlertDialog list; tapping an item chooses it, 取消 closes the dialog.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.List;

public class OptionsPickerView {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3, View v);
	}

	public static class Builder {
		private Context context;
		private OnOptionsSelectListener listener;
		private int submitColor = 0xFF000000;
		private int cancelColor = 0xFF000000;

		public Builder(Context context, OnOptionsSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder setSubmitColor(int color) {
			submitColor = color;
			return this;
		}

		public Builder setCancelColor(int color) {
			cancelColor = color;
			return this;
		}

		public OptionsPickerView build() {
			return new OptionsPickerView(this);
		}
	}

	private Builder b;
	private List<String> items;

	private OptionsPickerView(Builder b) {
		this.b = b;
	}

	public void setPicker(List<String> items) {
		this.items = items;
	}

	public void show() {
		// Items are drawn in the submit colour: tapping one is the "确定" of this picker.
		CharSequence[] texts = new CharSequence[items == null ? 0 : items.size()];
		for (int i = 0; i < texts.length; i++) {
			SpannableString s = new SpannableString(String.valueOf(items.get(i)));
			s.setSpan(new ForegroundColorSpan(b.submitColor), 0, s.length(), 0);
			texts[i] = s;
		}
		final AlertDialog dialog = new AlertDialog.Builder(b.context)
				.setItems(texts, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Picking is a plain list tap, so options 2 and 3 are always 0 and the
						// view is null, whereas the library reports each wheel's position and the
						// clicked submit view.
						b.listener.onOptionsSelect(which, 0, 0, null);
					}
				})
				.setNegativeButton("取消", null)
				.create();
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(b.cancelColor);
	}
}
