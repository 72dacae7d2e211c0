package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip and tar.gz files open as folders through PathFiles; extraction keeps to its target folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {
    /**
     * Gives each test a new folder, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments alternate between entry name and text; the file name is fixed, so a second call in
     * the same test makes newFile throw.
     */
    private File zip(String... namesAndTexts) throws Exception {
        File file = tmp.newFile("settings.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    private static String read(FileItem2 item) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = item.openInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
        }
        // Decoded as UTF-8, the same charset the entries were written with.
        return bytes.toString("UTF-8");
    }

    @Test
    public void aZipIsListedAsAFolderAndAnEntryIsRead() throws Exception {
        // No entry exists for the thermals folder itself, so it is expected to appear from its
        // entry's path, giving two root children.
        File file = zip("governor.txt", "ondemand", "thermals/hot.txt", "80");
        FileItem2 root = PathFiles.fromPath("zip://" + file.getPath());
        assertTrue(root.isDirectory());
        Map<String, FileItem2> children = new HashMap<>();
        for (FileItem2 item : root.listFiles()) children.put(item.getName(), item);
        // On failure, the message lists the names that were found.
        assertEquals(children.keySet().toString(), 2, children.size());
        assertTrue(children.get("thermals").isDirectory());
        assertEquals("ondemand", read(children.get("governor.txt")));
        FileItem2[] inner = children.get("thermals").listFiles();
        assertEquals(1, inner.length);
        assertEquals("80", read(inner[0]));
    }

    @Test
    public void aTarGzIsListedAsAFolderWithItsTarRead() throws Exception {
        // a one-file tar: a 512-byte header, the content padded to 512, and two empty blocks
        byte[] tar = new byte[512 * 4];
        // The file name goes at offset 0 of the header.
        byte[] header = ("voltages.txt").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(header, 0, tar, 0, header.length);
        // The size field at offset 124 is 12 bytes of octal ending in NUL; here it gives 4, the
        // length of "1250".
        System.arraycopy("00000000004\0".getBytes(StandardCharsets.US_ASCII), 0, tar, 124, 12);
        // Type flag '0' marks a regular file.
        tar[156] = '0';
        System.arraycopy("1250".getBytes(StandardCharsets.US_ASCII), 0, tar, 512, 4);
        File file = tmp.newFile("backup.tar.gz");
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(file))) {
            out.write(tar);
        }

        FileItem2 root = PathFiles.fromPath("gz://" + file.getPath());
        assertTrue(root.isDirectory());
        FileItem2[] children = root.listFiles();
        assertEquals(1, children.length);
        assertEquals("backup.tar", children[0].getName());
        assertFalse(children[0].isDirectory());
        String content = read(children[0]);
        // Every byte is ASCII or zero and decodes to one char, so the length is 2048, the tar's
        // byte count.
        assertEquals(tar.length, content.length());
        assertTrue(content.startsWith("voltages.txt"));
        assertEquals("1250", content.substring(512, 516));
    }

    @Test
    public void extractingAZipRefusesAnEntryOutsideTheTarget() throws Exception {
        File file = zip("profile.txt", "boot", "../escaped.txt", "bad");
        File target = tmp.newFolder("out");
        // The call still reports success while skipping the entry that leaves the target.
        assertTrue(StorageFiles.extractZipOk(RuntimeEnvironment.getApplication(), file.getPath(), target.getPath()));
        assertEquals("boot", read(PathFiles.fromPath(target.getPath() + "/profile.txt")));
        // The escaping entry would land in the temporary root, the parent of out.
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }
}
