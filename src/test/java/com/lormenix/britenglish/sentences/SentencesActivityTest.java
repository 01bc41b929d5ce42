/*
 * Robolectric tests of the collected-sentences list, which shows one card per clip. After a fresh
 * sign-up and some collected sentences, the tests check a card's count and title, and the intent
 * it starts for the detail screen. They also check how the cards change with TITLE_ID/SEASON_ID
 * extras, with the title selector and with the sort toggle. With nothing collected, the screen
 * must show the "training impossible" dialog instead.
 */
package com.lormenix.britenglish.sentences;

import static com.lormenix.britenglish.ReviewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.sentencesdetail.SentencesDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** J28: the collected sentences, clip by clip, filtered by title / season / episode and sorted. */
@RunWith(RobolectricTestRunner.class)
public class SentencesActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    /**
     * Waits until at least one card is shown, since the cards come from a server call.
     */
    private static RecyclerView cards(SentencesActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_sentences_card);
        ServerHarness.idleUntil(() -> rowCount(list) > 0);
        return list;
    }

    /** The clip numbers on the cards, top to bottom. */
    private static List<String> clipNumbers(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View card : rows(list)) {
            out.add(((TextView) card.findViewById(R.id.tv_sentences_card_item_episode)).getText().toString());
        }
        return out;
    }

    @Test
    public void aCollectedSentenceShowsOnItsClipCardWhichOpensTheClip() throws Exception {
        signUpFresh();
        collect(5001, 50012, "really use one");

        SentencesActivity activity = start(SentencesActivity.class);
        View card = rows(cards(activity)).get(0);
        // One sentence was collected from clip 5001, so its card shows a count of "1" and the
        // header shows that clip's episode title.
        assertEquals("1", ((TextView) card.findViewById(R.id.tv_sentences_card_item_sentence)).getText().toString());
        assertEquals("The Kettle", ((TextView) activity.findViewById(R.id.tv_episode_title)).getText().toString());

        card.performClick();
        Intent detail = next(activity);
        assertEquals(SentencesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5001, detail.getIntExtra("MEDIA_ID", 0));
        // The clip map comes back as a Serializable and is cast loosely. Key 1 is autoboxed to
        // Integer, matching the map's key type, and should map to media 5001.
        HashMap<?, ?> clips = (HashMap<?, ?>) detail.getSerializableExtra("VIEWABLE_CLIP_MAP");
        assertEquals(5001, clips.get(1));
    }

    @Test
    public void theCardsFollowTheChosenTitleAndTheSortOrder() throws Exception {
        signUpFresh();
        collect(5001, 50012, "really use one");
        collect(5002, 50022, "the postman");
        collect(5101, 51012, "by the window");

        // as the class home's commentary row opens it, for title 2 season 21
        SentencesActivity activity = start(SentencesActivity.class, "TITLE_ID", 2, "SEASON_ID", 21);
        RecyclerView list = cards(activity);
        assertEquals("First Day", ((TextView) activity.findViewById(R.id.tv_episode_title)).getText().toString());
        assertEquals(List.of("1"), clipNumbers(list));

        activity.findViewById(R.id.toolbar_fold_touch).performClick();
        RecyclerView titles = activity.findViewById(R.id.rv_title_selector);
        for (View title : rows(titles)) {
            if (ServerHarness.dump(title).contains("Tea Time in London")) title.performClick();
        }
        // Choosing "Tea Time in London" reloads the list, so the test waits for its two clips
        // (5001 and 5002).
        ServerHarness.idleUntil(() -> rowCount(list) == 2);
        assertEquals("The Kettle", ((TextView) activity.findViewById(R.id.tv_episode_title)).getText().toString());
        assertEquals(List.of("1", "2"), clipNumbers(list));

        // The sort toggle reverses the clip order, and a second press restores it.
        activity.findViewById(R.id.tbtn_episode_sort).performClick();
        assertEquals(List.of("2", "1"), clipNumbers(list));
        activity.findViewById(R.id.tbtn_episode_sort).performClick();
        assertEquals(List.of("1", "2"), clipNumbers(list));
    }

    @Test
    public void withNothingCollectedItOffersToStudyFirst() throws Exception {
        signUpFresh();

        SentencesActivity activity = start(SentencesActivity.class);
        // The dialog is awaited because it only appears once the empty result has come back.
        ServerHarness.idleUntil(() -> dialog(activity, "training impossible") != null);
        assertNotNull(dialog(activity, "training impossible").getDialog());
    }
}
