/*
 * Binds a list of invoice maps to RecyclerView rows. Each row shows name, city, date and
 * invoice-number text, a status icon and a customer photo, and taps go to an InvoiceActionListener
 * by adapter position. The photo source is chosen once in the constructor. On Android 11 and up it
 * is a folder found under the first persisted tree permission, read on a new background thread per
 * bind. On older versions it is a fixed path under external storage, decoded while binding.
 * Background results are posted back to the UI thread and dropped once the holder no longer sits
 * at the position it was bound for.
 */
package app.invoice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import androidx.documentfile.provider.DocumentFile;
import com.bumptech.glide.request.RequestOptions;
import app.ui.DrawableResources;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

public class InvoiceAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Elements must be HashMaps with String values under "fn", "ln", "city", "date", "invoice",
     * "ostatus" and "ID". getItemCount and every bind read this reference directly, so it is
     * whichever list the constructor or setInvoices last stored.
     */
    private ArrayList invoices;
    /**
     * Photo folder for Android 11 and up. It stays null on older versions, when no tree permission
     * is persisted, or when the tree has no child with the expected name. A null folder makes
     * every bind show the placeholder drawable.
     */
    private DocumentFile folder;
    /**
     * Called on every tap without a null check, so callers must pass a non-null listener.
     */
    private final InvoiceActionListener listener;

    /**
     * Each callback receives the holder's adapter position read at tap time, not the position
     * captured when the row was bound.
     */
    public interface InvoiceActionListener {
        void onRowClick(int position);

        void onFirstAction(int position);

        void onSecondAction(int position);

        void onThirdAction(int position);

    }

    /**
     * The list is stored as given, not copied, so later edits to the caller's list change what
     * getItemCount reports.
     */
    public InvoiceAdapter(Activity activity, ArrayList invoices,
                          InvoiceActionListener listener) {
        this.invoices = invoices;
        this.activity = activity;
        this.listener = listener;
        // On Android 11+ photos are read from the folder under the first persisted tree URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && activity.getContentResolver().getPersistedUriPermissions().size() > 0) {
            // Only the first entry of the persisted permission list is used. findFile returns null
            // when the tree has no direct child with that display name, which leaves folder null.
            folder = DocumentFile.fromTreeUri(activity,
                    activity.getContentResolver().getPersistedUriPermissions().get(0).getUri())
                    .findFile("Mobi Optical Profile Photo");
        }

    }

    @Override
    public int getItemCount() {
        // Row count follows the current list; an empty list shows no rows.
        return invoices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        // The cast holds because onCreateViewHolder creates only InvoiceViewHolder instances.
        InvoiceViewHolder invoiceHolder = (InvoiceViewHolder) holder;
        bindInvoice(invoiceHolder, position);
    }

    /**
     * Public, so it can also be called directly. The position must be a valid index into invoices
     * or get throws, and the cast needs every element to be a HashMap.
     */
    public void bindInvoice(final InvoiceViewHolder holder, final int position) {
        final HashMap invoice = (HashMap) invoices.get(position);
        // String concatenation turns a missing name part into the text null: fn "Ana" with no ln
        // gives "Ana null".
        holder.nameText.setText((String) invoice.get("fn") + " " +
                (String) invoice.get("ln"));
        holder.cityText.setText((CharSequence) invoice.get("city"));
        holder.dateText.setText((CharSequence) invoice.get("date"));
        // The "invoice" value must be a non-null String because equals is called on it. "no" makes
        // the text INVISIBLE, which keeps its space in the layout, and the text is still set
        // below.
        if (((String) invoice.get("invoice")).equals("no")) {
            holder.invoiceText.setVisibility(View.INVISIBLE);
        } else {
            holder.invoiceText.setVisibility(View.VISIBLE);
        }
        // Only the exact string "1" counts as done; any other value gets the open icon and prefix.
        // Example: ostatus "1" and invoice "1042" show the done prefix followed by 1042.
        if (((String) invoice.get("ostatus")).equals("1")) {
            holder.statusIcon.setImageResource(DrawableResources.order_status_done);
            holder.invoiceText.setText(activity.getString(StringIds.invoice_prefix_done) +
                    (String) invoice.get("invoice"));
        } else {
            holder.statusIcon.setImageResource(DrawableResources.order_status_open);
            holder.invoiceText.setText(activity.getString(StringIds.invoice_prefix_open) +
                    (String) invoice.get("invoice"));
        }
        try {
            // The branch is chosen by version, not by folder alone, because on older versions
            // folder is always null and the direct file path below is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // If every persisted permission has been released since construction, the
                // placeholder is shown even when folder was found earlier.
                if (activity.getContentResolver()
                        .getPersistedUriPermissions().size() > 0) {
                    if (folder != null) {
                        // Cancels any Glide request still aimed at this view from an earlier bind,
                        // so it cannot overwrite the placeholder set next.
                        Glide.with(activity.getApplicationContext()).clear(holder.photo);
                        holder.photo.setImageResource(DrawableResources.white_round_rect);
                        // A new thread is started on every bind so the folder lookup and decode
                        // stay off the main thread. Fast scrolling can leave several running for
                        // one holder, and each ends in the position check below.
                        Thread t_thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // findFile matches the exact display name, so an ID of "7"
                                    // looks for "7.jpg".
                                    DocumentFile picFile = folder.findFile(
                                            (String) invoice.get("ID") + ".jpg");
                                    if (picFile != null) {
                                        final Bitmap fullBitmap;
                                        // try-with-resources closes the descriptor after decoding,
                                        // even if decoding throws. The bitmap is decoded at full
                                        // size; only the Glide override shrinks it for display.
                                        try (ParcelFileDescriptor pfd = activity.getContentResolver()
                                                .openFileDescriptor(picFile.getUri(), "r")) {
                                            fullBitmap = BitmapFactory.decodeFileDescriptor(
                                                    pfd.getFileDescriptor());
                                        }
                                        // The holder may be recycled for another row before this
                                        // runs, so a late result is dropped if the row has changed.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The holder may now show a different row. A holder
                                                // moved from row 3 to row 12 drops row 3's photo.
                                                // getAdapterPosition returns -1 once the holder is
                                                // removed, which also drops the result.
                                                if (holder.getAdapterPosition() != position) {
                                                    return;
                                                }
                                                // override(80, 80) has Glide size the image to an 80
                                                // by 80 pixel target before it goes into the
                                                // ImageView.
                                                Glide.with(activity.getApplicationContext())
                                                        .load(fullBitmap)
                                                        .apply(new RequestOptions().override(80, 80))
                                                        .into(holder.photo);
                                            }
                                        });
                                    } else {
                                        // No file exists for this ID. After the same position
                                        // check, the placeholder is applied again.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (holder.getAdapterPosition() != position) {
                                                    return;
                                                }
                                                holder.photo.setImageResource(DrawableResources.white_round_rect);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    // A failure in the lookup, open or decode is only logged, and
                                    // the row keeps the placeholder set before the thread started.
                                    e.printStackTrace();
                                }
                            }
                        });
                        t_thread.start();
                    } else {
                        holder.photo.setImageResource(DrawableResources.white_round_rect);
                    }
                } else {
                    holder.photo.setImageResource(DrawableResources.white_round_rect);
                }
            } else {
                // Before Android 11 the photo is read by path from a fixed folder under the
                // external storage root.
                File folder = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "MobiOptical" +
                        File.separator + "Mobi Optical Profile Photo");
                File f = new File(folder, (String) invoice.get("ID") + ".jpg");
                // Decoding runs on the binding thread before bind returns. Glide's into(view)
                // replaces any earlier request on the same view, so no position check is used
                // here.
                if (f.exists()) {
                    Bitmap fullBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                    Glide.with(activity.getApplicationContext())
                            .load(fullBitmap)
                            .apply(new RequestOptions().override(80, 80))
                            .into(holder.photo);
                } else {
                    holder.photo.setImageResource(DrawableResources.white_round_rect);
                }
            }
        } catch (Exception ex) {
            // Errors from the photo code, such as a ClassCastException on the "ID" value, are
            // logged. They do not stop the click listeners below from being attached.
            ex.printStackTrace();
        }
        // Listeners are set again on every bind and read getAdapterPosition at tap time, so a row
        // shifted by later inserts reports its new index. The value can be -1 (NO_POSITION) while
        // the holder is being removed.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClick(holder.getAdapterPosition());
            }
        });
        // The action views map to the callbacks out of name order: firstAction calls
        // onThirdAction, secondAction calls onFirstAction and thirdAction calls onSecondAction.
        holder.firstAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onThirdAction(holder.getAdapterPosition());
            }
        });
        holder.secondAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFirstAction(holder.getAdapterPosition());
            }
        });
        holder.thirdAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondAction(holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                  int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the layout's params be resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                LayoutIds.row_invoice, parent, false);
        return new InvoiceViewHolder(v);
    }

    /**
     * Looks up every child view once per inflated row, so later binds reuse the references instead
     * of calling findViewById again.
     */
    public class InvoiceViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout row;
        private TextView nameText;
        private TextView cityText;
        private TextView dateText;
        private TextView invoiceText;
        private ImageView photo;
        private ImageView statusIcon;
        private LinearLayout firstAction;
        private LinearLayout secondAction;
        private LinearLayout thirdAction;

        public InvoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            row = itemView.findViewById(IdRes.row);
            nameText = itemView.findViewById(IdRes.cname);
            cityText = itemView.findViewById(IdRes.ccity);
            dateText = itemView.findViewById(IdRes.cdate);
            invoiceText = itemView.findViewById(IdRes.cinvoice);
            photo = itemView.findViewById(IdRes.logo);
            statusIcon = itemView.findViewById(IdRes.icon);
            firstAction = itemView.findViewById(IdRes.first_action);
            secondAction = itemView.findViewById(IdRes.second_action);
            thirdAction = itemView.findViewById(IdRes.third_action);
        }

    }

    /**
     * Replaces the list reference, not its contents, and notifyDataSetChanged rebinds every
     * visible row. Photo threads started by earlier binds still finish and pass through the
     * position check.
     */
    public void setInvoices(ArrayList invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }

}
