/*
 * Turns sentences into word positions and character ranges for selecting, hiding and shuffling
 * words. It also renders a small markup (bold, backtick highlight, links, one- and two-hash
 * headings, bulleted and numbered lists, images) into Android spans and views. Word positions come
 * from a whitespace split, with each token located just after the previous one, so position lists,
 * character ranges and substrings agree. setCommentary cuts a text at image markup, adds image and
 * text views to a ConstraintLayout in a vertical chain, and passes each text piece to
 * setCommentaryText. setCommentaryText strips inline markup line by line while keeping recorded
 * ranges in step with each removal, then finds list blocks in the whole text and applies every
 * span at once. Smaller helpers format durations, pull a four-digit code from a message, and
 * switch TextViews between hidden and visible states.
 */
package com.lormenix.britenglish.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.widget.TextViewCompat;

import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SentenceUtils {
    public static Pair<Integer, Integer> getSelectedIndices(String sentence, List<Integer> selectedPositionList) {
        if (selectedPositionList == null || selectedPositionList.isEmpty()) {
            return null;
        }
        // Positions count tokens, not characters. A sentence that starts with whitespace yields an
        // empty first token, which indexOf places at 0 and which takes position 0. A sentence of
        // only whitespace splits into zero tokens.
        String[] inputSplit = sentence.split("\\s+");
        if (inputSplit.length == 0) {
            return null;
        }

        List<Integer> startIndexList = new ArrayList<>();
        // Each token is searched for just past the previous token, so a repeated word maps to its
        // next occurrence rather than the first one; in "to be or not to be" the second "to"
        // resolves to 13, not 0.
        for (int i = 0; i < inputSplit.length; i++) {
            if (startIndexList.isEmpty()) {
                startIndexList.add(sentence.indexOf(inputSplit[i], 0));
            } else {
                int length = inputSplit[i-1].length();
                startIndexList.add(sentence.indexOf(inputSplit[i], startIndexList.get(startIndexList.size() - 1) + length));
            }
        }

        int lastPosition = selectedPositionList.get(selectedPositionList.size() - 1);
        if (lastPosition >= inputSplit.length) {
            return null;
        }
        int startIndex = startIndexList.get(selectedPositionList.get(0));
        // the last word of the sentence extends to the end of the sentence
        int endIndex = lastPosition == inputSplit.length - 1 ? sentence.length()
                : startIndexList.get(lastPosition) + inputSplit[lastPosition].length();
        return new Pair<>(startIndex, endIndex);
    }

    public static List<Pair<Integer, Integer>> getSplitIndexList(String sentence) {
        String[] inputSplit = sentence.split("\\s+");
        if (inputSplit.length == 0) {
            return null;
        }

        List<Integer> startIndexList = new ArrayList<>();
        for (int i = 0; i < inputSplit.length; i++) {
            if (startIndexList.isEmpty()) {
                startIndexList.add(sentence.indexOf(inputSplit[i], 0));
            } else {
                int length = inputSplit[i-1].length();
                startIndexList.add(sentence.indexOf(inputSplit[i], startIndexList.get(startIndexList.size() - 1) + length));
            }
        }

        List<Pair<Integer, Integer>> startEndIndexList = new ArrayList<>();
        for(int i = 0; i < inputSplit.length; i++) {
            startEndIndexList.add(new Pair<>(startIndexList.get(i),(startIndexList.get(i) + inputSplit[i].length())));
        }
        return startEndIndexList;
    }

    /**
     * Arrays.asList wraps the split array, so the list has a fixed size: set works, but add and
     * remove throw UnsupportedOperationException.
     */
    public static List<String> genSplitWords (String sentence) {
        return Arrays.asList(sentence.split("\\s+"));
    }

    public static Pair<Integer, Integer> genSelectedPositionStartEndIndex(String sentence, int selectedPosition) {
        // Recomputes every word range and picks one; a position outside 0 to word count minus one
        // throws IndexOutOfBoundsException.
        return getSplitIndexList(sentence).get(selectedPosition);
    }

    public static String getSelectedString(String sentence, List<Integer> selectedPositionList) {
        List<Pair<Integer, Integer>> startEndIndexList = getSplitIndexList(sentence);
        String selectedString = "";
        if (selectedPositionList != null && !selectedPositionList.isEmpty()) {
            selectedString = sentence.substring(startEndIndexList.get(selectedPositionList.get(0)).first,
                    startEndIndexList.get(selectedPositionList.get(selectedPositionList.size()-1)).second);
        }
        return selectedString;
    }

    //selectedIndex를 참조하여 sentence의 단어들을 선택하여 섞어서 return
    //selectedIndex는 0부터 시작 (즉, 0번째 단어부터 순차적으로 카운트)
    public static List<String> getShuffledHiddenWords(List<Integer> selectedIndex, List<String> splitWordList) {
        // Both lists receive the same words in selection order. orgList stays unshuffled as the
        // reference that a shuffle must differ from. Indices outside the word list are skipped.
        List<String> shuffledList = new ArrayList<>();
        List<String> orgList = new ArrayList<>();

        for (int i = 0; i < selectedIndex.size(); i++) {
            int index = selectedIndex.get(i);
            if (index >= 0 && index < splitWordList.size()) {
                shuffledList.add(splitWordList.get(index));
                orgList.add(splitWordList.get(index));
            }
        }

        // With zero or one distinct word, every order equals the original, so shuffling until it
        // differs would never end; such lists come back unshuffled. For ["a", "a", "b"] the loop
        // retries until "b" is not last, because swapping only the two "a" entries still compares
        // equal.
        if (isSameElements(shuffledList)) {
            return shuffledList;
        } else {
            do {
                Collections.shuffle(shuffledList);
            } while (isSameOrder(shuffledList, orgList));
            return shuffledList;
        }
    }

    //리스트의 순서가 동일한지 체크
    public static boolean isSameOrder(List<String> shuffledList, List<String> orgList) {
        // Compares elements with equals; lists of different sizes never count as the same order,
        // and equal words in swapped slots count as unchanged.
        if (shuffledList.size() != orgList.size()) return false;
        for (int i = 0; i < shuffledList.size(); i++) {
            if (!shuffledList.get(i).equals(orgList.get(i))) return false;
        }
        return true;
    }

    //shuffle 시 리스트의 요소들이 모두 같은지 체크
    public static boolean isSameElements(List<String> shuffledList) {
        // True for an empty list as well as for lists whose entries are all equal, because the set
        // then holds at most one element.
        HashSet<String> set = new HashSet<>(shuffledList);
        return set.size() <= 1;
    }

    public static String getScriptTitleEng(String sentence) {
        if (sentence == null) {
            return "";
        }

        String[] titleSplit = sentence.split("\\*\\*\\*\\*\\*");
        String title;
        try {
            title = titleSplit[1].split("\\n")[1];
        } catch (ArrayIndexOutOfBoundsException e) {
            title = "";
        }
        return title;
    }

    public static String getScriptTitleKor(String sentence) {
        String[] titleSplit = sentence.split("\\*\\*\\*\\*\\*");
        String title;
        try {
            title = titleSplit[1].split("\\n")[2];
        } catch (ArrayIndexOutOfBoundsException e) {
            title = "";
        }
        return title;
    }

    /**
     * Group 3 is the image URL. The outer groups are greedy and "." stops at line breaks, so a
     * match runs from the start of its line, or from the end of the previous match, to the end of
     * that line. Any text sharing a line with an image is therefore part of the match.
     */
    public static final String IMAGE_PATTERN_STRING = "(.*)!\\[(.*)\\]\\((.*)\\)(.*)";
    public static final int IMAGE_PATTERN_URL_INDEX = 3;

    /**
     * Group 2 is the whole "**text**" span and group 3 its inner text, which must be at least two
     * characters whose first and last are not "*". Because group 1 is greedy, the rightmost bold
     * span on a line matches first.
     */
    public static final String BOLD_PATTERN_STRING = "(.*)(\\*\\*([^\\*].*[^\\*])\\*\\*)(.*)";
    public static final int BOLD_PATTERN_FOUND_INDEX = 2;
    public static final int BOLD_PATTERN_REPLACE_INDEX = 3;

    /**
     * Group 2 is the backtick-quoted span and group 3 its content, which may be empty. With greedy
     * groups, the last pair of backticks on a line matches first.
     */
    public static final String HIGHLIGHT_PATTERN_STRING = "(.*)(`(.*)`)(.*)";
    public static final int HIGHLIGHT_PATTERN_FOUND_INDEX = 2;
    public static final int HIGHLIGHT_PATTERN_REPLACE_INDEX = 3;

    /**
     * Group 2 is "[text](url)", group 3 the visible text, group 4 the URL and group 5 the rest of
     * the line. Image markup also fits this pattern; setCommentary removes image lines before text
     * reaches setCommentaryText.
     */
    public static final String LINK_PATTERN_STRING = "(.*)(\\[(.*)\\]\\((.*)\\))(.*)";
    public static final int LINK_PATTERN_FOUND_INDEX = 2;
    public static final int LINK_PATTERN_REPLACE_INDEX = 3;
    public static final int LINK_PATTERN_URL_INDEX = 4;

    /**
     * Matches a line that begins with exactly one "#": group 1 is the whole line and group 2 the
     * text after the marker, including any leading space. The pattern is compiled without
     * MULTILINE, so "^" is only the start of the input, and it works on single lines as
     * setCommentaryText feeds them.
     */
    public static final String HEAD1_PATTERN_STRING = "(^#([^#].*))";
    public static final int HEAD1_PATTERN_FOUND_INDEX = 1;
    public static final int HEAD1_PATTERN_REPLACE_INDEX = 2;
    /**
     * Sizes are in dip, because the heading spans pass true as AbsoluteSizeSpan's dip flag.
     */
    public static final int HEAD1_TEXT_DP_SIZE = 14;

    /**
     * Same as HEAD1 for a line beginning with exactly "##". "###x" matches neither heading
     * pattern.
     */
    public static final String HEAD2_PATTERN_STRING = "(^##([^#].*))";
    public static final int HEAD2_PATTERN_FOUND_INDEX = 1;
    public static final int HEAD2_PATTERN_REPLACE_INDEX = 2;
    public static final int HEAD2_TEXT_DP_SIZE = 14;

    /**
     * Compiled with MULTILINE in setCommentaryText. Group 2 is one item: a line starting with "-",
     * "+" or "*" whose next character is not a marker or a line break, plus any following lines of
     * at least two characters that do not start with a marker. The match must then see one more
     * character, a line break or a marker, so an item is found only when a blank line or another
     * item follows it.
     */
    public static final String UNORDERED_LIST_PATTERN_STRING = "((^([-\\+\\*])([^-\\+\\*\n].+\n)+)[\n\\+\\*-])";
    public static final int UNORDERED_PATTERN_FOUND_INDEX = 2;
    public static final int UNORDERED_PATTERN_REPLACE_INDEX = 2;

    /**
     * Group 2 is one numbered item: digits, a dot and at least one more character on a line, plus
     * following non-empty lines that contain no digits at all. It must be followed by another
     * numbered line or a blank line, which the match consumes but group 2 leaves out.
     */
    public static final String ORDERED_LIST_PATTERN_STRING = "((^\\d+\\.[^\n]+\n([^\\d\n]+\n)*)(\\d+\\.[^\n]*\n|\n))";
    public static final int ORDERED_PATTERN_FOUND_INDEX = 2;
    public static final int ORDERED_PATTERN_REPLACE_INDEX = 2;

    /**
     * Builds a bold-styled text from "*****"-separated input: piece 1 becomes the first line and
     * piece 2 the body, both trimmed. With fewer than three pieces, the input comes back unstyled,
     * and piece 0 and anything after piece 2 are dropped. Body lines lose their "**" markers but
     * keep bold ranges; bullet lines are rewritten and bolded whole.
     */
    public static SpannableString getLectureDescriptionSpannable (String sentence) {
        SpannableString spannableString = new SpannableString(sentence);

        String[] descriptionSplit = sentence.split("\\*\\*\\*\\*\\*");
        String title;
        String contents;
        try {
            title = descriptionSplit[1].trim();
            contents = descriptionSplit[2].trim();
        } catch (ArrayIndexOutOfBoundsException e) {
            return spannableString;
        }

        // A bullet line starts with ">>" or with a single "*", "-" or "+" followed by a character
        // that is not the same marker. The replacement drops the marker and, for single-character
        // markers, that following character too: "* item" becomes "-item", and ">>item" becomes
        // "-item".
        Pattern  bulletPattern = Pattern.compile("^(>>|\\*[^\\*]|\\-[^\\-]|\\+[^\\+])(.*)");
        String contentsWithBoldTag = title + "\n";
        List<Pair<Integer, Integer>> boldStartEndIndexList = new ArrayList<>();
        for (String line : contents.split("\\r?\\n")) {
            // The built text's current length is passed as the offset, so the returned ranges
            // already point into the final string.
            Pair<String, List<Pair<Integer, Integer>>> returnPair = getBoldStartEndList(line, contentsWithBoldTag.length());
            boldStartEndIndexList.addAll(returnPair.second);
            line = returnPair.first;
            if (bulletPattern.matcher(line).matches()) {
                line = line.replaceAll("^(>>|\\*[^\\*]|\\-[^\\-]|\\+[^\\+])(.*)", "-$2");
                // The built text already ends with "\n", so the extra break leaves an empty line
                // before each bullet. The bold range, taken from the current length, covers that
                // break and the whole rewritten line.
                line = "\n" + line;
                boldStartEndIndexList.add(new Pair<>(contentsWithBoldTag.length(), contentsWithBoldTag.length() + line.length()));
            }
            contentsWithBoldTag += line + "\n";
        }

        // Spans are applied only once the text is complete, because a SpannableString's characters
        // cannot change after it is built.
        spannableString = new SpannableString(contentsWithBoldTag);
        for (Pair<Integer, Integer> startEndPair : boldStartEndIndexList ) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startEndPair.first, startEndPair.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Adds one view per text or image piece of sentence to constraintLayout. The first piece
     * shares startTextView's top edge, so startTextView must be a child of that layout with an id;
     * each later piece hangs below the one before. Text pieces use appearanceId, every piece gets
     * the start and end margins, and links in text call onLinkClickListener. A null sentence adds
     * nothing.
     */
    public static void setCommentary(Context context, ConstraintLayout constraintLayout, TextView startTextView, String sentence, int appearanceId, int commentaryStartMargin, int commentaryEndMargin, OnLinkClickListener onLinkClickListener) {
        if (sentence == null) {
            return;
        }

        // Collects each image's URL and match range in order; see IMAGE_PATTERN_STRING for how far
        // a match reaches.
        Pattern pattern = Pattern.compile(IMAGE_PATTERN_STRING);
        List<String> imageUrlList = new ArrayList<>();
        List<Pair<Integer, Integer>> indexList = new ArrayList<>();

        Matcher matcher = pattern.matcher(sentence);
        while (matcher.find()) {
            int startIndex = matcher.start();
            int endIndex = matcher.end();

            String imageUrl = matcher.group(IMAGE_PATTERN_URL_INDEX);
            imageUrlList.add(imageUrl);
            indexList.add(new Pair<>(startIndex, endIndex));
        }

        // split returns the text between image matches in order. A leading empty piece appears
        // when the first match starts at 0, and trailing empty pieces are dropped.
        String[] splitList = pattern.split(sentence);

        // Rebuilds the order of pieces: a text entry before an image whenever a gap precedes it,
        // then the image, then a closing text entry if the last image does not end the sentence.
        // Trace: "a\n![x](u)\nb" has one match at (2, 9), so the list is [text, image, text] and
        // splitList is ["a\n", "\nb"]. With no images, the whole sentence is one text piece.
        List<Boolean> isImageList =  new ArrayList<>();
        int endOfIndex = 0;
        for (int i = 0; i < indexList.size(); i++) {
            if (endOfIndex < indexList.get(i).first) {
                isImageList.add(false);
            }
            isImageList.add(true);
            endOfIndex = indexList.get(i).second;

            if (i == indexList.size() - 1 && indexList.get(i).second != sentence.length()) {
                isImageList.add(false);
            }
        }

        if (isImageList.isEmpty()) {
            isImageList.add(false);
        }

        // The two indices advance separately as image and text entries are consumed, so each view
        // is paired with its own URL or text piece.
        int imageListIndex = 0;
        // An image at the very start leaves an empty first piece in splitList, which is skipped.
        int splitListIndex = (!indexList.isEmpty() && indexList.get(0).first == 0) ? 1 : 0;
        // The view that the next piece attaches to; it starts as startTextView and moves to each
        // newly added view.
        View commentaryView = startTextView;
        for (int i = 0; i < isImageList.size(); i++) {
            if (isImageList.get(i)) {
                ImageView commentaryImage = new ImageView(context);
                UiUtils.setGlideImage(context, imageUrlList.get(imageListIndex), commentaryImage);
                // Generated ids let ConstraintSet refer to views created at run time.
                commentaryImage.setId(View.generateViewId());
                commentaryImage.setAdjustViewBounds(true);
                commentaryImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ConstraintLayout.LayoutParams params =
                        new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                // Only the first piece keeps the new params' top margin of 0, since it aligns with
                // startTextView's top; later pieces get the item spacing from resources.
                params.setMargins(commentaryStartMargin,
                        (i == 0) ? params.topMargin : context.getResources().getDimensionPixelSize(R.dimen.sentence_item_top_margin),
                        commentaryEndMargin,
                        params.bottomMargin);
                constraintLayout.addView(commentaryImage, params);

                // The set is cloned after addView so it includes the new child and its layout
                // params, margins included. connect then adds this view's constraints, and applyTo
                // writes them back to the layout.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);
                if (i == 0) {
                    constraintSet.connect(commentaryImage.getId(), ConstraintSet.TOP, commentaryView.getId(), ConstraintSet.TOP);
                } else {
                    constraintSet.connect(commentaryImage.getId(), ConstraintSet.TOP, commentaryView.getId(), ConstraintSet.BOTTOM);
                }

                // Both horizontal edges pin to the parent, so with MATCH_CONSTRAINT width the view
                // fills the space between them, less the margins.
                constraintSet.connect(commentaryImage.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                constraintSet.connect(commentaryImage.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                constraintSet.applyTo(constraintLayout);

                commentaryView = commentaryImage;
                imageListIndex++;
            } else {
                // Mirrors the image branch: same width, margins and chaining, with the markup
                // rendered by setCommentaryText before the view is added.
                TextView commentaryText = new TextView(context);
                commentaryText.setId(View.generateViewId());
                TextViewCompat.setTextAppearance(commentaryText, appearanceId);
                ConstraintLayout.LayoutParams params =
                        new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(commentaryStartMargin,
                        (i == 0) ? params.topMargin : context.getResources().getDimensionPixelSize(R.dimen.sentence_item_top_margin),
                        commentaryEndMargin,
                        params.bottomMargin);

                setCommentaryText(context, commentaryText, splitList[splitListIndex], onLinkClickListener);
                constraintLayout.addView(commentaryText, params);

                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);
                if (i == 0) {
                    constraintSet.connect(commentaryText.getId(), ConstraintSet.TOP, commentaryView.getId(), ConstraintSet.TOP);
                } else {
                    constraintSet.connect(commentaryText.getId(), ConstraintSet.TOP, commentaryView.getId(), ConstraintSet.BOTTOM);
                }

                constraintSet.connect(commentaryText.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                constraintSet.connect(commentaryText.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                constraintSet.applyTo(constraintLayout);

                commentaryView = commentaryText;
                splitListIndex++;
            }
        }
    }

    /**
     * Renders one block of markup into textView. Each line is rewritten until no inline pattern
     * remains, tracking where styled text ends up. List blocks are then found across the whole
     * result, and all spans go onto a single SpannableString. LinkMovementMethod is set so the
     * ClickableSpans from links receive taps.
     */
    public static void setCommentaryText(Context context, TextView textView, String line, OnLinkClickListener onLinkClickListener) {
        Pattern boldPattern = Pattern.compile(BOLD_PATTERN_STRING);
        Pattern highlightPattern = Pattern.compile(HIGHLIGHT_PATTERN_STRING);
        Pattern linkPattern = Pattern.compile(LINK_PATTERN_STRING);
        Pattern head1Pattern = Pattern.compile(HEAD1_PATTERN_STRING);
        Pattern head2Pattern = Pattern.compile(HEAD2_PATTERN_STRING);

        // Whole-text range lists, filled from each line's own lists once that line is finished.
        List<Pair<Integer, Integer>> boldStartEndIndexList = new ArrayList<>();
        List<Pair<Integer, Integer>> highlightStartEndIndexList = new ArrayList<>();
        List<Pair<String, Pair<Integer, Integer>>> linkInfoList = new ArrayList<>();
        List<Pair<Integer, Integer>> head1StartEndIndexList = new ArrayList<>();
        List<Pair<Integer, Integer>> head2StartEndIndexList = new ArrayList<>();
        List<Pair<Integer, Integer>> unorderedStartEndIndexList = new ArrayList<>();
        List<Pair<Integer, Integer>> orderedStartEndIndexList = new ArrayList<>();

        // Accumulates the processed lines, each followed by "\n"; its length before a line is
        // appended is that line's offset in the final text.
        String newLineWithTag = "";
        for (String li : line.split("\\r?\\n")) {
            if (li != null) {
                boolean patternFound = true;
                int replaceLengthDiff = 0;
                String url = "";

                // Line-local ranges measured from the line's first character. They are rebuilt
                // after every replacement so they keep pointing at the same characters.
                List<Pair<Integer, Integer>> lineBoldStartEndIndexList = new ArrayList<>();
                List<Pair<Integer, Integer>> lineHighlightStartEndIndexList = new ArrayList<>();
                List<Pair<String, Pair<Integer, Integer>>> lineLinkInfoList = new ArrayList<>();
                List<Pair<Integer, Integer>> lineHead1StartEndIndexList = new ArrayList<>();
                List<Pair<Integer, Integer>> lineHead2StartEndIndexList = new ArrayList<>();
                List<Pair<Integer, Integer>> lineUnorderedStartEndIndexList = new ArrayList<>();

                // Each pass finds one markup span, replaces it with its inner text and loops again
                // on the shorter line; the line ends when no pattern matches.
                while (patternFound) {
                    Pair<Integer, Integer> replacedRange = null;
                    Pair<Integer, Integer> styledRange = null;
                    // Fresh matchers are made on the current line each pass, because the previous
                    // pass changed the text.
                    List<Pair<Matcher, Pair<Integer, Integer>>> matcherInfoList = genMatcherInfoList(boldPattern.matcher(li),
                            highlightPattern.matcher(li),
                            linkPattern.matcher(li),
                            head1Pattern.matcher(li),
                            head2Pattern.matcher(li));
                    int patternIdx = -1;
                    // Patterns are tried in genMatcherInfoList order: bold, highlight, link,
                    // heading 1, heading 2. The first to match wins and breaks out. A miss resets
                    // the state, so patternFound is true after the loop only if some pattern
                    // matched on this pass.
                    for (int i = 0; i < matcherInfoList.size(); i++) {
                        Matcher matcher = matcherInfoList.get(i).first;
                        int foundIndex = matcherInfoList.get(i).second.first;
                        int replaceIndex = matcherInfoList.get(i).second.second;
                        if (matcher.find()) {
                            patternFound = true;
                            patternIdx = i;
                            replacedRange = new Pair<>(matcher.start(foundIndex), matcher.end(foundIndex));
                            // replaceLengthDiff is how many characters the replacement removes,
                            // and styledRange is where the inner text sits afterwards. For
                            // "**cd**" at 7 to 13, the diff is 6 − 2 = 4 and the styled range is
                            // (7, 9).
                            replaceLengthDiff = matcher.group(foundIndex).length() - matcher.group(replaceIndex).length();
                            styledRange = new Pair<>(matcher.start(foundIndex), matcher.start(foundIndex) + matcher.group(replaceIndex).length());

                            if (isUnorderedPattern(i)) {
                                replaceLengthDiff = matcher.group(foundIndex).length() - matcher.group(replaceIndex).length() - 1;
                                styledRange = new Pair<>(matcher.start(foundIndex), matcher.start(foundIndex) + matcher.group(replaceIndex).length() + 1);
                            }

                            if (i == 3 || i == 4) {
                                // The heading marker leads the line, so every range recorded
                                // earlier on the line sits after it and moves left.
                                replacedRange = new Pair<>(matcher.start(foundIndex), matcher.start(foundIndex));
                            }

                            if (isLinkPattern(i)) {
                                url = matcher.group(LINK_PATTERN_URL_INDEX);
                            }
                            // replaceFirst with the same pattern replaces the same first match
                            // that find located, so the rewrite agrees with the ranges just
                            // computed.
                            li = li.replaceFirst(getPatternString(i), getReplacementString(i));
                            break;
                        } else {
                            patternFound = false;
                            patternIdx = -1;
                            replacedRange = null;
                            styledRange = null;
                        }
                    }

                    if (patternFound) {
                        // Earlier ranges on this line are shifted before the new range is added;
                        // the new one is already in post-replacement positions and must not move
                        // again. For "**ab** **cd**", the greedy prefix makes "**cd**" match
                        // first, giving (7, 9) on "**ab** cd". Then "**ab**" at 0 to 6 is removed
                        // with diff 4, (7, 9) moves to (3, 5), and (0, 2) is added, matching "ab
                        // cd".
                        lineBoldStartEndIndexList = updateStartEndList(lineBoldStartEndIndexList, replacedRange, replaceLengthDiff);
                        lineHighlightStartEndIndexList = updateStartEndList(lineHighlightStartEndIndexList, replacedRange, replaceLengthDiff);
                        lineLinkInfoList = updateUrlStartEndList(lineLinkInfoList, replacedRange, replaceLengthDiff);
                        lineHead1StartEndIndexList = updateStartEndList(lineHead1StartEndIndexList, replacedRange, replaceLengthDiff);
                        lineHead2StartEndIndexList = updateStartEndList(lineHead2StartEndIndexList, replacedRange, replaceLengthDiff);

                        // patternIdx picks which list receives the new range; links also carry the
                        // URL taken from group 4.
                        if (patternIdx == 0) {
                            lineBoldStartEndIndexList.add(styledRange);
                        }
                        if (patternIdx == 1) {
                            lineHighlightStartEndIndexList.add(styledRange);
                        }
                        if (patternIdx == 2) {
                            lineLinkInfoList.add(new Pair<>(url, styledRange));
                        }
                        if (patternIdx == 3) {
                            lineHead1StartEndIndexList.add(styledRange);
                        }
                        if (patternIdx == 4) {
                            lineHead2StartEndIndexList.add(styledRange);
                        }

                    }
                }
                // Converts this line's ranges to whole-text positions by adding the length of the
                // text built before it. Heading example: "#Title `x`" first loses its backticks,
                // giving (7, 8); removing the heading marker then moves that range to (6, 7) and
                // adds heading range (0, 7), all plus this offset.
                boldStartEndIndexList.addAll(addStartEndListOffset(lineBoldStartEndIndexList, newLineWithTag.length()));
                highlightStartEndIndexList.addAll(addStartEndListOffset(lineHighlightStartEndIndexList, newLineWithTag.length()));
                linkInfoList.addAll(addUrlStartEndListOffset(lineLinkInfoList, newLineWithTag.length()));
                head1StartEndIndexList.addAll(addStartEndListOffset(lineHead1StartEndIndexList, newLineWithTag.length()));
                head2StartEndIndexList.addAll(addStartEndListOffset(lineHead2StartEndIndexList, newLineWithTag.length()));

            } else {
                newLineWithTag += "\n";
            }
            // Every line, the last included, ends with "\n" here, which the list patterns need to
            // close an item's final line.
            newLineWithTag += li + "\n";
        }

        // List patterns run on the whole rewritten text with MULTILINE, because an item may span
        // several lines and "^" must match at each line start.
        Pattern unorderedPattern = Pattern.compile(UNORDERED_LIST_PATTERN_STRING, Pattern.MULTILINE);
        Pattern orderedPattern = Pattern.compile(ORDERED_LIST_PATTERN_STRING, Pattern.MULTILINE);
        Matcher unorderedMatcher = unorderedPattern.matcher(newLineWithTag);
        Matcher orderedMatcher = orderedPattern.matcher(newLineWithTag);

        int matchStart = 0;
        boolean unorderedFound = true;
        // find(matchStart) resets the matcher and searches from matchStart. Starting at the end of
        // group 2 rather than of the whole match lets the marker that closed one item begin the
        // next.
        while (unorderedFound) {
            if (unorderedMatcher.find(matchStart)) {
                unorderedFound = true;
                Pair<Integer, Integer> itemRange = new Pair<>(unorderedMatcher.start(UNORDERED_PATTERN_FOUND_INDEX), unorderedMatcher.end(UNORDERED_PATTERN_FOUND_INDEX));

                // The item's leading marker is swapped in place for the display marker character.
                // The length is unchanged, so every recorded range stays aligned, and so does the
                // matcher, which still scans the text it was created on.
                char[] charArray = newLineWithTag.toCharArray();
                charArray[itemRange.first] = '\u25A0';
                newLineWithTag = String.valueOf(charArray);

                matchStart = itemRange.second;

                unorderedStartEndIndexList.add(itemRange);
            } else {
                unorderedFound = false;
            }
        }

        matchStart = 0;
        boolean orderedFound = true;
        // Numbered items keep their numbers; only their ranges are recorded. The next search
        // starts where the item's group 2 ends, for the same reason as in the unordered loop.
        while (orderedFound) {
            if (orderedMatcher.find(matchStart)) {
                orderedFound = true;
                Pair<Integer, Integer> itemRange = new Pair<>(orderedMatcher.start(ORDERED_PATTERN_FOUND_INDEX), orderedMatcher.end(ORDERED_PATTERN_FOUND_INDEX));
                matchStart = itemRange.second;
                orderedStartEndIndexList.add(itemRange);
            } else {
                orderedFound = false;
            }
        }

        // Built once from the final text, so every range must refer to it. Spans from different
        // lists may overlap and stack, such as bold inside a heading.
        SpannableString spannableString = new SpannableString(newLineWithTag);
        updateBoldSpannableString(spannableString, boldStartEndIndexList);
        updateHighlightSpannableString(spannableString, highlightStartEndIndexList);
        updateLinkSpannableString(spannableString, linkInfoList, onLinkClickListener);
        updateHead1SpannableString(spannableString, head1StartEndIndexList);
        updateHead2SpannableString(spannableString, head2StartEndIndexList);
        updateUnorderedSpannableString(context, spannableString, unorderedStartEndIndexList);
        updateOrderedSpannableString(context, spannableString, orderedStartEndIndexList);

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Applies a bold StyleSpan over each (start, end) range; a null list is ignored. Ranges must
     * lie within the text, or setSpan throws.
     */
    public static void updateBoldSpannableString(SpannableString spannableString, List<Pair<Integer, Integer>> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            int startIndex = list.get(i).first;
            int endIndex = list.get(i).second;
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Colors each range with a fixed ARGB foreground color; a null list is ignored.
     */
    public static void updateHighlightSpannableString(SpannableString spannableString, List<Pair<Integer, Integer>> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            int startIndex = list.get(i).first;
            int endIndex = list.get(i).second;
            spannableString.setSpan(new ForegroundColorSpan(0xFFC9C395), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Each range becomes a tappable span plus a color and an underline. The anonymous
     * ClickableSpan captures that iteration's url, so each link reports its own URL; with no
     * listener, a tap is only logged. Taps reach the span only when the TextView uses
     * LinkMovementMethod, as setCommentaryText sets.
     */
    public static void updateLinkSpannableString(SpannableString spannableString, List<Pair<String, Pair<Integer, Integer>>> list, OnLinkClickListener onLinkClickListener) {
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i).first;
            int startIndex = list.get(i).second.first;
            int endIndex = list.get(i).second.second;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onLinkClickListener != null) {
                        onLinkClickListener.onClick(url);
                    }
                    Logger.d("Clicked");
                }
            };
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFF3F97FF), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Heading 1 text gets a dip-based size, a color and bold. Heading 2 below gets the same size
     * and bold, but no color.
     */
    public static void updateHead1SpannableString(SpannableString spannableString, List<Pair<Integer, Integer>> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            int startIndex = list.get(i).first;
            int endIndex = list.get(i).second;
            spannableString.setSpan(new AbsoluteSizeSpan(HEAD1_TEXT_DP_SIZE, true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xFF3F97FF), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void updateHead2SpannableString(SpannableString spannableString, List<Pair<Integer, Integer>> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            int startIndex = list.get(i).first;
            int endIndex = list.get(i).second;
            spannableString.setSpan(new AbsoluteSizeSpan(HEAD2_TEXT_DP_SIZE, true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The whole item gets a LeadingMarginSpan with no first-line indent and the list margin for
     * later lines, so text wrapping after the marker is indented. The marker character is shrunk
     * to 30% and raised by CenterCharacterSpan.
     */
    public static void updateUnorderedSpannableString(Context context, SpannableString spannableString, List<Pair<Integer, Integer>> list) {
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            int startIndex = list.get(i).first;
            int endIndex = list.get(i).second;
            spannableString.setSpan(new LeadingMarginSpan.Standard(0, context.getResources().getDimensionPixelSize(R.dimen.list_leading_margin)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.3f), startIndex, startIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new CenterCharacterSpan(), startIndex, startIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Copies the item's text to find its line boundaries. Every line after the first gets
            // its own span that indents its first line as well. totalLength adds 1 per line for
            // the "\n" that split removed: with lines of 4 and 2 characters starting at s, the
            // second line's span covers s + 5 to s + 7.
            char[] charArray = new char[endIndex - startIndex];
            spannableString.getChars(startIndex, endIndex, charArray, 0);
            String spanString = String.valueOf(charArray);
            String[] itemLines = spanString.split("\\r?\\n");

            int totalLength = 0;
            for (int j = 0; j < itemLines.length; j++) {
                if (j != 0) {
                    spannableString.setSpan(new LeadingMarginSpan.Standard(context.getResources().getDimensionPixelSize(R.dimen.list_leading_margin), 0), startIndex + totalLength, startIndex + totalLength + itemLines[j].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                totalLength += itemLines[j].length() + 1;
            }
        }
    }

    /**
     * Applies the same indentation as for unordered items, but leaves the number's size and
     * position unchanged.
     */
    public static void updateOrderedSpannableString(Context context, SpannableString spannableString, List<Pair<Integer, Integer>> list) {
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            int startIndex = list.get(i).first;
            int endIndex = list.get(i).second;
            spannableString.setSpan(new LeadingMarginSpan.Standard(0, context.getResources().getDimensionPixelSize(R.dimen.list_leading_margin)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            char[] charArray = new char[endIndex - startIndex];
            spannableString.getChars(startIndex, endIndex, charArray, 0);
            String spanString = String.valueOf(charArray);
            String[] itemLines = spanString.split("\\r?\\n");

            int totalLength = 0;
            for (int j = 0; j < itemLines.length; j++) {
                if (j != 0) {
                    spannableString.setSpan(new LeadingMarginSpan.Standard(context.getResources().getDimensionPixelSize(R.dimen.list_leading_margin), 0), startIndex + totalLength, startIndex + totalLength + itemLines[j].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                totalLength += itemLines[j].length() + 1;
            }
        }
    }

    /**
     * The order of this list defines patternIdx 0 to 4, which getPatternString,
     * getReplacementString and isLinkPattern decode, so reordering here means changing those
     * together. Each entry pairs a matcher with its found-group and inner-text-group numbers.
     */
    public static List<Pair<Matcher, Pair<Integer, Integer>>> genMatcherInfoList(Matcher boldMatcher,
                                                                                 Matcher highlightMatcher,
                                                                                 Matcher linkMatcher,
                                                                                 Matcher head1Matcher,
                                                                                 Matcher head2Matcher) {
        List<Pair<Matcher, Pair<Integer, Integer>>> matcherInfoList = new ArrayList<>();
        matcherInfoList.add(new Pair<>(boldMatcher, new Pair<>(BOLD_PATTERN_FOUND_INDEX, BOLD_PATTERN_REPLACE_INDEX)));
        matcherInfoList.add(new Pair<>(highlightMatcher, new Pair<>(HIGHLIGHT_PATTERN_FOUND_INDEX, HIGHLIGHT_PATTERN_REPLACE_INDEX)));
        matcherInfoList.add(new Pair<>(linkMatcher, new Pair<>(LINK_PATTERN_FOUND_INDEX, LINK_PATTERN_REPLACE_INDEX)));
        matcherInfoList.add(new Pair<>(head1Matcher, new Pair<>(HEAD1_PATTERN_FOUND_INDEX, HEAD1_PATTERN_REPLACE_INDEX)));
        matcherInfoList.add(new Pair<>(head2Matcher, new Pair<>(HEAD2_PATTERN_FOUND_INDEX, HEAD2_PATTERN_REPLACE_INDEX)));
        return matcherInfoList;
    }

    /**
     * Builds replacement strings for replaceFirst. 0 gives "$1$3$4", keeping the text around the
     * bold span plus its inner text. 2 gives "$1$3$5", dropping the "(url)" part. 3 and 4 give
     * "$2", the text after the heading marker. 5 puts the marker character and a space before
     * group 2, and any other value returns "$2".
     */
    public static String getReplacementString(int patternIdx) {
        if (0 == patternIdx) {
            return String.format("$1$%d$4", BOLD_PATTERN_REPLACE_INDEX);
        } else if (1 == patternIdx) {
            return String.format("$1$%d$4", HIGHLIGHT_PATTERN_REPLACE_INDEX);
        } else if (2 == patternIdx) {
            return String.format("$1$%d$5", LINK_PATTERN_REPLACE_INDEX);
        } else if (3 == patternIdx) {
            return String.format("$%d", HEAD1_PATTERN_REPLACE_INDEX);
        } else if (4 == patternIdx) {
            return String.format("$%d", HEAD2_PATTERN_REPLACE_INDEX);
        } else if (5 == patternIdx) {
            return String.format("\u25A0 $%d", UNORDERED_PATTERN_REPLACE_INDEX);
        } else {
            return String.format("$%d", UNORDERED_PATTERN_REPLACE_INDEX);
        }
    }

    /**
     * These index checks follow the numbering in getPatternString.
     */
    public static boolean isOrderedPattern(int patternIdx) {
        return (6 == patternIdx);
    }

    public static boolean isUnorderedPattern(int patternIdx) {
        return (5 == patternIdx);
    }

    public static boolean isLinkPattern(int patternIdx) {
        return (2 == patternIdx);
    }

    /**
     * Maps patternIdx to its regex; any value other than 0 to 5 falls through to the numbered-list
     * pattern.
     */
    public static String getPatternString(int patternIdx) {
        if (0 == patternIdx) {
            return BOLD_PATTERN_STRING;
        } else if (1 == patternIdx) {
            return HIGHLIGHT_PATTERN_STRING;
        } else if (2 == patternIdx) {
            return LINK_PATTERN_STRING;
        } else if (3 == patternIdx) {
            return HEAD1_PATTERN_STRING;
        } else if (4 == patternIdx) {
            return HEAD2_PATTERN_STRING;
        } else if (5 == patternIdx) {
            return UNORDERED_LIST_PATTERN_STRING;
        } else {
            return ORDERED_LIST_PATTERN_STRING;
        }
    }

    /**
     * Moves a range left by lengthDiff for each end that lies strictly past the end of the
     * replaced markup; positions at or before it stay put. With markup at (0, 6) and diff 4, (7,
     * 9) becomes (3, 5).
     */
    public static Pair<Integer, Integer> updateStartEnd(Pair<Integer, Integer> startEndIndex,
                                                        Pair<Integer, Integer> replacedIndex,
                                                        int lengthDiff) {
        int start = startEndIndex.first;
        int end = startEndIndex.second;

        if (start > replacedIndex.second) {
            start -= lengthDiff;
        }
        if (end > replacedIndex.second) {
            end -= lengthDiff;
        }
        return new Pair<>(start, end);
    }

    public static List<Pair<Integer, Integer>> updateStartEndList(List<Pair<Integer, Integer>> startEndIndexList,
                                                                  Pair<Integer, Integer> replacedIndex,
                                                                  int lengthDiff) {

        // Returns a new list and leaves the input unchanged; null gives an empty list.
        List<Pair<Integer, Integer>> newStartEndIndexList = new ArrayList<>();
        if (startEndIndexList == null) {
            return newStartEndIndexList;
        }
        for (int i = 0; i < startEndIndexList.size(); i++) {
            newStartEndIndexList.add(updateStartEnd(startEndIndexList.get(i), replacedIndex, lengthDiff));
        }
        return newStartEndIndexList;
    }

    public static List<Pair<String, Pair<Integer, Integer>>> updateUrlStartEndList(List<Pair<String, Pair<Integer, Integer>>> urlStartEndIndexList,
                                                                                   Pair<Integer, Integer> replacedIndex,
                                                                                   int lengthDiff) {
        // Applies the same shift as updateStartEndList, keeping each URL with its moved range.
        List<Pair<String, Pair<Integer, Integer>>> newUrlStartEndIndexList = new ArrayList<>();
        if (urlStartEndIndexList == null) {
            return newUrlStartEndIndexList;
        }
        for (int i = 0; i < urlStartEndIndexList.size(); i++) {
            Pair<Integer, Integer> startEndIndex = updateStartEnd(urlStartEndIndexList.get(i).second, replacedIndex, lengthDiff);
            newUrlStartEndIndexList.add(new Pair<>(urlStartEndIndexList.get(i).first, startEndIndex));
        }
        return newUrlStartEndIndexList;
    }

    /**
     * Adds offset to both ends of every range, turning line-local positions into whole-text ones;
     * null gives an empty list.
     */
    public static List<Pair<Integer, Integer>> addStartEndListOffset(List<Pair<Integer, Integer>> startEndIndexList, int offset) {
        List<Pair<Integer, Integer>> newStartEndIndexList = new ArrayList<>();
        if (startEndIndexList == null) {
            return newStartEndIndexList;
        }
        for (int i = 0; i < startEndIndexList.size(); i++) {
            newStartEndIndexList.add(new Pair<>(startEndIndexList.get(i).first + offset, startEndIndexList.get(i).second + offset));
        }
        return newStartEndIndexList;
    }

    public static List<Pair<String, Pair<Integer, Integer>>> addUrlStartEndListOffset(List<Pair<String, Pair<Integer, Integer>>> startEndIndexList, int offset) {
        List<Pair<String, Pair<Integer, Integer>>> newStartEndIndexList = new ArrayList<>();
        if (startEndIndexList == null) {
            return newStartEndIndexList;
        }
        for (int i = 0; i < startEndIndexList.size(); i++) {
            Pair<Integer, Integer> startEndIndex = new Pair<>(startEndIndexList.get(i).second.first + offset, startEndIndexList.get(i).second.second + offset);
            newStartEndIndexList.add(new Pair<>(startEndIndexList.get(i).first, startEndIndex));
        }
        return newStartEndIndexList;
    }

    /**
     * Called with the URL captured from link markup when its span is tapped.
     */
    public interface OnLinkClickListener {
        void onClick(String url);
    }

    /**
     * Strips every "**text**" from one line and returns the stripped line with bold ranges shifted
     * by indexOffset. A null line comes back unchanged with no ranges.
     */
    public static Pair<String, List<Pair<Integer, Integer>>> getBoldStartEndList(String line, int indexOffset) {
        List<Pair<Integer, Integer>> boldStartEndIndexList = new ArrayList<>();
        Pair<String, List<Pair<Integer, Integer>>> outputPairs = new Pair<>(line, boldStartEndIndexList);
        if (line == null) {
            return outputPairs;
        }

        Pattern bpattern = Pattern.compile("(.*)\\*\\*([^\\*].*[^\\*])\\*\\*(.*)");
        Matcher bmatcher = bpattern.matcher(line);
        while (bmatcher.find()) {
            // Greedy group 1 makes the rightmost span match first. After removal, its text starts
            // where the opening "**" was, which is group 2's start minus 2. Ranges recorded
            // earlier sit to its right and lose 4 characters for the two removed markers. For "x
            // **ab** **cd**", "**cd**" gives (9, 11); then "**ab**" gives (2, 4) and moves (9, 11)
            // to (5, 7), matching "x ab cd".
            int startIndex = bmatcher.start(2) - 2;
            int endIndex = bmatcher.end();
            String boldWord = bmatcher.group(2);
            for (int i = 0; i < boldStartEndIndexList.size(); i++) {
                Pair<Integer, Integer> prev = boldStartEndIndexList.get(i);
                // indexOffset is added to the comparison because stored ranges already include it.
                if (prev.first > startIndex + indexOffset) {
                    boldStartEndIndexList.set(i, new Pair<>(prev.first - 4, prev.second - 4));
                }
            }
            boldStartEndIndexList.add(new Pair<>(startIndex + indexOffset, startIndex + indexOffset + boldWord.length()));
            line = line.replaceFirst("(.*)\\*\\*([^\\*].*[^\\*])\\*\\*(.*)", "$1$2$3");
            bmatcher = bpattern.matcher(line);
        }
        return new Pair<>(line, boldStartEndIndexList);
    }

    /**
     * Strips backticks one pair at a time, last pair first. Each recorded range starts at the
     * start of the whole match and runs for the inner text's length, plus indexOffset. Ranges
     * recorded earlier are not shifted.
     */
    public static Pair<String, List<Pair<Integer, Integer>>> getHighlightStartEndList(String line, int indexOffset) {
        List<Pair<Integer, Integer>> highlightStartEndIndexList = new ArrayList<>();
        Pair<String, List<Pair<Integer, Integer>>> outputPairs = new Pair<>(line, highlightStartEndIndexList);
        if (line == null) {
            return outputPairs;
        }

        Pattern hpattern = Pattern.compile("(.*)`(.*)`(.*)");
        Matcher hmatcher = hpattern.matcher(line);
        while (hmatcher.find()) {
            int startIndex = hmatcher.start();
            int endIndex = hmatcher.end();
            String highlightedWord = hmatcher.group(2);
            highlightStartEndIndexList.add(new Pair<>(startIndex + indexOffset, startIndex + indexOffset + highlightedWord.length()));
            line = line.replaceFirst("(.*)`(.*)`(.*)", "$1$2$3");
            hmatcher = hpattern.matcher(line);
        }
        return new Pair<>(line, highlightStartEndIndexList);
    }

    /**
     * Removes a leading "#" at most once: the remaining text starts with a character other than
     * "#", so the pattern cannot match again. The range starts at 0 plus indexOffset and spans the
     * heading text.
     */
    public static Pair<String, List<Pair<Integer, Integer>>> getHead1StartEndList(String line, int indexOffset) {
        List<Pair<Integer, Integer>> head1StartEndIndexList = new ArrayList<>();
        Pair<String, List<Pair<Integer, Integer>>> outputPairs = new Pair<>(line, head1StartEndIndexList);
        if (line == null) {
            return outputPairs;
        }

        Pattern hpattern = Pattern.compile("^#([^#].*)");
        Matcher hmatcher = hpattern.matcher(line);
        while (hmatcher.find()) {
            int startIndex = hmatcher.start();
            int endIndex = hmatcher.end();
            String headText = hmatcher.group(1);
            head1StartEndIndexList.add(new Pair<>(startIndex + indexOffset, startIndex + indexOffset + headText.length()));
            line = line.replaceFirst("^#([^#].*)", "$1");
            hmatcher = hpattern.matcher(line);
        }
        return new Pair<>(line, head1StartEndIndexList);
    }

    /**
     * Same as getHead1StartEndList for a leading "##".
     */
    public static Pair<String, List<Pair<Integer, Integer>>> getHead2StartEndList(String line, int indexOffset) {
        List<Pair<Integer, Integer>> head2StartEndIndexList = new ArrayList<>();
        Pair<String, List<Pair<Integer, Integer>>> outputPairs = new Pair<>(line, head2StartEndIndexList);
        if (line == null) {
            return outputPairs;
        }

        Pattern hpattern = Pattern.compile("^##([^#].*)");
        Matcher hmatcher = hpattern.matcher(line);
        while (hmatcher.find()) {
            int startIndex = hmatcher.start();
            int endIndex = hmatcher.end();
            String headText = hmatcher.group(1);
            head2StartEndIndexList.add(new Pair<>(startIndex + indexOffset, startIndex + indexOffset + headText.length()));
            line = line.replaceFirst("^##([^#].*)", "$1");
            hmatcher = hpattern.matcher(line);
        }
        return new Pair<>(line, head2StartEndIndexList);
    }

    /**
     * Replaces each "[text](url)" with its text, last one first. It records the URL and a range
     * that starts at the whole match's start and runs for the text's length, plus indexOffset.
     */
    public static Pair<String, List<Pair<String, Pair<Integer, Integer>>>> getLinkSpanInfo(String line, int indexOffset) {
        List<Pair<String, Pair<Integer, Integer>>> urlStartEndIndexList = new ArrayList<>();
        Pair<String, List<Pair<String, Pair<Integer, Integer>>>> outputPairs = new Pair<>(line, urlStartEndIndexList);
        if (line == null) {
            return outputPairs;
        }

        Pattern linkPattern = Pattern.compile("(.*)\\[(.*)\\]\\((.*)\\)(.*)");
        Matcher linkMatcher = linkPattern.matcher(line);
        while (linkMatcher.find()) {
            int startIndex = linkMatcher.start();
            int endIndex = linkMatcher.end();
            String url = linkMatcher.group(3);
            String word = linkMatcher.group(2);
            urlStartEndIndexList.add(new Pair<>(url, new Pair<>(startIndex + indexOffset, startIndex + indexOffset + word.length())));
            line = line.replaceFirst("(.*)\\[(.*)\\]\\((.*)\\)(.*)", "$1$2$4");
            linkMatcher = linkPattern.matcher(line);
        }
        return new Pair<>(line, urlStartEndIndexList);
    }

    /**
     * Same as getLinkSpanInfo for "![text](url)", removing the "!" along with the brackets and the
     * URL.
     */
    public static Pair<String, List<Pair<String, Pair<Integer, Integer>>>> getImageSpanInfo(String line, int indexOffset) {
        List<Pair<String, Pair<Integer, Integer>>> urlStartEndIndexList = new ArrayList<>();
        Pair<String, List<Pair<String, Pair<Integer, Integer>>>> outputPairs = new Pair<>(line, urlStartEndIndexList);
        if (line == null) {
            return outputPairs;
        }

        Pattern imagePattern = Pattern.compile("(.*)!\\[(.*)\\]\\((.*)\\)(.*)");
        Matcher imageMatcher = imagePattern.matcher(line);
        while (imageMatcher.find()) {
            int startIndex = imageMatcher.start();
            int endIndex = imageMatcher.end();
            String url = imageMatcher.group(3);
            String word = imageMatcher.group(2);
            urlStartEndIndexList.add(new Pair<>(url, new Pair<>(startIndex + indexOffset, startIndex + indexOffset + word.length())));
            line = line.replaceFirst("(.*)!\\[(.*)\\]\\((.*)\\)(.*)", "$1$2$4");
            imageMatcher = imagePattern.matcher(line);
        }
        return new Pair<>(line, urlStartEndIndexList);
    }

    /**
     * Raises its text by ratio times the font ascent. Ascent is negative, so adding it to
     * baselineShift moves the glyph up. Applying the shift in both the measure and draw states
     * keeps layout and rendering in step. Used on the shrunken list marker.
     */
    public static class CenterCharacterSpan extends MetricAffectingSpan {
        double ratio = 0.5;
        public CenterCharacterSpan() {
        }

        public CenterCharacterSpan(double ratio) {
            this.ratio = ratio;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.baselineShift += (int) (ds.ascent() * ratio);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.baselineShift += (int) (paint.ascent() * ratio);
        }
    }

    /**
     * Draws its text normally plus a filled dot of radius 10 px centered above it.
     */
    public static class UpperDotSpan extends ReplacementSpan {
        private final Paint mPaint;
        private final float mRadius = 10.0f;
        private int mTextColor;
        private int mDotColor;
        private int mWidth;

        public UpperDotSpan(int textColor, int dotColor) {
            mTextColor = textColor;
            mDotColor = dotColor;

            mPaint = new Paint(textColor);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(textColor);
            mPaint.setAntiAlias(true);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The reported width is the text's own width, so the dot takes no horizontal room.
            // When metrics are requested, ascent and top are set to minus the recommended line
            // spacing that getFontMetricsInt returns, which gives the line extra height above the
            // text for the dot.
            mWidth = (int) Math.ceil(paint.measureText(text, start, end));
            if (fm != null) {
                fm.ascent = -paint.getFontMetricsInt(fm);
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            return mWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // The dot is centered on the text's width and sits one radius below the line's top.
            // The caller's paint is then set to the text color before the text is drawn at
            // baseline y.
            float textWidth = paint.measureText(text, start, end);
            mPaint.setColor(mDotColor);
            canvas.drawCircle(x + textWidth / 2, top + mRadius, mRadius, mPaint);

            paint.setColor(mTextColor);
            canvas.drawText(text, start, end, x, y, paint);
        }
    }

    public static void setTextViewWhiteBackground(Context context, TextView tv, SpannableString ss){
        tv.setText(ss);
        tv.setGravity(Gravity.LEFT);
        tv.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
    }

    public static void setTextViewHidden(Context context, TextView tv){
        // Hidden state: the text becomes "?", centered on the hidden background. The
        // setTextViewVisible overloads restore left gravity and remove the background.
        tv.setText("?");
        tv.setGravity(Gravity.CENTER);
        tv.setBackground(ContextCompat.getDrawable(context,R.drawable.hidden_text_background));
    }

    public static void setTextViewVisible(TextView tv, String s){
        tv.setText(s);
        tv.setGravity(Gravity.LEFT);
        // Resource id 0 clears the background.
        tv.setBackgroundResource(0);
    }

    public static void setTextViewVisible(TextView tv, SpannableString ss){
        tv.setText(ss);
        tv.setGravity(Gravity.LEFT);
        tv.setBackgroundResource(0);
    }

    //selectedWord의 시작 인덱스를 반환하는 메소드
    public static int findStartWordIndex(String sentence, String selectedWord){
        List<Pair<Integer, Integer>> startEndIndexList = getSplitIndexList(sentence);
        int wordStartIndex = sentence.indexOf(selectedWord);
        int wordIndex = -1;
        for(int i = 0; i < startEndIndexList.size(); i++){
            if(startEndIndexList.get(i).first == wordStartIndex){
                wordIndex = i;
                break;
            }
            wordIndex = -1;
        }
        return wordIndex;
    }

    //선택된 word의 인덱스를 리스트로 반환하는 메소드
    public static List<Integer> findSelectedWordIndices(String sentence, String selectedWord){
        List<Integer> selectedWordIndices = new ArrayList<>();
        int startedIdx = findStartWordIndex(sentence, selectedWord);

        String[] selectedWordsSplit = selectedWord.split("\\s+");
        for(int i = 0; i < selectedWordsSplit.length; i++){
            selectedWordIndices.add(startedIdx + i);
        }

        return selectedWordIndices;
    }

    /**
     * Lists 0 to n − 1 for the n tokens of a whitespace split. Null gives an empty list, and so
     * does a whitespace-only sentence, since it splits into no tokens.
     */
    public static List<Integer> genWordIndices(String sentence){
        List<Integer> wordIndices = new ArrayList<>();
        if(sentence == null) return wordIndices;
        String[] wordsSplit = sentence.split("\\s+");
        for(int i = 0; i < wordsSplit.length; i++){
            wordIndices.add(i);
        }
        return wordIndices;
    }

    public static String secondTommssTime(int second){
        // Integer division and remainder split the total: 125 seconds gives 2 and 5, written with
        // the format's minute and second units.
        return String.format("%d분 %d초", second/60, second%60);
    }

    public static String secondToMmColonSsTime(int second){
        // Seconds are zero-padded to two digits, so 125 gives "2:05" followed by the format's
        // suffix.
        return String.format("%d:%02d초", second/60, second%60);
    }

    public static String parseAuthSms(String authMsg){
        // DOTALL lets the groups cross line breaks, and greedy group 1 pushes the match right, so
        // group 2 is the last four digits of the last run of four or more digits. "code 123456,
        // valid 3 min" gives "3456". With no four-digit run, it returns "0000".
        Pattern pattern = Pattern.compile("(.*)(\\d{4})(.*)", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(authMsg);

        if (matcher.matches()) {
            return matcher.group(2);
        } else {
            return "0000";
        }
    }
}
