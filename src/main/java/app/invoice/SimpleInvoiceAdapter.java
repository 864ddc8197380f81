/*
 * Binds invoice maps to compact rows with name, city, date, invoice number, status icon and
 * customer photo, and reports row taps to a SimpleClickListener by adapter position. The
 * constructor resolves the Android 11+ photo folder from the first persisted tree permission. Each
 * bind then either loads the photo on a background thread or, on older versions, decodes it right
 * away from a fixed external storage path. A fresh token object stored on the holder for each
 * background load lets late results see that a newer bind has taken over.
 */
package app.invoice;

import com.bumptech.glide.request.RequestOptions;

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
import app.ui.DrawableResources;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

public class SimpleInvoiceAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Elements must be HashMaps with String values under "fn", "ln", "city", "date", "invoice",
     * "ostatus" and "ID". The list is used as given, not copied.
     */
    private ArrayList invoices;
    /**
     * Null below Android 11, without a persisted tree permission, or when the tree lacks a child
     * with the expected name. Binds then show the placeholder drawable.
     */
    private DocumentFile folder;
    /**
     * Invoked on every row tap without a null check, so it must be non-null.
     */
    private final SimpleClickListener listener;

    /**
     * Receives the adapter position read when the tap happens.
     */
    public interface SimpleClickListener {
        void onRowClick(int position);
    }

    public SimpleInvoiceAdapter(Activity activity, ArrayList invoices,
                                SimpleClickListener listener) {
        this.invoices = invoices;
        this.activity = activity;
        this.listener = listener;
        // On Android 11+ photos are read from the folder under the first persisted tree URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && activity.getContentResolver().getPersistedUriPermissions().size() > 0) {
            // Only the first persisted permission is used. findFile returns null when no direct
            // child has this display name, leaving folder null.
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                 int position) {
        // The cast holds because onCreateViewHolder creates only SimpleInvoiceViewHolder
        // instances.
        SimpleInvoiceViewHolder holder = (SimpleInvoiceViewHolder) viewHolder;
        bindInvoice(holder, position);
    }

    // binds the invoice at the given position to the given holder
    public void bindInvoice(final SimpleInvoiceViewHolder holder, final int position) {
        // get throws for a position outside the list, and the cast needs every element to be a
        // HashMap.
        final HashMap invoice = (HashMap) invoices.get(position);
        // String concatenation turns a missing name part into the text null: fn "Ana" with no ln
        // gives "Ana null".
        holder.nameText.setText((String) invoice.get("fn") + " " +
                (String) invoice.get("ln"));
        holder.cityText.setText((CharSequence) invoice.get("city"));
        holder.dateText.setText((CharSequence) invoice.get("date"));
        // The "invoice" value must be a non-null String since equals is called on it. "no" makes
        // the text INVISIBLE, which keeps its space in the layout.
        if (((String) invoice.get("invoice")).equals("no")) {
            holder.invoiceText.setVisibility(View.INVISIBLE);
        } else {
            holder.invoiceText.setVisibility(View.VISIBLE);
        }
        // Only the exact string "1" selects the done icon and prefix. Example: ostatus "1" and
        // invoice "1042" show the done prefix then 1042.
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // If the persisted permissions were all released after construction, the
                // placeholder is shown even though folder is set.
                if (activity.getContentResolver()
                        .getPersistedUriPermissions().size() > 0) {
                    if (folder != null) {
                        // A new Object per load, so every pending load from an earlier bind holds
                        // a different token. Even rebinding the same invoice invalidates the older
                        // load.
                        final Object photoToken = new Object();
                        holder.photoToken = photoToken;
                        holder.photo.setImageResource(DrawableResources.white_round_rect);
                        // A new thread per bind keeps the folder lookup and decode off the main
                        // thread.
                        Thread t_thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // findFile matches the exact display name, so an ID of "7"
                                    // looks for "7.jpg".
                                    DocumentFile picFile = folder.findFile(
                                            (String) invoice.get("ID") + ".jpg");
                                    if (picFile != null) {
                                        // The descriptor is closed in the finally block whether or
                                        // not decoding throws.
                                        ParcelFileDescriptor pfd = activity.getContentResolver()
                                                .openFileDescriptor(picFile.getUri(), "r");
                                        final Bitmap fullBitmap;
                                        try {
                                            fullBitmap = BitmapFactory.decodeFileDescriptor(
                                                    pfd.getFileDescriptor());
                                        } finally {
                                            pfd.close();
                                        }
                                        // A recycled holder may already show another row when this
                                        // runs, so the photo is only set if the holder still belongs
                                        // to this load.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Example: a bind for row A stores token T1, then a
                                                // rebind for row B stores T2. When A's thread
                                                // finishes, it sees T2, not T1, and returns without
                                                // touching the view.
                                                if (holder.photoToken != photoToken) {
                                                    return;
                                                }
                                                // override(80, 80) has Glide size the full decoded
                                                // bitmap to an 80 by 80 pixel target.
                                                Glide.with(activity.getApplicationContext())
                                                        .load(fullBitmap)
                                                        .apply(new RequestOptions().override(80, 80))
                                                        .into(holder.photo);
                                            }
                                        });
                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // No file exists for this ID. The placeholder is
                                                // applied only if this load's token is still the
                                                // current one.
                                                if (holder.photoToken == photoToken) {
                                                    holder.photo.setImageResource(DrawableResources.white_round_rect);
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    // Lookup, open and decode failures are only logged, and the
                                    // row keeps the placeholder set before the thread began.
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
                // Decoding runs synchronously during bind. Glide's into(view) replaces any earlier
                // request on the same view.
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
            // Photo errors are logged and do not stop the row listener below from being attached.
            ex.printStackTrace();
        }
        // The listener is set again on every bind and reads getAdapterPosition at tap time, so
        // shifted rows report their new index. It can be -1 (NO_POSITION) while the holder is
        // being removed.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClick(holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    public SimpleInvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                 int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                LayoutIds.row_invoice_simple, parent, false);
        return new SimpleInvoiceViewHolder(v);
    }

    // the inner viewHolder class holds references to each item view's components
    public class SimpleInvoiceViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout row;
        private TextView nameText;
        private TextView cityText;
        private TextView dateText;
        private TextView invoiceText;
        private ImageView photo;
        private ImageView statusIcon;
        /**
         * Token of the latest background photo load started for this holder, null until one
         * starts. Callbacks compare it by identity with the token they captured.
         */
        private Object photoToken;

        public SimpleInvoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            row = itemView.findViewById(IdRes.row);
            nameText = itemView.findViewById(IdRes.cname);
            cityText = itemView.findViewById(IdRes.ccity);
            dateText = itemView.findViewById(IdRes.cdate);
            invoiceText = itemView.findViewById(IdRes.cinvoice);
            photo = itemView.findViewById(IdRes.logo);
            statusIcon = itemView.findViewById(IdRes.icon);
        }

    }

    /**
     * Replaces the list reference and rebinds every visible row. Each rebind that starts a
     * background load issues a new token, so older pending loads are dropped.
     */
    public void setInvoices(ArrayList invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }
}
