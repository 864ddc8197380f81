/*
 * Binds a RecyclerView of files and folders, each described by a string map with name, isDir and
 * uri. onCreateViewHolder inflates a row and looks up its views once. onBindViewHolder hands the
 * holder to bindFile, which sets the name and picks the icon: a folder icon, a Glide thumbnail for
 * image-like names, or a fixed icon for pdf names, OpticalData or anything else.
 */
package app.ui;

import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FileListAdapter extends RecyclerView.Adapter {

	private ArrayList items;
	private Context  context;

	public FileListAdapter(Context context,ArrayList d ) {
		super();
		this.context = context;
		items = d;

	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FileViewHolder nholder = (FileViewHolder) holder;
		bindFile(nholder, position);
	}

	public void bindFile(FileViewHolder h,int position) {

		HashMap<String, String> nitem = (HashMap<String, String>) items
				.get(position);
		h.nameText.setText(nitem.get("name"));
		// Cancels any Glide load still pending for this recycled ImageView, so an image requested
		// for an earlier row cannot land on top of the icon chosen below.
		Glide.with(context).clear(h.iconView);
		// The checks run in order and match substrings anywhere in the lower-cased name. A folder
		// named photos.png still gets the folder icon, and a file named png_notes.txt goes through
		// Glide. Locale.ROOT keeps the lower-casing the same in every device language. isDir and
		// name must be present.
		if (nitem.get("isDir").equals("1"))
			h.iconView.setImageResource(DrawableResources.folderIcon);
		else if (nitem.get("name").toLowerCase(Locale.ROOT).contains("jpeg")
				|| nitem.get("name").toLowerCase(Locale.ROOT).contains("jpg")
				|| nitem.get("name").toLowerCase(Locale.ROOT).contains("png")) {
			// The thumbnail is requested at 70 by 70 pixels from the map's uri.
			Glide.with(context)
					.load(nitem.get("uri")
							).apply(
							new RequestOptions().override(70, 70)).into(
							h.iconView);
		} else if (nitem.get("name").toLowerCase(Locale.ROOT).contains("pdf"))
			h.iconView.setImageResource(DrawableResources.pdfIcon);
		else if(nitem.get("name").equals("OpticalData"))
			h.iconView.setImageResource(DrawableResources.opticalDataIcon);
		else
			h.iconView.setImageResource(DrawableResources.genericFileIcon);


	}

	class FileViewHolder extends RecyclerView.ViewHolder {

		private ImageView iconView;
		private ImageView badgeView;
		private TextView nameText;

		public FileViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(IdRes.fileName);
			iconView = (ImageView) itemView
					.findViewById(IdRes.fileIcon);
			badgeView = (ImageView) itemView
					.findViewById(IdRes.fileBadge);
		}
	}

	@Override
	public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent with attachToRoot false gives the row the RecyclerView's
		// layout params, and RecyclerView attaches the row itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.fileItem, parent,
				false);
		FileViewHolder gvh = new FileViewHolder(v);
		return gvh;
	}
}
