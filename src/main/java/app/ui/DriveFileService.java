package app.ui;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import com.google.api.client.http.AbstractInputStreamContent;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Provides asynchronous access to Drive {@code Files} service. The service
 * runs {@code Drive.Files.*} requests on a single background executor.
 */
public class DriveFileService {

    private final Drive mDrive;
    /**
     * One thread means requests run strictly in submission order, so an update queued after a
     * create never overtakes it.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Creates a new helper with the specified drive service.
     */
    public DriveFileService(Drive drive) {
        mDrive = drive;
    }

    
    private File createFile(File metadata, AbstractInputStreamContent mediaContent)
            throws IOException {
        // The field mask limits the returned File to these four fields; anything else read from
        // the result will be null.
        return mDrive.files().create(metadata, mediaContent)
                .setFields("id,name,properties,modifiedTime").execute();
    }

    
    private Void downloadFile(String id, OutputStream outputStream)
            throws IOException {
        // Writes the body to the caller's stream but neither flushes nor closes it; the caller
        // owns the stream.
        mDrive.files().get(id).executeMediaAndDownloadTo(outputStream);
        // Void callable result, so the async result carries null on success.
        return null;
    }

    /**
     * Returns a {@link FileList} containing the files named OpticalData.
     */
    private FileList listFiles() throws IOException {
        // Matches by exact name only, so several files with that name all come back; the caller
        // must pick one.
        return mDrive.files().list().setSpaces("drive").setQ("name = 'OpticalData'").setFields("files(id,name,properties,modifiedTime)").execute();
    }

    private File updateFile(String fileId, File metadata,
                                     AbstractInputStreamContent mediaContent) throws IOException {

        // Replaces content and metadata together; fields left unset in metadata are not changed.
        return mDrive.files().update(fileId, metadata, mediaContent).setFields("id,name,properties,modifiedTime").execute();
    }

    
    private File updateFileMetadata(String fileId, File metadata)
            throws IOException {
        // Changes metadata only, leaving the stored content as is.
        return mDrive.files().update(fileId, metadata).setFields("id,name,properties,modifiedTime").execute();
    }

    /**
     * Creates a new file on Drive with the given metadata and content.
     */
    public Task createFileAsync(final File metadata, final AbstractInputStreamContent mediaContent) {
        return Tasks.call(
                mExecutor, () -> createFile(metadata, mediaContent));
    }

    /**
     * Downloads the content of the specified {@code fileId} and
     * writes it to {@code outputStream}.
     */
    public Task downloadFileAsync(final OutputStream outputStream,
                                          final String fileId) {
        return Tasks.call(
                mExecutor, () -> downloadFile(fileId, outputStream));
    }

    /**
     * Returns a {@link FileList} containing the files named OpticalData.
     */
    public Task listFilesAsync() {
        return Tasks.call(mExecutor, this::listFiles);
    }

    /**
     * Updates an existing file on Drive.
     */
    public Task updateFileAsync(final String fileId,
                                            final File metadata, final AbstractInputStreamContent mediaContent) {
        return Tasks.call(mExecutor, () -> updateFile(fileId, metadata, mediaContent));
    }

    /**
     * Queued behind any pending request on the same executor.
     */
    public Task updateFileMetadataAsync(final String fileId, final File metadata) {
        return Tasks.call(mExecutor, () -> updateFileMetadata(fileId, metadata));
    }
}
