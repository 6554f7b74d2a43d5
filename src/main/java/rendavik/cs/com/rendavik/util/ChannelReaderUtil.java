/*
 * Reads the channel value embedded in an APK through the ChannelReader library. It tries the V2
 * signature block first and falls back to V1. The Context overload finds the installed APK through
 * its sourceDir.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.leon.channel.reader.ChannelReader;

import java.io.File;

public class ChannelReaderUtil {

    public static String getChannel(File apkFile) {

        // 先取V2版本，再取V1版本
        String channel = ChannelReader.getChannelByV2(apkFile);

        // Null means the V2 block had no channel, so the V1 data is tried; the result can still be
        // null.
        if (channel == null) {
            channel = ChannelReader.getChannelByV1(apkFile);
        }
        return channel;
    }

    private static String getApkPath(Context context) {
        String applicationSourceDir = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) return null;
            applicationSourceDir = applicationInfo.sourceDir;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return applicationSourceDir;
    }

    public static String getChannel(Context context) {
        String apkPath = getApkPath(context);
        // A null path from getApkPath makes this File constructor throw NullPointerException.
        File file = new File(apkPath);
        return getChannel(file);
    }
}
