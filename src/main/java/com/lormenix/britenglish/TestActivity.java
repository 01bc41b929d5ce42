/*
 * Activity that inflates test_act and binds three views; its private test1 runs a regex over a
 * fixed numbered list and logs the first two matches.
 */
package com.lormenix.britenglish;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestActivity extends AppCompatActivity {

    TextView mTvMarkdown;
    RecyclerView mRvTest;
    ConstraintLayout mConstraintLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.test_act);

        mConstraintLayout = findViewById(R.id.test_constraintLayout);
        mTvMarkdown = findViewById(R.id.tv_markdown);
        mRvTest = findViewById(R.id.rv_test);
    }


    private void test1() {
        String content = "1. **I'm really out of my depth.**\n" +
                "내 능력 밖이야. 힘든 상황이야.\n" +
                "\n" +
                "내 능력 밖이야. 힘든 상황이야.\n" +
                "2. **I'm feeling out of my depth at work.**\n" +
                "직장에서 일이 벅찬 느낌이 들어.\n" +
                "\n" +
                "aaaaaaaa";

        // In multiline mode this matches a digits-and-dot line, then any following digit-free
        // lines, then a numbered line or a blank line. Here the first find yields item 1 and its
        // translation up to the blank line, and the second yields item 2 the same way. The final
        // aaaaaaaa has no newline, so it is never matched.
        String regex = "((^\\d+\\.[^\n]+\n)([^\\d\n]+\n)*(\\d+\\.[^\n]*\n|\n))";
        Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(content);

        if (matcher.find()) {
            Logger.d(matcher.group(0));
        }

        Logger.d("#######");

        if (matcher.find()) {
            Logger.d(matcher.group(0));
        }
    }
}
