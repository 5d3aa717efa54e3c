/*
 * Checks the gift-bag and message screens that a logged-in player opens in SDKActivity. The gift
 * test seeds gifts for two servers and sets the game server ID. It expects the list request to
 * carry that ID as sid and return only the matching gift. Claiming fetches a code, copying puts it
 * on the clipboard, and a reopened list shows the gift as received with that code. The news test
 * finds the seeded message by id, opens its detail in place of the list, and goes back with the
 * header button.
 */
package com.obsalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.GiftbagBean;
import com.obsalio.data.MessageInfo;

import org.junit.Test;

public class GiftAndNewsTest extends PlayerTestCase {

    @Test
    public void giftListForTheServerClaimAndCopyTheCode() {
        server().addGiftbag("s9", "c1", "Starter pack", "100 gold");
        server().addGiftbag("s8", "c2", "Other server", "none");
        logIn(unique("gb"), "secret1");
        // The server ID must be set before the list opens, because the list request sends it as
        // sid.
        SDK7477.getInstance().setGameServerID("s9");
        SDKActivity gifts = open(SDKActivity.GIFTBAG);
        ListView list = gifts.findViewById(R.id.sdk7477_giftbag_lv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("s9", last("members/get_libao").params.get("sid"));
        // The gift seeded for s8 is left out, so the list has a single row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Starter pack", ((GiftbagBean) list.getAdapter().getItem(0)).getName());

        // Builds the first row through the adapter and clicks its operate button, which shows the
        // gift's content in the detail panel.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.sdk7477_gift_item_btn_operat).performClick();
        assertEquals("100 gold", text(gifts, R.id.sdk7477_giftbag_detail_content));
        // The code comes from a separate get_card request, so the wait covers both that request
        // and the filled code field; the request names the gift's type c1.
        waitFor(() -> last("members/get_card") != null && text(gifts, R.id.sdk7477_giftbag_detail_cardid).length() > 0);
        assertEquals("c1", last("members/get_card").params.get("card_type_id"));
        // The copy button puts the shown code on the clipboard and shows the copied toast.
        click(gifts, R.id.sdk7477_giftbag_detail_operat);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(text(gifts, R.id.sdk7477_giftbag_detail_cardid), code);
        assertEquals(gifts.getString(R.string.sdk7477_copy_to_clipboard), toast());

        // The server now lists the gift as received, with that code.
        SDKActivity again = open(SDKActivity.GIFTBAG);
        ListView list2 = again.findViewById(R.id.sdk7477_giftbag_lv);
        waitFor(() -> list2.getAdapter() != null);
        GiftbagBean claimed = (GiftbagBean) list2.getAdapter().getItem(0);
        assertTrue(claimed.isReceived());
        assertEquals(code, claimed.getCardNum());

        // An HTTP error answer takes the loading dialog down.
        server().errorPath = "members/get_libao";
        // errorPath makes the server fail this path; loadingDone must still turn true although no
        // list arrives.
        open(SDKActivity.GIFTBAG);
        waitFor(() -> loadingDone());
    }

    @Test
    public void messagesListAndADetail() {
        // addMessage returns the new message's id; the loop below matches on it because other
        // messages may be listed too.
        String id = server().addMessage("Double drops", "Double drops all weekend.");
        logIn(unique("nw"), "secret1");
        SDKActivity news = open(SDKActivity.NEWS);
        ListView list = news.findViewById(R.id.sdk7477_news_lv);
        waitFor(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        // row stays -1 if the id is missing, which fails the next assert; if the id matched more
        // than once, the last match would win.
        int row = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MessageInfo) adapter.getItem(i)).getId().equals(id)) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        assertEquals("Double drops", ((MessageInfo) adapter.getItem(row)).getTitle());
        // performItemClick with the built row fires the item listener, which requests the detail
        // for that id.
        list.performItemClick(adapter.getView(row, null, list), row, row);
        waitFor(() -> news.findViewById(R.id.sdk7477_news_tv_detail).getVisibility() == View.VISIBLE);
        assertEquals(id, last("members/getMessageDetail").params.get("id"));
        assertEquals("Double drops all weekend.", text(news, R.id.sdk7477_news_tv_detail));
        // The detail replaces the list panel, and the back button brings the list back.
        assertEquals(View.GONE, news.findViewById(R.id.sdk7477_news_ll_news).getVisibility());
        click(news, R.id.sdk7477_header_back);
        assertEquals(View.VISIBLE, news.findViewById(R.id.sdk7477_news_ll_news).getVisibility());
    }
}
