/*
 * Binds invoice maps to rows showing name, city, date, invoice number, remaining balance and a
 * customer photo, and reports taps to an OutstandingActionListener by adapter position. The photo
 * folder is resolved once in the constructor. On Android 11 and up it is a child of the first
 * persisted tree permission, read on a new background thread per bind. Below that, a fixed
 * external storage path is decoded during the bind itself. Each holder records the map it was last
 * bound to, and background results are applied only while that record still matches.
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

public class OutstandingInvoiceAdapter extends RecyclerView.Adapter {

    /**
     * Elements must be HashMaps with String values under "fn", "ln", "city", "date", "invoice",
     * "ostatus", "remamt" and "ID". The list is used as given, not copied, and only setInvoices
     * replaces it.
     */
    private ArrayList invoices;
    private Activity activity;
    /**
     * Null below Android 11, when no tree permission is persisted, or when the tree has no child
     * with the expected name. In those cases every bind falls back to the placeholder drawable.
     */
    private DocumentFile folder;
    /**
     * Called on every tap without a null check, so it must be non-null.
     */
    private final OutstandingActionListener listener;

    /**
     * Each callback receives the adapter position read when the tap happens, not the one captured
     * at bind.
     */
    public interface OutstandingActionListener {
        void onRowClick(int position);

        void onFirstAction(int position);

        void onSecondAction(int position);

        void onThirdAction(int position);

    }

    public OutstandingInvoiceAdapter(Activity activity,
                                     ArrayList invoices, OutstandingActionListener listener) {
        this.invoices = invoices;
        this.activity = activity;
        this.listener = listener;
        // On Android 11+ photos are read from the folder under the first persisted tree URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && activity.getContentResolver().getPersistedUriPermissions().size() > 0) {
            // Only the first persisted permission is consulted. findFile returns null when that
            // tree has no direct child with this display name, leaving folder null.
            folder = DocumentFile.fromTreeUri(activity,
                    activity.getContentResolver().getPersistedUriPermissions().get(0).getUri())
                    .findFile("Mobi Optical Profile Photo");
        }

    }

    @Override
    public int getItemCount() {
        // Row count is the current list's size, so an empty list shows no rows.
        return invoices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                 int position) {
        // The cast holds because onCreateViewHolder creates only OutstandingViewHolder instances.
        OutstandingViewHolder holder = (OutstandingViewHolder) viewHolder;
        bindInvoice(holder, position);
    }

    /**
     * Must run on the UI thread with a position inside the list, or get throws. The bound map is
     * recorded first so late photo results can be matched against it.
     */
    public void bindInvoice(final OutstandingViewHolder holder, final int position) {
        final HashMap invoice = (HashMap) invoices.get(position);
        // Set before any photo work starts. The background callbacks compare this reference by
        // identity, so rebinding the holder to another map makes them drop their result.
        holder.boundInvoice = invoice;
        // String concatenation turns a missing name part into the text null: fn "Ana" with no ln
        // gives "Ana null".
        holder.nameText.setText((String) invoice.get("fn") + " " +
                (String) invoice.get("ln"));
        holder.cityText.setText((CharSequence) invoice.get("city"));
        holder.dateText.setText((CharSequence) invoice.get("date"));
        // The "invoice" value must be a non-null String because equals is called on it. "no" makes
        // the text INVISIBLE, keeping its space in the layout, and the text is still filled in
        // below.
        if (((String) invoice.get("invoice")).equals("no")) {
            holder.invoiceText.setVisibility(View.INVISIBLE);
        } else {
            holder.invoiceText.setVisibility(View.VISIBLE);
        }
        // Only the exact string "1" selects the done prefix. Example: ostatus "0" with invoice
        // "88" shows the open prefix followed by 88.
        if (((String) invoice.get("ostatus")).equals("1")) {
            holder.invoiceText.setText(activity.getString(StringIds.invoice_prefix_done) +
                    (String) invoice.get("invoice"));
        } else {
            holder.invoiceText.setText(activity.getString(StringIds.invoice_prefix_open) +
                    (String) invoice.get("invoice"));
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // If every persisted permission was released after construction, the placeholder
                // is shown even though folder is still set.
                if (activity.getContentResolver()
                        .getPersistedUriPermissions().size() > 0) {
                    if (folder != null) {
                        // Cancels any Glide request still aimed at this view from an earlier bind,
                        // so it cannot overwrite the placeholder set next.
                        Glide.with(activity.getApplicationContext()).clear(holder.photo);
                        holder.photo.setImageResource(DrawableResources.white_round_rect);
                        // A new thread is started per bind to keep the lookup and decode off the
                        // main thread. Several may run for one holder during fast scrolling, and
                        // each ends in the identity check below.
                        Thread t_thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // findFile matches the exact display name, so an ID of "42"
                                    // looks for "42.jpg".
                                    DocumentFile picFile = folder.findFile(
                                            (String) invoice.get("ID") + ".jpg");
                                    if (picFile != null) {
                                        // The descriptor is closed in the finally block, whether
                                        // decoding succeeds or throws.
                                        ParcelFileDescriptor pfd = activity.getContentResolver()
                                                .openFileDescriptor(picFile.getUri(), "r");
                                        final Bitmap fullBitmap;
                                        try {
                                            fullBitmap = BitmapFactory.decodeFileDescriptor(
                                                    pfd.getFileDescriptor());
                                        } finally {
                                            pfd.close();
                                        }
                                        // Skipped if the holder has been rebound to another row
                                        // by the time this runs.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // If the holder was rebound to a different map while
                                                // the thread ran, this result belongs to an old row
                                                // and is discarded. A rebind to the very same map
                                                // object still accepts it.
                                                if (holder.boundInvoice != invoice) {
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
                                        // No file exists for this ID. After the same identity
                                        // check, the placeholder is applied again.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (holder.boundInvoice != invoice) {
                                                    return;
                                                }
                                                holder.photo.setImageResource(DrawableResources.white_round_rect);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    // Failures in the lookup, open or decode are only logged, and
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
                // Decoding happens synchronously during bind. Glide's into(view) replaces any
                // earlier request on the same view, so no identity check is needed here.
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
            // Photo errors are logged, and the balance text and click listeners below are still
            // set.
            ex.printStackTrace();
        }
        // Shows the localized prefix, a space and the raw "remamt" string, in the view whose id is
        // ostatus. Example: remamt "250.00" shows the prefix then " 250.00". A missing value
        // prints as null.
        holder.balanceText.setText(activity.getString(StringIds.balance_prefix) + " "
                + (String) invoice.get("remamt"));
        // Listeners are set again each bind and read getAdapterPosition at tap time, so they
        // report the current index. It can be -1 (NO_POSITION) while the holder is being removed.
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
    public OutstandingViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                  int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                LayoutIds.row_outstanding, parent, false);
        return new OutstandingViewHolder(v);
    }

    /**
     * Caches the row's child views once per inflated layout, along with the map last bound to it.
     */
    public class OutstandingViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout row;
        private TextView nameText;
        private TextView cityText;
        private TextView dateText;
        private TextView invoiceText;
        private TextView balanceText;
        private ImageView photo;
        private ImageView statusIcon;
        /**
         * Last map bound to this holder, null until the first bind. Background photo callbacks
         * compare against it by identity to decide whether their result is still wanted.
         */
        private Object boundInvoice;
        private LinearLayout firstAction;
        private LinearLayout secondAction;
        private LinearLayout thirdAction;

        public OutstandingViewHolder(@NonNull View itemView) {
            super(itemView);
            row = itemView.findViewById(IdRes.row);
            nameText = itemView.findViewById(IdRes.cname);
            cityText = itemView.findViewById(IdRes.ccity);
            dateText = itemView.findViewById(IdRes.cdate);
            invoiceText = itemView.findViewById(IdRes.cinvoice);
            balanceText = itemView.findViewById(IdRes.ostatus);
            photo = itemView.findViewById(IdRes.logo);
            statusIcon = itemView.findViewById(IdRes.icon);
            firstAction = itemView.findViewById(IdRes.first_action);
            secondAction = itemView.findViewById(IdRes.second_action);
            thirdAction = itemView.findViewById(IdRes.third_action);
        }

    }

    /**
     * Replaces the list reference and rebinds every visible row. Photo threads still pending from
     * earlier binds compare against the newly bound maps and drop stale results.
     */
    public void setInvoices(ArrayList invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }

}
