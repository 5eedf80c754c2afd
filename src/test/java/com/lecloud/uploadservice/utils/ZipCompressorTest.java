/*
 * Checks ZipCompressor on files under a fresh temporary folder. file builds test files of a given
 * size and modification time, and entries reads a finished zip back into a sorted name-to-content
 * map. The tests cover zipping one folder, zipping several sources under a size limit, and the
 * exceptions for bad sources and an empty output folder.
 */
package com.lecloud.uploadservice.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.lecloud.uploadservice.exception.EmptySourceDirException;
import com.lecloud.uploadservice.exception.EmptySourcePathException;
import com.lecloud.uploadservice.exception.EmptyZipDirException;
import com.lecloud.uploadservice.exception.SourceFileNotFoundException;
import com.lecloud.uploadservice.exception.UploadException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipCompressorTest {

    private File root;

    @Before
    public void setUp() throws Exception {
        // A new temporary folder per test, so names never clash between tests.
        root = Files.createTempDirectory("zip").toFile();
    }

    private File file(String path, int size, long modified) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        // Writes size copies of 'x', one UTF-8 byte each, so size is also the byte count; the
        // modification time decides which files count as newest.
        Files.write(f.toPath(), new String(new char[size]).replace('\0', 'x').getBytes(StandardCharsets.UTF_8));
        f.setLastModified(modified);
        return f;
    }

    /** entry name -> content */
    private static Map<String, String> entries(String zipPath) throws Exception {
        // A TreeMap orders the entries by name so its toString is stable for comparison.
        Map<String, String> map = new TreeMap<>();
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                map.put(e.getName(), new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    @Test
    public void compressesAFolderWithItsSubfolders() throws Exception {
        file("logs/a.txt", 3, 1000);
        file("logs/sub/b.txt", 2, 1000);

        // The out folder does not exist yet; the result is the absolute path of out/logs.zip.
        String zip = new ZipCompressor(new File(root, "out").getPath(), "logs.zip")
                .compressExe(new File(root, "logs").getPath());

        assertEquals(new File(root, "out/logs.zip").getAbsolutePath(), zip);
        // Entry names start with the source folder's own name and use forward slashes, and
        // subfolders are included.
        assertEquals("{logs/a.txt=xxx, logs/sub/b.txt=xx}", entries(zip).toString());
    }

    @Test
    public void keepsTheNewestFilesOfEachFolderUpToTheLimit() throws Exception {
        file("d1/new.log", 40, 3000000);
        file("d1/mid.log", 50, 2000000);
        file("d1/old.log", 30, 1000000);
        file("d1/sub/inner.log", 1, 4000000);
        file("d2/big.log", 101, 1000000);
        file("single.log", 5, 1000000);

        // The sources are three existing paths, a missing one and an empty string; the last two
        // are skipped without an exception, and 100 is the size limit.
        String zip = new ZipCompressor(new File(root, "out").getPath(), "many.zip").compressExe(new String[]{
                new File(root, "d1").getPath(), new File(root, "d2").getPath(), new File(root, "single.log").getPath(),
                new File(root, "missing").getPath(), ""}, 100);

        String sep = File.separator;
        // Worked through: in d1, the newest new.log (40) and mid.log (50) add up to 90, and
        // old.log would make 120, past 100, so it is left out. d1's subfolder is not walked, d2's
        // 101-byte file is over the limit on its own, and single.log (5) goes in under its bare
        // name. Here the names use File.separator.
        assertEquals("[d1" + sep + "mid.log, d1" + sep + "new.log, single.log]", entries(zip).keySet().toString());
    }

    @Test
    public void throwsForEmptyOrMissingSource() throws Exception {
        ZipCompressor compressor = new ZipCompressor(new File(root, "out").getPath(), "x.zip");
        new File(root, "empty").mkdirs();
        // An existing but empty folder, a missing path and an empty path each raise their own
        // exception type.
        assertThrows(EmptySourceDirException.class, compressor, new File(root, "empty").getPath());
        assertThrows(SourceFileNotFoundException.class, compressor, new File(root, "missing").getPath());
        assertThrows(EmptySourcePathException.class, compressor, "");
        try {
            // An empty output folder is rejected in the constructor, before any compression.
            new ZipCompressor("", "x.zip");
            fail();
        } catch (EmptyZipDirException expected) {
        }
    }

    private static void assertThrows(Class<? extends UploadException> type, ZipCompressor compressor, String source) {
        try {
            compressor.compressExe(source);
            fail("expected " + type.getSimpleName());
        } catch (UploadException e) {
            // Compares exact classes, so a subclass of the expected type would fail.
            assertEquals(type, e.getClass());
        }
    }
}
