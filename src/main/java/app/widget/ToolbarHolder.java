package app.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ResourceIds;

/**
 * The views of the shared top bar, looked up once from the bar's root: a left button group (with
 * its button and icon), the title, and a right group whose layout screens fill with their own
 * buttons.
 */
public class ToolbarHolder {

	private final View view;
	private final View groupL;
	private final View btnL;
	private final ImageView iconL;
	private final TextView title;
	private final View groupR;
	private final ViewGroup layoutR;

	public ToolbarHolder(View view) {
		this.view = view;
		this.groupL = view.findViewById(ResourceIds.group_top_left);
		this.btnL = view.findViewById(ResourceIds.btn_top_left);
		this.iconL = view.findViewById(ResourceIds.icon_top_left);
		this.title = view.findViewById(ResourceIds.text_top_title);
		this.groupR = view.findViewById(ResourceIds.group_top_right);
		this.layoutR = view.findViewById(ResourceIds.layout_top_right);
	}

	public View view() {
		return view;
	}

	public View groupL() {
		return groupL;
	}

	public View btnL() {
		return btnL;
	}

	public ImageView iconL() {
		return iconL;
	}

	public TextView title() {
		return title;
	}

	public View groupR() {
		return groupR;
	}

	public ViewGroup layoutR() {
		return layoutR;
	}
}
