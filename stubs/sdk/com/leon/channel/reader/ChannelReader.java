// Stand-in for the channel reader com.leon.channel.reader.ChannelReader (VasDolly format), doing the real work:
// V1 reads a channel written at the end of the APK's zip comment (channel, uint16 LE length, magic "ltlovezh");
// V2 reads the value of id 0x881155ff in the APK Signing Block. Both return null when there is none, never throw.
package com.leon.channel.reader;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class ChannelReader {
    private static final String V1_MAGIC = "ltlovezh";
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";
    private static final int CHANNEL_ID = 0x881155ff;

    public static String getChannelByV1(File apk) {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long len = f.length();
            if (!V1_MAGIC.equals(new String(read(f, len - 8, 8).array(), StandardCharsets.UTF_8))) return null;
            int n = read(f, len - 10, 2).getShort() & 0xffff;
            return new String(read(f, len - 10 - n, n).array(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getChannelByV2(File apk) {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long len = f.length();
            int tailLen = (int) Math.min(len, 22 + 0xffff);
            ByteBuffer tail = read(f, len - tailLen, tailLen);
            int eocd = tailLen - 22; // End of central directory: signature, ..., cd offset at +16, comment length at +20
            while (eocd >= 0 && !(tail.getInt(eocd) == 0x06054b50 && (tail.getShort(eocd + 20) & 0xffff) == tailLen - 22 - eocd)) eocd--;
            if (eocd < 0) return null;
            long cd = tail.getInt(eocd + 16) & 0xffffffffL;
            ByteBuffer footer = read(f, cd - 24, 24); // block size (uint64), magic
            long size = footer.getLong();
            if (!SIG_BLOCK_MAGIC.equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII)) || size < 24 || size > cd) return null;
            ByteBuffer pairs = read(f, cd - size, (int) (size - 24)); // (uint64 length, uint32 id, value) pairs
            while (pairs.remaining() >= 12) {
                long pairLen = pairs.getLong();
                int id = pairs.getInt();
                if (pairLen < 4 || pairLen - 4 > pairs.remaining()) return null;
                if (id == CHANNEL_ID) return new String(pairs.array(), pairs.position(), (int) (pairLen - 4), StandardCharsets.UTF_8);
                pairs.position(pairs.position() + (int) (pairLen - 4));
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile f, long pos, int n) throws Exception {
        byte[] b = new byte[n];
        f.seek(pos);
        f.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }
}
