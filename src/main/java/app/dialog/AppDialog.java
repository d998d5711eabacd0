package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A title-less dialog showing one inflated layout on a transparent window. A width or height of
 * 0 or less wraps the content; a theme of 0 takes the context's dialog theme, and a gravity of 0
 * keeps the window centred.
 */
public class AppDialog extends Dialog {

	private final View view;

	public AppDialog(Context context, int layoutResId, int width, int height) {
		this(context, 0, layoutResId, width, height, 0);
	}

	public AppDialog(Context context, int themeResId, int layoutResId, int width, int height, int gravity) {
		super(context, themeResId);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = LayoutInflater.from(getContext()).inflate(layoutResId, null, false);
		setContentView(view);

		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
					height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
			if (gravity != 0)
				window.setGravity(gravity);
		}
	}

	public View getView() {
		return view;
	}
}
