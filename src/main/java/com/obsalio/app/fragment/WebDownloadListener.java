package com.obsalio.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download link in the in-SDK browser is handed to the system, which opens it in a browser or
 * download manager.
 */
class WebDownloadListener implements DownloadListener {

    final WebFragment fragment;

    WebDownloadListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        fragment.getActivity().startActivity(intent);
    }
}
