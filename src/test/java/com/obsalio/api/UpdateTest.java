/*
 * Drives SDK7477.checkUpdate after init against the server's update answer. An up-to-date or
 * failing answer ends in a WarnDialog or a toast. A newer version shows an UpgradeDialog whose OK
 * first checks external storage, then downloads behind a DownloadDialog and starts an install
 * intent for the saved APK. Each checkUpdate follows pastClickWindow so the SDK does not drop it
 * as a double click.
 */
package com.obsalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.obsalio.SdkTestCase;
import com.obsalio.app.dialog.DownloadDialog;
import com.obsalio.app.dialog.UpgradeDialog;
import com.obsalio.app.dialog.WarnDialog;
import com.obsalio.util.ApkInstallUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class UpdateTest extends SdkTestCase {

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anUpToDateGameIsToldSo() {
        Activity game = initAndWait();
        pastClickWindow();
        SDK7477.getInstance().checkUpdate(game);
        waitFor(() -> latest() instanceof WarnDialog);
        assertEquals(game.getString(R.string.sdk7477_update_newest), ((WarnDialog) latest()).getMessage());
        // The last request carries the installed version code as its versionCode parameter.
        assertEquals(String.valueOf(ApkInstallUtil.getVersionCode(game)),
                server().requests().get(server().requests().size() - 1).params.get("versionCode"));

        // An HTTP error answer is told as a failure.
        server().errorPath = "index/update";
        pastClickWindow();
        SDK7477.getInstance().checkUpdate(game);
        // errorPath makes the server fail index/update, and the toast shows the HTTP status text,
        // 404 here.
        waitFor(() -> "HTTP 404 Not Found".equals(toast()));
    }

    @Test
    public void aNewerVersionIsDownloadedAfterTheSdCardCheckAndHandedToTheInstaller() {
        // The phone-state permission is granted so init runs with no permission screen in between.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity game = initAndWait();
        // One above the installed version code is the smallest version that counts as newer.
        server().newestVersionCode = ApkInstallUtil.getVersionCode(game) + 1;
        server().newestVersionName = "9.1";
        // With storage removed, OK on the prompt shows the no-SD-card warning instead of
        // downloading.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        pastClickWindow();
        SDK7477.getInstance().checkUpdate(game);
        waitFor(() -> latest() instanceof UpgradeDialog);
        latest().findViewById(R.id.sdk7477_upinfo_btn_ok).performClick();
        assertEquals(game.getString(R.string.sdk7477_no_sdcard), ((WarnDialog) latest()).getMessage());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pastClickWindow();
        SDK7477.getInstance().checkUpdate(game);
        // Waits for a showing UpgradeDialog from this second call; after the first OK the latest
        // dialog is the warning.
        waitFor(() -> latest() instanceof UpgradeDialog && latest().isShowing());
        Dialog prompt = latest();
        assertEquals("9.1", ((TextView) prompt.findViewById(R.id.sdk7477_upinfo_tv_version)).getText().toString());
        prompt.findViewById(R.id.sdk7477_upinfo_btn_ok).performClick();
        // OK swaps the prompt for the download progress dialog at once, before any bytes arrive.
        assertTrue(latest() instanceof DownloadDialog);
        Dialog progress = latest();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file is named after the new version code, and a nonzero length shows that bytes were
        // written.
        assertEquals("update-" + server().newestVersionCode + ".apk", apk.getName());
        assertTrue(apk.length() > 0);
        assertEquals("100%", ((TextView) progress.findViewById(R.id.sdk7477_download_pb_progress_text)).getText().toString());
        // By the time the install intent is started, progress reads 100% and the dialog has been
        // closed.
        assertTrue(!progress.isShowing());
    }
}
