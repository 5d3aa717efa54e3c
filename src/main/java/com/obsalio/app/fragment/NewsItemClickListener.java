/*
 * Maps a tapped list row to its MessageInfo through the fragment's adapter and asks NewsFragment
 * to load that item's detail by id. Rows exist only after NewsListCallback has set the adapter.
 */
package com.obsalio.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obsalio.data.MessageInfo;

class NewsItemClickListener implements AdapterView.OnItemClickListener {

    final NewsFragment fragment;

    NewsItemClickListener(NewsFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView,
                            View view,
                            int position,
                            long id) {

        MessageInfo newsInfo = fragment.newsAdapter.getNews(position);
        fragment.loadNewsDetail(newsInfo.getId());
    }
}
