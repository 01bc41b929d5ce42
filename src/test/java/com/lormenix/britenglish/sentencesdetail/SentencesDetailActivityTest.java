/*
 * Robolectric test of one clip's collected-sentences detail. The clip is opened with a lecture
 * line and one of the user's own lines collected, and with the clip map the sentences list would
 * pass. The test checks the collected lines shown, then checks the intents started by the view
 * button, the training button and the lecture play icon, including their extras.
 */
package com.lormenix.britenglish.sentencesdetail;

import static com.lormenix.britenglish.ReviewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.repeattraining.RepeatTrainingActivity;
import com.lormenix.britenglish.repeatview.RepeatViewActivity;
import com.lormenix.britenglish.study.StudyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** J29: one clip's collected sentences with their commentary, and the ways on from there. */
@RunWith(RobolectricTestRunner.class)
public class SentencesDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @Test
    public void theClipsCollectedLinesLeadToRepeatViewTrainingAndTheLecture() throws Exception {
        signUpFresh();
        // the teacher's lecture line 9001 on the first line, and a line of the user's own
        ok(media().collectLectureScript(5001, 50011, 9001).blockingGet());
        collect(5001, 50012, "really use one");
        // Maps clip number 1 to media 5001, the same shape the sentences screen sends as
        // VIEWABLE_CLIP_MAP.
        HashMap<Integer, Integer> clips = new HashMap<>();
        clips.put(1, 5001);

        SentencesDetailActivity activity = start(SentencesDetailActivity.class, "MEDIA_ID", 5001, "VIEWABLE_CLIP_MAP", clips);
        RecyclerView collected = activity.findViewById(R.id.rv_sentences_detail_collected_sentences);
        // Two rows are expected: the lecture line and the user's own line.
        ServerHarness.idleUntil(() -> rowCount(collected) == 2);
        String screen = ServerHarness.dump(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Yes please, I could really use one."));

        activity.findViewById(R.id.tv_sentences_detail_bottom_view).performClick();
        Intent view = next(activity);
        assertEquals(RepeatViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(5001, view.getIntExtra("MEDIA_ID", 0));
        assertEquals(50011, view.getIntExtra("MEDIA_SCRIPT_ID", 0));

        activity.findViewById(R.id.tv_sentences_detail_bottom_training).performClick();
        Intent training = next(activity);
        assertEquals(RepeatTrainingActivity.class.getName(), training.getComponent().getClassName());
        assertEquals(5001, training.getIntExtra("MEDIA_ID", 0));

        RecyclerView commentary = activity.findViewById(R.id.rv_sentence_detail_commentary);
        // Only rows with a lecture have the play icon; findViewById returns null for the rest, and
        // those rows are skipped.
        for (View row : rows(commentary)) {
            View play = row.findViewById(R.id.iv_sentences_detail_lecture_play);
            if (play != null) play.performClick();
        }
        Intent lecture = next(activity);
        assertEquals(StudyActivity.class.getName(), lecture.getComponent().getClassName());
        // FRAGMENT_TYPE 0 with the lecture id is the intent the study screen is opened with; the
        // default of -1 would show if the extra were missing.
        assertEquals(0, lecture.getIntExtra("FRAGMENT_TYPE", -1));
        assertEquals(9001, lecture.getIntExtra("LECTURE_CURRICULUM_SCRIPT_ID", 0));
    }
}
