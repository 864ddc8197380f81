package app.ui;

import async.AsyncCalls;
import async.AsyncResult;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import media.MediaContent;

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

    
    private File createFile(File metadata, MediaContent mediaContent)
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
                                     MediaContent mediaContent) throws IOException {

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
    public AsyncResult createFileAsync(final File metadata, final MediaContent mediaContent) {
        return AsyncCalls.call(
                mExecutor, () -> createFile(metadata, mediaContent));
    }

    /**
     * Downloads the content of the specified {@code fileId} and
     * writes it to {@code outputStream}.
     */
    public AsyncResult downloadFileAsync(final OutputStream outputStream,
                                          final String fileId) {
        return AsyncCalls.call(
                mExecutor, () -> downloadFile(fileId, outputStream));
    }

    /**
     * Returns a {@link FileList} containing the files named OpticalData.
     */
    public AsyncResult listFilesAsync() {
        return AsyncCalls.call(mExecutor, this::listFiles);
    }

    /**
     * Updates an existing file on Drive.
     */
    public AsyncResult updateFileAsync(final String fileId,
                                            final File metadata, final MediaContent mediaContent) {
        return AsyncCalls.call(mExecutor, () -> updateFile(fileId, metadata, mediaContent));
    }

    /**
     * Queued behind any pending request on the same executor.
     */
    public AsyncResult updateFileMetadataAsync(final String fileId, final File metadata) {
        return AsyncCalls.call(mExecutor, () -> updateFileMetadata(fileId, metadata));
    }
}
