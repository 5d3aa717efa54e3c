/*
 * Drives the game-box download from the gift screen, through the storage-permission answer, to the
 * installer. The permission result is fed straight into the fragment, and the service it starts is
 * then built and run by hand. Completion is judged by the service stopping itself, the install
 * intent it starts, the file on disk and the notification it leaves.
 */
package com.obsalio.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obsalio.SdkTestCase;
import com.obsalio.api.R;
import com.obsalio.app.SDKActivity;
import com.obsalio.config.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class DownloadServiceTest extends SdkTestCase {

    @Test
    public void theGiftScreenStartsTheGameBoxDownloadWhichEndsInTheInstaller() {
        Activity game = loginAs(null, "secret1");
        // Points the download at the test server, so the file comes from there.
        ApiConfig.getInstance().apkDownloadUrl = server().baseUrl() + "download/gamebox.apk";
        FragmentActivity screen = launch(new Intent(game, SDKActivity.class).putExtra("KEY_POSITION", 7));
        Fragment gifts = screen.getSupportFragmentManager().findFragmentByTag("GiftbagFragment");
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // A denial starts no service and shows the permission toast.
        gifts.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals(game.getString(R.string.sdk7477_not_permissions), ShadowToast.getTextOfLatestToast());

        gifts.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Robolectric records the start intent but does not run the service, so the test creates
        // it and delivers the command itself.
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());

        // The installer intent's data path names the downloaded file, which must not be empty.
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        assertEquals(game.getString(R.string.sdk7477_gamebox_filename), apk.getName());
        assertTrue(apk.length() > 0);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification under id 1001 must open the same file as the installer intent.
        Notification done = shadowOf(nm).getNotification(1001);
        assertNotNull(done);
        assertEquals(install.getData(), shadowOf(done.contentIntent).getSavedIntent().getData());
    }
}
