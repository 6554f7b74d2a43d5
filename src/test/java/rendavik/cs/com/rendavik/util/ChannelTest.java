/*
 * Robolectric tests of how ChannelUtil.getChannelId finds the channel. channelOf writes built
 * bytes to a temporary file and points ApplicationInfo.sourceDir at it. zip() makes a one-entry
 * archive whose comment can carry a channel, and signed() inserts a signing block that carries
 * one. Each test also checks that Constants.CHANNID holds the last result.
 */
package rendavik.cs.com.rendavik.util;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rendavik.cs.com.rendavik.common.Constants;

/** ChannelUtil.getChannelId: the channel written into the installed APK, else assets/h5game.properties. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Installs the bytes as the app's APK (ApplicationInfo.sourceDir) and asks for the channel. */
    private String channelOf(byte[] apk) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), apk);
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = f.getPath();
        return ChannelUtil.getChannelId(app);
    }

    private static byte[] zip(String comment) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            z.putNextEntry(new ZipEntry("classes.dex"));
            z.write(new byte[]{1, 2, 3});
            z.setComment(comment);
        }
        return bytes.toByteArray();
    }

    /** An APK Signing Block holding the channel under id 0x881155ff, put before the central directory. */
    private static byte[] signed(byte[] zip, String channel) {
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // Valid only for an empty comment, which is all that callers pass: the end record is then
        // the last 22 bytes, and its offset 16 holds where the central directory starts.
        int eocd = zip.length - 22, cd = in.getInt(eocd + 16);
        byte[] value = channel.getBytes(UTF_8);
        long size = 12 + value.length + 24; // one pair, the size again and the magic
        // The leading 8-byte size field is not counted in size. For "ch_v2": size = 12 + 5 + 24 =
        // 41, so the array grows by 49 bytes.
        ByteBuffer out = ByteBuffer.allocate(zip.length + 8 + (int) size).order(ByteOrder.LITTLE_ENDIAN);
        // Layout: entries, size, one pair (its length, id, value), size again, magic, then the
        // central directory and end record unchanged.
        out.put(zip, 0, cd).putLong(size).putLong(4 + value.length).putInt(0x881155ff).put(value)
                .putLong(size).put("APK Sig Block 42".getBytes(US_ASCII)).put(zip, cd, zip.length - cd);
        // The end record's directory offset moves by the 8 + size inserted bytes so that readers
        // still find the central directory.
        out.putInt(out.capacity() - 22 + 16, cd + 8 + (int) size);
        return out.array();
    }

    @Test
    public void channelFromApkSigningBlock() throws Exception {
        assertEquals("ch_v2", channelOf(signed(zip(""), "ch_v2")));
        assertEquals("ch_v2", Constants.CHANNID);
    }

    @Test
    public void channelFromZipCommentElseConfig() throws Exception {
        // comment = channel, its length (uint16 LE), magic
        assertEquals("ch_v1", channelOf(zip("ch_v1" + (char) 5 + (char) 0 + "ltlovezh")));
        // No channel in the comment and no signing block, so the value comes from the config.
        assertEquals("H5_example", channelOf(zip("")));
        assertEquals("H5_example", Constants.CHANNID);
    }
}
