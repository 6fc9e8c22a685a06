/*
 * Lists the files the ring reports and downloads them into a RingFile folder under the app's
 * external files directory. One IFileListListener serves both jobs: file() builds a row per entry,
 * fileContent and AudioFileContent append to the open stream, and getFileContentFinish closes it
 * and starts the next queued file. Only one download runs at a time, tracked by downloading and
 * out, while downloadQueue holds the rest for "download all". Tapping a row empties the queue, so
 * only that file is fetched.
 */
package com.smart.bing.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.sdk.LmAPILite;
import com.lm.sdk.inter.IFileListListener;
import com.smart.bing.R;
import com.smart.bing.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Files stored on the ring: lists them and downloads one (tap its row) or all of them into the
 * app's RingFile folder. Sensor files arrive as text lines, audio files (types 8, 9) as bytes.
 */
public class RingFileListActivity extends BaseActivity {

    private LinearLayout fileListContainer;
    private TextView fileListStatus;
    private File saveDir;
    /**
     * Filled by file() in arrival order and cleared on each new list request; downloadAll copies
     * it into the queue.
     */
    private final List<RingFile> files = new ArrayList<>();
    /**
     * Files still to fetch after the current one; getFileContentFinish polls the next one.
     */
    private final Deque<RingFile> downloadQueue = new ArrayDeque<>();
    /**
     * Set by download and cleared when its content has finished arriving.
     */
    private RingFile downloading;
    /**
     * Stream for the file being downloaded; null when no file is open, and write() drops data
     * then.
     */
    private FileOutputStream out;

    private static class RingFile {
        String name;
        /**
         * The raw name as the ring sent it, passed back unchanged when asking for the content,
         * because the trimmed display name may differ.
         */
        byte[] nameBytes;
    }

    private final IFileListListener fileListListener = new IFileListListener() {
        @Override
        public void file(int count, int index, int sizeKb, String name, byte[] nameBytes) {
            // A count of 0 means the ring has no files, so no row is added.
            if (count == 0) {
                fileListStatus.setText(getRsString(R.string.no_data_available));
                return;
            }
            RingFile ringFile = new RingFile();
            ringFile.name = name.trim();
            ringFile.nameBytes = nameBytes;
            files.add(ringFile);
            TextView row = new TextView(RingFileListActivity.this);
            row.setPadding(0, 24, 0, 24);
            row.setText(ringFile.name + "  " + sizeKb + "KB");
            // Clearing the queue stops a running "download all" from going on after this single
            // file.
            row.setOnClickListener(v -> {
                downloadQueue.clear();
                download(ringFile);
            });
            fileListContainer.addView(row);
            // Shows entries received against entries announced, e.g. 3/10 after the third of ten.
            fileListStatus.setText(getRsString(R.string.file_files) + ": " + files.size() + "/" + count);
        }

        @Override
        public void fileContent(String content) {
            // Each text chunk is appended as UTF-8; no separator is added between calls.
            write(content.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void AudioFileContent(byte[] bytes) {
            write(bytes);
        }

        @Override
        public void getFileContentFinish() {
            // Closed before the next download opens, so each file's bytes land only in its own
            // output.
            closeFile();
            fileListStatus.setText(getRsString(R.string.file_completed) + ": " + downloading.name);
            downloading = null;
            // Drives "download all": each finish starts the next queued file until the queue is
            // empty.
            if (!downloadQueue.isEmpty()) {
                download(downloadQueue.poll());
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_ring_file_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setToolBarInfo(getRsString(R.string.file_list), true);
        fileListContainer = findViewById(R.id.fileListContainer);
        fileListStatus = findViewById(R.id.fileListStatus);
        saveDir = new File(getExternalFilesDir(null), "RingFile");
        ((TextView) findViewById(R.id.save_dir)).setText(getRsString(R.string.The_file_is_saved_in) + saveDir.getAbsolutePath());
        findViewById(R.id.getFileListButton).setOnClickListener(v -> {
            // Reset first so a repeated request does not duplicate rows.
            files.clear();
            fileListContainer.removeAllViews();
            fileListStatus.setText(getRsString(R.string.file_fetching));
            LmAPILite.GET_FILE_LIST(fileListListener);
        });
        findViewById(R.id.downloadAll).setOnClickListener(v -> {
            if (files.isEmpty()) {
                return;
            }
            downloadQueue.clear();
            // The whole list is queued and the first file polled at once; getFileContentFinish
            // starts the rest one by one.
            downloadQueue.addAll(files);
            download(downloadQueue.poll());
        });
    }

    private void download(RingFile ringFile) {
        // Any half-written file is closed first, so starting a new download during a running one
        // keeps only what was already written.
        closeFile();
        downloading = ringFile;
        try {
            saveDir.mkdirs();
            // Creates the file or overwrites one of the same name; failing to create it throws
            // FileNotFoundException, an IOException.
            out = new FileOutputStream(new File(saveDir, ringFile.name));
        } catch (IOException e) {
            fileListStatus.setText(getRsString(R.string.failed_to_open_the_file));
            // No content is requested when the file cannot be opened.
            return;
        }
        fileListStatus.setText(getRsString(R.string.file_downloading) + ": " + ringFile.name);
        // The type parsed from the name is sent with the raw name bytes.
        LmAPILite.GET_FILE_CONTENT(fileType(ringFile.name), ringFile.nameBytes, fileListListener);
    }

    /**
     * The type is the last "_" part of the name before the extension, e.g. "0001_3.txt" -> 3.
     */
    private int fileType(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name starting with "." from being treated as all extension.
        String base = dot > 0 ? name.substring(0, dot) : name;
        try {
            // Without "_", lastIndexOf gives -1 and the whole base is parsed, e.g. "12.txt" -> 12;
            // a non-number such as "log_a.txt" falls to the catch and gives 0.
            return Integer.parseInt(base.substring(base.lastIndexOf('_') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void write(byte[] bytes) {
        // Drops data that arrives while no file is open, and empty chunks.
        if (out == null || bytes.length == 0) {
            return;
        }
        try {
            out.write(bytes);
        } catch (IOException e) {
            // The stream stays open, so later chunks are still written.
            fileListStatus.setText(getRsString(R.string.failed_to_open_the_file));
        }
    }

    private void closeFile() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            // Cleared even if close failed, so later writes are dropped until a new download opens
            // a file.
            out = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the stream if the screen goes away mid-download.
        closeFile();
        super.onDestroy();
    }
}
