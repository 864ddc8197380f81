/*
 * grantStorage makes a real folder under external storage, registers StorageProvider under the
 * system's external-storage documents authority and takes a persistable read and write grant on
 * that folder's tree. App code going through DocumentsContract therefore reaches real files.
 * StorageProvider maps ids of the form "primary:" plus a relative path to files, answers queries
 * for one document or a folder's children, and performs create and delete through call().
 * onlineCheck starts one shared HTTP server the first time it runs and also reserves a port on
 * which nothing listens, to act as an offline endpoint.
 */
package com.vw.mobioptical;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import org.robolectric.Robolectric;

/** Shared test helpers: a storage-folder grant as given by the system folder picker, and a local online-check server. */
public final class TestSupport {
    static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * server and closedPort are set together once and shared by every later call in the JVM. The
     * synchronized onlineCheck keeps two threads from starting two servers.
     */
    private static HttpServer server;
    private static int closedPort;

    private TestSupport() {}

    /** Grants the app the tree "primary:MobiOptical" (the folder returned) through a provider backed by real files. */
    public static File grantStorage(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), "MobiOptical");
        folder.mkdirs();
        Robolectric.setupContentProvider(StorageProvider.class, AUTHORITY);
        // The tree id maps through StorageProvider.file() to the external storage root plus
        // "MobiOptical", the folder created above.
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:MobiOptical");
        context.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return folder;
    }

    /** URL of a local server answering 200 "0" when up (a version number below the app's, for the version check), or of a closed local port when down. */
    public static synchronized String onlineCheck(boolean up) {
        try {
            if (server == null) {
                // Port 0 lets the OS choose a free port, and the server listens on loopback only.
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                // Every path gets the same answer, so any URL under the root works for both
                // checks.
                server.createContext("/", exchange -> {
                    byte[] body = "0".getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                });
                server.start();
                // The socket is bound to a free port on the server's address and closed at once by
                // try-with-resources. Nothing then listens on that port, so requests to it are
                // refused.
                try (ServerSocket s = new ServerSocket(0, 1, server.getAddress().getAddress())) {
                    closedPort = s.getLocalPort();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "http://127.0.0.1:" + (up ? server.getAddress().getPort() : closedPort) + "/";
    }

    /** Content provider speaking the documents protocol over external storage: document id "primary:" + relative path. */
    public static class StorageProvider extends ContentProvider {
        private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
                Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

        @Override public boolean onCreate() { return true; }

        /**
         * Tree URIs have the form /tree/<treeId>/document/<docId>, optionally followed by
         * /children, so the document id is segment 3. A plain /document/<docId> URI has it at
         * segment 1.
         */
        private static String docId(Uri uri) {
            List<String> s = uri.getPathSegments();
            return s.get(s.size() >= 4 ? 3 : 1);
        }

        private static File file(Uri uri) throws FileNotFoundException {
            String id = docId(uri);
            // Rejects ids outside "primary:" and any id containing "..", so a path cannot climb
            // above external storage. substring(8) drops the 8-character prefix:
            // "primary:MobiOptical/a.txt" becomes "MobiOptical/a.txt".
            if (!id.startsWith("primary:") || id.contains("..")) throw new FileNotFoundException(id);
            return new File(Environment.getExternalStorageDirectory(), id.substring(8));
        }

        /**
         * The inverse of file(): a file at the root plus "/MobiOptical/a.txt" has the root path
         * and the leading slash removed, giving "primary:MobiOptical/a.txt".
         */
        private static String id(File f) {
            String root = Environment.getExternalStorageDirectory().getPath();
            return "primary:" + f.getPath().substring(root.length()).replaceFirst("^/", "");
        }

        private static String mime(File f) {
            if (f.isDirectory()) return Document.MIME_TYPE_DIR;
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(f.getName()));
            // A file with no extension, or one MimeTypeMap does not know, is reported as a generic
            // binary type.
            return type == null ? "application/octet-stream" : type;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The caller's projection becomes the cursor's columns, and MatrixCursor's add(column,
            // value) skips any column not in it.
            MatrixCursor c = new MatrixCursor(projection != null ? projection : COLUMNS);
            try {
                File f = file(uri);
                // A missing file, or a children request on something that is not a folder
                // (listFiles returns null), leaves the cursor empty. An id that file() rejects
                // also returns an empty cursor, not an error. Every row allows delete and write,
                // and folders also allow creating documents inside them.
                File[] rows = uri.getPath().endsWith("/children") ? f.listFiles() : f.exists() ? new File[] {f} : null;
                if (rows != null) for (File r : rows) c.newRow().add(Document.COLUMN_DOCUMENT_ID, id(r))
                        .add(Document.COLUMN_DISPLAY_NAME, r.getName()).add(Document.COLUMN_MIME_TYPE, mime(r))
                        .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_WRITE
                                | (r.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : 0))
                        .add(Document.COLUMN_SIZE, r.length()).add(Document.COLUMN_LAST_MODIFIED, r.lastModified());
            } catch (FileNotFoundException ignored) {
            }
            return c;
        }

        @Override public Bundle call(String method, String arg, Bundle extras) {
            // The DocumentsContract helpers send the target URI in the extras under "uri", along
            // with method names such as "android:createDocument".
            Uri uri = extras.getParcelable("uri");
            try {
                File f = file(uri);
                Bundle out = new Bundle();
                if ("android:createDocument".equals(method)) {
                    File created = create(f, extras.getString(Document.COLUMN_MIME_TYPE), extras.getString(Document.COLUMN_DISPLAY_NAME));
                    // A tree request gets a tree-form URI back, so the app's grant on the tree
                    // also covers the new document.
                    out.putParcelable("uri", DocumentsContract.isTreeUri(uri)
                            ? DocumentsContract.buildDocumentUriUsingTree(uri, id(created))
                            : DocumentsContract.buildDocumentUri(AUTHORITY, id(created)));
                } else if ("android:deleteDocument".equals(method)) {
                    if (!delete(f)) throw new IllegalStateException("Failed to delete " + f);
                } else {
                    // Any other call, such as rename or move, is refused.
                    throw new UnsupportedOperationException(method);
                }
                return out;
            } catch (IOException e) {
                // A FileNotFoundException from file() for a rejected id also ends up here as an
                // unchecked exception.
                throw new IllegalStateException(e);
            }
        }

        private static File create(File dir, String mime, String name) throws IOException {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            boolean isDir = Document.MIME_TYPE_DIR.equals(mime);
            // For example, name "report" with "application/pdf" becomes "report.pdf", a name
            // already ending in ".pdf" is kept as it is, and a folder never gets an extension
            // added.
            String base = isDir || ext == null || name.endsWith("." + ext) ? name : name + "." + ext;
            File f = new File(dir, base);
            // Each attempt is built from base: "report.pdf" becomes "report (1).pdf", then "report
            // (2).pdf". The number goes before the last extension, or at the end of a name with no
            // dot.
            for (int n = 1; f.exists(); n++) f = new File(dir, base.replaceFirst("(\\.[^.]*)?$", " (" + n + ")$1"));
            if (!(isDir ? f.mkdir() : f.createNewFile())) throw new IOException("Failed to create " + f);
            return f;
        }

        /**
         * Children are deleted first because File.delete fails on a non-empty folder. Only the
         * result of deleting the top entry is returned.
         */
        private static boolean delete(File f) {
            File[] children = f.listFiles();
            if (children != null) for (File c : children) delete(c);
            return f.delete();
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns mode strings such as "r", "w" or "rw" into ParcelFileDescriptor
            // flags.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public String getType(Uri uri) {
            try {
                return mime(file(uri));
            } catch (FileNotFoundException e) {
                // A null type is returned for an id outside "primary:" or one containing "..".
                return null;
            }
        }

        /**
         * Documents are written through openFile() and created or removed through call(), so the
         * plain table operations are refused.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { throw new UnsupportedOperationException(); }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { throw new UnsupportedOperationException(); }

        @Override public int delete(Uri uri, String selection, String[] args) { throw new UnsupportedOperationException(); }
    }
}
