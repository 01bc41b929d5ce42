/*
 * Drives a lecture-video study screen. It loads the media record from the server, converts it into
 * the screen's data object and feeds the view the video timing, subtitles, commentary and
 * end-of-study summary. As the view reports script changes and script ends, it keeps a small
 * per-script selection state that decides which collect or cancel controls the view shows. It also
 * sends the server requests that collect or remove sentences, lecture scripts and other scripts,
 * and it posts playback progress and completion. Script-level calls act only after a successful
 * load sets mLectureMediaData; before that, the index checks turn them into no-ops. Every
 * request's subscription is held in one CompositeDisposable that unsubscribe clears, and each
 * failure is passed to HttpUtils with listeners that re-issue the same call.
 */
package com.lormenix.britenglish.study.lecturemedia;

import android.util.Log;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.LectureMediaEndInfo;
import com.lormenix.britenglish.data.LectureMediaInfo;
import com.lormenix.britenglish.data.SeasonClass;
import com.lormenix.britenglish.data.TeacherClass;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.mypage.MyPageFragment;
import com.lormenix.britenglish.util.AdapterUtils;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.LectureMediaUtils;
import com.lormenix.britenglish.util.SentenceUtils;
import com.lormenix.britenglish.util.StudyEndUiUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Presenter side of LectureMediaContract. The view calls in with script indices, and all server
 * traffic goes through the two repositories passed to the constructor.
 */
public class LectureMediaPresenter implements LectureMediaContract.Presenter {

    /**
     * Receives every UI update. The constructor registers this presenter with it through
     * setPresenter.
     */
    private final LectureMediaContract.View mView;
    private final MediaRepository mMediaRepository;
    private final ClassRepository mClassRepository;
    /**
     * Collects the subscription of every request and timer so that unsubscribe can cancel any that
     * are still pending.
     */
    private final CompositeDisposable mCompositeDisposable;

    /**
     * Holds the script ids for which collectEtcScript has been requested while this presenter has
     * lived. An id is added before the request goes out, so reaching the same script again does
     * not resend it, whatever the outcome of the first request.
     */
    private Set<Integer> mCollectedEtcIdSet;

    /**
     * Values 0 to 2 are resting states derived from the script data by setSubOriginalState. Values
     * 3 to 5 are temporary modes entered by toCollectState and toCancelState, and
     * dismissCollectPopup leaves them again. States 0 and 1 both render as notSelectedState; 1
     * marks a script that has a collectable commentary which is not yet collected.
     */
    private final int SUB_ORIGINAL_NOT_SELECTED = 0;
    private final int SUB_ORIGINAL_PRE_NOT_SELECTED = 1;
    private final int SUB_ORIGINAL_SELECTED = 2;
    private final int SUB_ORIGINAL_PRESELECTED_COLLECT = 3;
    private final int SUB_ORIGINAL_FREE_COLLECT = 4;
    private final int SUB_ORIGINAL_CANCEL = 5;

    /**
     * Current selection state of the shown script.
     */
    private int mSubOriginalState = SUB_ORIGINAL_NOT_SELECTED;
    /**
     * Single-slot snapshot taken by saveSubState just before a temporary mode is entered, and read
     * back by restoreSubState.
     */
    private int mSavedSubOriginalState = SUB_ORIGINAL_NOT_SELECTED;

    /**
     * Stays null until the first successful getLectureMediaInfo and is replaced on each later
     * load. Collect and remove calls also change its script entries in place.
     */
    private LectureMediaFragment.LectureMediaData mLectureMediaData;

    /**
     * Used by updateToolbarNextState; the other guest checks query UserLocalDataSource directly.
     */
    @Override
    public boolean isGuestUser() {
        return UserLocalDataSource.getInstance().isGuestUser();
    }

    /**
     * True only when data is loaded, the script list is non-null and the index lies in range. For
     * a list of 5 scripts, 0 to 4 pass, while 5 and -1 fail.
     */
    private boolean isValidScriptIndex(int scriptIndex) {
        return mLectureMediaData != null &&
                mLectureMediaData.getScriptDataList() != null &&
                scriptIndex >= 0 &&
                scriptIndex < mLectureMediaData.getScriptDataList().size();
    }

    /**
     * The stop check must run before autoCollectOnScriptIndex, because that call clears the
     * first-accessed flag which toStopOnScriptEnd reads; in the other order, the view would never
     * be told to stop on a first-accessed script.
     */
    @Override
    public void onEndOfScript(int scriptIndex) {
        if (toStopOnScriptEnd(scriptIndex)) {
            mView.onScriptFirstAccessed();
        }
        autoCollectOnScriptIndex(scriptIndex);
    }

    /**
     * A negative index means no script is current. Then the buttons are disabled, the subtitles
     * are blanked and the commentary is hidden, while the script id and the selection state keep
     * their previous values.
     */
    @Override
    public void onScriptIndexChanged(int scriptIndex) {
        updateRepeatHideButton(scriptIndex);
        updateDictionaryConfig(scriptIndex);
        setSubOriginalState(scriptIndex);
        updateSubtitle(scriptIndex);
        updateCommentary(scriptIndex);
    }

    /**
     * Only the sign of the index is checked, so an index past the end of the list still enables
     * the buttons.
     */
    private void updateRepeatHideButton(int scriptIndex) {
        if (isNoScriptIndex(scriptIndex)) {
            mView.disableButtons();
        } else {
            mView.enableButtons();
        }
    }

    /**
     * Hands the current script's id to the view. Negative or out-of-range indices leave the
     * previously set id in place.
     */
    private void updateDictionaryConfig(int scriptIndex) {
        if (isNoScriptIndex(scriptIndex)) {
            return;
        }
        if (!isValidScriptIndex(scriptIndex)) {
            return;
        }
        int scriptId = mLectureMediaData.getScriptDataList().get(scriptIndex).getScriptId();
        mView.setMediaScriptId(scriptId);
    }

    /**
     * A script counts as preselected when any of its commentary entries is collectable. Such
     * scripts are collected with the selection stored in that entry rather than with words the
     * user picks.
     */
    private boolean isPreSelected(LectureMediaFragment.LectureMediaScriptData data) {
        if (data == null) {
            return false;
        }
        if (data.getCommentaryList() != null &&
                !data.getCommentaryList().isEmpty()) {
            for (int i = 0 ; i < data.getCommentaryList().size() ; i++) {
                if (data.getCommentaryList().get(i).isCollectable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the first commentary entry is consulted. If it is collectable, its collected flag
     * decides. Otherwise, including when only a later entry is collectable, the result is whether
     * the script has any user-selected word indices. For example, entries [not collectable,
     * collectable and collected] with no selected words give false.
     */
    private boolean isCollected(LectureMediaFragment.LectureMediaScriptData data) {
        if (data == null) {
            return false;
        }
        if (data.getCommentaryList() != null &&
                !data.getCommentaryList().isEmpty()) {
            boolean isCollectable = data.getCommentaryList().get(0).isCollectable();
            boolean isCollected = data.getCommentaryList().get(0).isCollected();
            if (isCollectable) {
                return isCollected;
            }
        }
        List<Integer> selectedWordIndices = data.getSelectedWordIndices();
        return selectedWordIndices != null && !selectedWordIndices.isEmpty();
    }

    /**
     * Reads the flag from the first commentary entry only; a script with no commentary is never
     * first-accessed.
     */
    private boolean isFirstAccessed(LectureMediaFragment.LectureMediaScriptData data) {
        if (data == null) {
            return false;
        }
        if (data.getCommentaryList() != null &&
                !data.getCommentaryList().isEmpty()) {
            return data.getCommentaryList().get(0).isFirstAccessed();
        }
        return false;
    }

    /**
     * Writes the flag to every entry, so the first-entry read in isFirstAccessed always sees the
     * new value.
     */
    private void updateFirstAccessed(LectureMediaFragment.LectureMediaScriptData data, boolean firstAccessed) {
        if (data == null) {
            return;
        }
        if (data.getCommentaryList() != null &&
                !data.getCommentaryList().isEmpty()) {
            for (int i = 0 ; i < data.getCommentaryList().size() ; i++) {
                data.getCommentaryList().get(i).setFirstAccessed(firstAccessed);
            }
        }
    }

    /**
     * Changes only the first collectable entry and then stops. Scripts without a collectable entry
     * are left unchanged.
     */
    private void updatePreselectedCollected(LectureMediaFragment.LectureMediaScriptData data, boolean collected) {
        if (data == null) {
            return;
        }
        if (data.getCommentaryList() != null &&
                !data.getCommentaryList().isEmpty()) {
            for (int i = 0 ; i < data.getCommentaryList().size() ; i++) {
                if (data.getCommentaryList().get(i).isCollectable()) {
                    data.getCommentaryList().get(i).setCollected(collected);
                    return;
                }
            }
        }
    }

    /**
     * True when any commentary entry is marked as a teacher entry; collectScript and removeScript
     * use this to pick the lecture-script endpoints.
     */
    private boolean isTeacherScript(LectureMediaFragment.LectureMediaScriptData data) {
        if (data == null) {
            return false;
        }
        if (data.getCommentaryList() != null &&
                !data.getCommentaryList().isEmpty()) {
            for (int i = 0 ; i < data.getCommentaryList().size() ; i++) {
                if (data.getCommentaryList().get(i).isTeacher()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts the scripts that isCollected accepts. A null list gives 0, which keeps the toolbar's
     * next button disabled.
     */
    private int getNumCollectedScript(List<LectureMediaFragment.LectureMediaScriptData> dataList) {
        if (dataList == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0 ; i < dataList.size() ; i++) {
            if (isCollected(dataList.get(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the lcs id of the first teacher entry, or -1 when there is none.
     */
    private int getLcsId(LectureMediaFragment.LectureMediaScriptData data) {
        if (data == null) {
            return -1;
        }
        if (data.getCommentaryList() != null &&
                !data.getCommentaryList().isEmpty()) {
            for (int i = 0 ; i < data.getCommentaryList().size() ; i++) {
                if (data.getCommentaryList().get(i).isTeacher()) {
                    return data.getCommentaryList().get(i).getLcsId();
                }
            }
        }
        return -1;
    }

    /**
     * Never returns null. The first collectable entry decides, and its empty or null selection
     * gives "" even if the script has its own selection. Only scripts with no collectable entry
     * fall back to the script-level selected text.
     */
    private String getSelected(LectureMediaFragment.LectureMediaScriptData data) {
        if (data == null) {
            return "";
        }
        if (data.getCommentaryList() != null &&
                !data.getCommentaryList().isEmpty()) {
            for (int i = 0 ; i < data.getCommentaryList().size() ; i++) {
                LectureMediaFragment.ScriptCommentaryData commentary = data.getCommentaryList().get(i);
                if (commentary.isCollectable()) {
                    if (commentary.getSelected() != null && !commentary.getSelected().isEmpty()) {
                        return commentary.getSelected();
                    } else {
                        return "";
                    }
                }
            }
        }
        String selected = data.getSelected();
        if (selected != null && !selected.isEmpty()) {
            return selected;
        } else {
            return "";
        }
    }

    /**
     * Follows the same precedence as getSelected. Any null or empty source gives a new empty list,
     * so callers never receive null.
     */
    private List<Integer> getSelectedWordIndices(LectureMediaFragment.LectureMediaScriptData data) {
        if (data == null) {
            return new ArrayList<>();
        }
        if (data.getCommentaryList() != null &&
                !data.getCommentaryList().isEmpty()) {
            for (int i = 0 ; i < data.getCommentaryList().size() ; i++) {
                LectureMediaFragment.ScriptCommentaryData commentary = data.getCommentaryList().get(i);
                if (commentary.isCollectable()) {
                    if (commentary.getSelectedWordIndices() != null && !commentary.getSelectedWordIndices().isEmpty()) {
                        return commentary.getSelectedWordIndices();
                    } else {
                        return new ArrayList<>();
                    }
                }
            }
        }
        List<Integer> selectedWordIndices = data.getSelectedWordIndices();
        if (selectedWordIndices != null && !selectedWordIndices.isEmpty()) {
            return selectedWordIndices;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Decision table: preselected and (collected or first-accessed) gives SELECTED; preselected
     * otherwise gives PRE_NOT_SELECTED; not preselected and collected gives SELECTED; anything
     * else gives NOT_SELECTED. First-accessed counts as selected only for preselected scripts.
     */
    private void setSubOriginalState(int scriptIndex) {
        if (isNoScriptIndex(scriptIndex)) {
            return;
        }
        if (!isValidScriptIndex(scriptIndex)) {
            return;
        }
        LectureMediaFragment.LectureMediaScriptData data = mLectureMediaData.getScriptDataList().get(scriptIndex);
        boolean isPreSelected = isPreSelected(data);
        boolean isCollected = isCollected(data);
        boolean isFirstAccessed = isFirstAccessed(data);
        if (isPreSelected) {
            if (isCollected || isFirstAccessed) {
                mSubOriginalState = SUB_ORIGINAL_SELECTED;
                mView.selectedState();
            } else {
                mSubOriginalState = SUB_ORIGINAL_PRE_NOT_SELECTED;
                mView.notSelectedState();
            }
        } else {
            if (isCollected) {
                mSubOriginalState = SUB_ORIGINAL_SELECTED;
                mView.selectedState();
            } else {
                mSubOriginalState = SUB_ORIGINAL_NOT_SELECTED;
                mView.notSelectedState();
            }
        }
    }

    /**
     * Scrolls to the top even for an out-of-range index, which returns afterwards with the old
     * subtitles still shown.
     */
    private void updateSubtitle(int scriptIndex) {
        mView.scrollToTop();
        if (isNoScriptIndex(scriptIndex)) {
            mView.setSubEng("", null, false);
            mView.setSubKor("");
            return;
        }
        if (!isValidScriptIndex(scriptIndex)) {
            return;
        }
        boolean isCollected = isCollected(mLectureMediaData.getScriptDataList().get(scriptIndex));
        boolean isFirstAccessed = isFirstAccessed(mLectureMediaData.getScriptDataList().get(scriptIndex));
        String subEng = mLectureMediaData.getScriptDataList().get(scriptIndex).getSubEng();
        String subKor = mLectureMediaData.getScriptDataList().get(scriptIndex).getSubKor();
        List<Integer> selectedWordIndices = getSelectedWordIndices(mLectureMediaData.getScriptDataList().get(scriptIndex));
        // The third argument, collected or first-accessed, tells the view to mark the selected
        // words; a first-accessed preselected script is therefore highlighted before it is
        // actually collected.
        mView.setSubEng(subEng, selectedWordIndices, isCollected || isFirstAccessed);
        mView.setSubKor(subKor);
    }

    /**
     * Commentary is shown only when the script has at least one commentary entry; otherwise it is
     * hidden.
     */
    private void updateCommentary(int scriptIndex) {
        if (isNoScriptIndex(scriptIndex)) {
            mView.hideCommentary();
            return;
        }
        if (!isValidScriptIndex(scriptIndex)) {
            return;
        }
        List<LectureMediaFragment.ScriptCommentaryData> commentaryList = mLectureMediaData.getScriptDataList().get(scriptIndex).getCommentaryList();
        if(commentaryList == null || commentaryList.isEmpty()) {
            mView.hideCommentary();
        } else {
            mView.setRvCommentary(commentaryList);
            mView.showCommentary();
        }
    }

    /**
     * Next is enabled only when at least one script is collected and the user is not a guest.
     * Callers must have loaded mLectureMediaData first, since only a null list inside it is
     * tolerated.
     */
    private void updateToolbarNextState() {
        if (getNumCollectedScript(mLectureMediaData.getScriptDataList()) == 0) {
            mView.disableToolbarNext();
            return;
        }
        if (isGuestUser()) {
            mView.disableToolbarNext();
            return;
        }
        mView.enableToolbarNext();
    }

    /**
     * Negative indices are the view's way of saying no script is current.
     */
    private boolean isNoScriptIndex(int scriptIndex) {
        return scriptIndex < 0;
    }

    /**
     * Looks the script up by id, not by index, and converts its start time from seconds to
     * milliseconds, dropping the fraction. For example, a start of 12.3456 gives 12345. It returns
     * 0 when the id is not found or no data is loaded.
     */
    @Override
    public long getScriptStartMilliSec(int scriptId) {
        if (mLectureMediaData != null && mLectureMediaData.getScriptDataList() != null) {
            List<LectureMediaFragment.LectureMediaScriptData> scriptDataList = mLectureMediaData.getScriptDataList();
            for (int i = 0; i < scriptDataList.size(); i++) {
                if (scriptId == scriptDataList.get(i).getScriptId()) {
                    return (long) (scriptDataList.get(i).getStart() * 1000.0);
                }
            }
        }
        return 0;
    }

    /**
     * Stops only for a first-accessed script while in portrait; in landscape playback continues.
     */
    private boolean toStopOnScriptEnd(int scriptIndex) {
        if (!isValidScriptIndex(scriptIndex)) {
            return false;
        }
        return isFirstAccessed(mLectureMediaData.getScriptDataList().get(scriptIndex)) && !(mView.isLandscapeMode());
    }

    /**
     * Called when a script finishes playing. A first-accessed script has its flag cleared and is
     * collected with its stored selection, and after that, at most one collect request is sent for
     * the script's other commentary.
     */
    @Override
    public void autoCollectOnScriptIndex(int scriptIndex) {
        if (!isValidScriptIndex(scriptIndex)) {
            return;
        }
        boolean isFirstAccessed = isFirstAccessed(mLectureMediaData.getScriptDataList().get(scriptIndex));
        if (isFirstAccessed) {
            updateFirstAccessed(mLectureMediaData.getScriptDataList().get(scriptIndex), false);
            // The flag is cleared before collect, so the setSubOriginalState run inside collect
            // sees the script's new collected status rather than the first-accessed one.
            collect(scriptIndex, getSelected(mLectureMediaData.getScriptDataList().get(scriptIndex)));
        }
        int mediaId = mLectureMediaData.getMediaId();
        int scriptId= mLectureMediaData.getScriptDataList().get(scriptIndex).getScriptId();
        List<LectureMediaFragment.ScriptCommentaryData> scriptCommentaryDataList = mLectureMediaData.getScriptDataList().get(scriptIndex).getCommentaryList();
        // A null commentary list ends the call here; the first-accessed collect above has already
        // run by then.
        if (scriptCommentaryDataList == null) {
            return;
        }
        // an etc commentary is one that is neither a lecture nor a language commentary
        boolean hasEtcCommentary = false;
        // The loop has no early exit; the flag only ever turns true, so the outcome is the same as
        // stopping at the first match.
        for (int i = 0 ; i < scriptCommentaryDataList.size() ; i++) {
            LectureMediaFragment.ScriptCommentaryData scriptCommentaryData = scriptCommentaryDataList.get(i);
            if (!"\uac15\uc758".equals(scriptCommentaryData.getCommentaryType())
                    && !"\uc5b8\uc5b4".equals(scriptCommentaryData.getCommentaryType())) {
                hasEtcCommentary = true;
            }
        }
        if (!hasEtcCommentary) {
            return;
        }
        // The set limits the request to one per script id for this presenter's lifetime.
        if (!mCollectedEtcIdSet.contains(scriptId)) {
            mCollectedEtcIdSet.add(scriptId);
            collectEtcScript(mediaId, scriptId);
        }
    }

    /**
     * Enters the collect mode for the script. Guests are shown the registration prompt instead.
     * The first-accessed flag is cleared so it no longer counts as selected, and the resting state
     * is saved before it is overwritten so dismissCollectPopup can return to it.
     */
    @Override
    public void toCollectState(int scriptIndex) {
        if (!isValidScriptIndex(scriptIndex)) {
            return;
        }
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.showRegisterPromotion();
            return;
        }
        LectureMediaFragment.LectureMediaScriptData data = mLectureMediaData.getScriptDataList().get(scriptIndex);
        updateFirstAccessed(data, false);
        saveSubState();
        boolean isPreSelected = isPreSelected(data);
        // Preselected scripts redraw the subtitle with their stored words highlighted before the
        // preselected collect mode is shown; other scripts go to the mode where the user chooses
        // words.
        if (isPreSelected) {
            mSubOriginalState = SUB_ORIGINAL_PRESELECTED_COLLECT;
            String subEng = data.getSubEng();
            List<Integer> selectedWordIndices = getSelectedWordIndices(data);
            mView.setSubEng(subEng, selectedWordIndices, true);
            mView.preSelectedCollectState();
        } else {
            mSubOriginalState = SUB_ORIGINAL_FREE_COLLECT;
            mView.freeCollectState();
        }
    }

    /**
     * Unlike toCollectState, the guest check comes before the index check, so guests get the
     * prompt even for an invalid index.
     */
    @Override
    public void toCancelState(int scriptIndex) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.showRegisterPromotion();
            return;
        }
        if (!isValidScriptIndex(scriptIndex)) {
            return;
        }
        saveSubState();
        mSubOriginalState = SUB_ORIGINAL_CANCEL;
        mView.cancelState();
    }

    /**
     * There is one slot, so a second save before a restore overwrites the first. For example, two
     * toCollectState calls in a row save state 3.
     */
    private void saveSubState() {
        mSavedSubOriginalState = mSubOriginalState;
    }

    /**
     * Acts only in the temporary states 3 to 5. It puts the saved value back and redraws 0 or 1 as
     * not selected and 2 as selected. A saved temporary value is restored without any view call.
     */
    private void restoreSubState() {
        if( mSubOriginalState == SUB_ORIGINAL_NOT_SELECTED
                || mSubOriginalState == SUB_ORIGINAL_PRE_NOT_SELECTED
                || mSubOriginalState == SUB_ORIGINAL_SELECTED ) {
            // do not touch
        } else {
            mSubOriginalState = mSavedSubOriginalState;
            if (mSavedSubOriginalState == SUB_ORIGINAL_NOT_SELECTED) {
                mView.notSelectedState();
            } else if (mSavedSubOriginalState == SUB_ORIGINAL_PRE_NOT_SELECTED) {
                mView.notSelectedState();
            } else if (mSavedSubOriginalState == SUB_ORIGINAL_SELECTED) {
                mView.selectedState();
            }
        }
    }

    /**
     * Dismissing while in a resting state changes nothing; leaving a temporary state returns to
     * the state saved when it was entered.
     */
    @Override
    public void dismissCollectPopup() {
        if (mSubOriginalState == SUB_ORIGINAL_NOT_SELECTED
                || mSubOriginalState == SUB_ORIGINAL_PRE_NOT_SELECTED
                || mSubOriginalState == SUB_ORIGINAL_SELECTED) {
            // do not touch
        } else {
            restoreSubState();
        }
    }

    /**
     * Marks the promotion as used, forces portrait and stops the player, then shows the
     * registration prompt on the main thread 100 ms later. The timer is added to the composite, so
     * unsubscribe cancels a pending prompt.
     */
    private void showPromotionDialog() {
        mView.setPromotionUsed(true);
        mView.toPortrait();
        mView.stopPlayer();

        final Disposable disposable = Single.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long tick) {
                        mView.showRegisterPromotion();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Set at load time when the media is neither finished nor has a saved pause position. The
     * first successful postCompleted consumes it to count one review, and then clears it.
     */
    private boolean isFirstLectureMedia = false;

    /**
     * Converts the server record with LectureMediaUtils and pushes it to the view in one pass. The
     * start position is always 0, with the saved pause sent separately as progress.
     */
    private void onGetLectureMediaInfoSuccess(LectureMediaInfo data) {
        this.mLectureMediaData = LectureMediaUtils.lectureMediaInfoAdapter(data);

        int mediaStart = mLectureMediaData.getMediaBegin();
        int mediaEnd = mLectureMediaData.getMediaFinish();
        int videoDuration = mLectureMediaData.getMediaLength();
        int progress = mLectureMediaData.getPause();
        double startPosition = 0d;
        mView.setVideoStartEndDuration(mediaStart, mediaEnd, videoDuration, progress, startPosition);

        mView.setVideoSubInfos(LectureMediaUtils.videoSubInfoListAdapter(mLectureMediaData.getScriptDataList()));

        int day = mLectureMediaData.getDay();
        int progressSeq = mLectureMediaData.getCurrentProgress();
        int totalScripts = mLectureMediaData.getTotalScripts();
        // The same adapter list is built again in onPostCompletedSuccess, so the end screen's
        // count reflects collections made after loading.
        List<StudyEndUiUtils.RvLectureLectureMediaEndAdapterData> rvVideoLectureGrammarEndAdapterDataList = LectureMediaUtils.rvLectureEndDataListAdapter(mLectureMediaData);
        mView.configureEndLayout(day, progressSeq, totalScripts, rvVideoLectureGrammarEndAdapterDataList.size(), rvVideoLectureGrammarEndAdapterDataList);

        String episodeName = mLectureMediaData.getEpisode();
        String titleName = mLectureMediaData.getEpisodeTitle();
        int currentEpisodeDay = mLectureMediaData.getDayProgressInEpisode();
        int episodeDaySeq = mLectureMediaData.getDaysInEpisode();
        mView.setLandscapeVideoTitle(day, episodeName, titleName, currentEpisodeDay, episodeDaySeq);
        mView.setAgeLimit(mLectureMediaData.getAgeLimit());

        mView.loadNPlayItem(mLectureMediaData.getMediaId(), mLectureMediaData.getAgency());

        // A missing finish value is treated as not finished.
        boolean isFinished = false;
        if (data.getFinish() == null) {
            isFinished = false;
        } else {
            isFinished = data.getFinish();
        }

        Log.d("TEST", "finish check ->" + isFinished +"--" + progress);
        // For example, finish null and pause 0 mark this as a first viewing, while finish false
        // and pause 35 do not.
        if (isFinished == false && progress == 0) {
            isFirstLectureMedia = true;
        }

        // Must come after mLectureMediaData is assigned, because updateToolbarNextState reads its
        // script list.
        updateToolbarNextState();
    }

    private void onGetLectureMediaInfoWrappedSuccess(int mediaId) {
        getLectureMediaInfo(mediaId);
    }

    /**
     * Builds the locked-media dialog from a season class response. onGetTeacherClassSuccess does
     * the same for a teacher class, and both pass the same four values to the view.
     */
    private void onGetSeasonClassSuccess(SeasonClass data) {
        AdapterUtils.LockMediaInfo lockMediaInfo = AdapterUtils.lockMediaInfoAdapter(data);
        int day = lockMediaInfo.getDay();
        int mediaId = lockMediaInfo.getLastViewableMediaId();
        String title = lockMediaInfo.getLastViewableMediaTitle();
        boolean showCollectedScript = lockMediaInfo.isScriptCollected();
        mView.showLockedMediaDialog(day, mediaId, title, showCollectedScript);
    }

    private void onGetTeacherClassSuccess(TeacherClass data) {
        AdapterUtils.LockMediaInfo lockMediaInfo = AdapterUtils.lockMediaInfoAdapter(data);
        int day = lockMediaInfo.getDay();
        int mediaId = lockMediaInfo.getLastViewableMediaId();
        String title = lockMediaInfo.getLastViewableMediaTitle();
        boolean showCollectedScript = lockMediaInfo.isScriptCollected();
        mView.showLockedMediaDialog(day, mediaId, title, showCollectedScript);
    }

    /**
     * Outcomes: on success the record is loaded; a locked-media code triggers a fetch of the class
     * named by the view, teacher class when the view is a lecture and season class otherwise, to
     * show the locked dialog; other codes go to HttpUtils, whose duplicated-login callback repeats
     * this request. Transport errors go to handleError, whose retry also repeats it.
     */
    private void getLectureMediaInfo(final int mediaId) {

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getLectureMediaInfo(mediaId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getLectureMediaInfo(mediaId);
            }
        };

        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the callbacks can update the view directly.
        final Disposable disposable = mMediaRepository.getLectureMediaInfo(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<LectureMediaInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<LectureMediaInfo> data) {
                        if (HttpUtils.isSuccess(data.getCode())) {
                            onGetLectureMediaInfoSuccess(data.getResult());
                        } else if (HttpUtils.isLockedMedia(data.getCode())) {
                            int classId = mView.getClassId();
                            if (mView.isLecture()) {
                                getTeacherClass(classId);
                            } else {
                                getSeasonClass(classId);
                            }
                        } else {
                            HttpUtils.getInstance().handleResponseCode(data.getCode(), data.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Entry point for loading. Guests load straight away. Members first pass the duplicate-player
     * check and load only when it succeeds, and any retry repeats the whole sequence, check
     * included.
     */
    @Override
    public void getLectureMediaInfoWrapped(final int mediaId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            getLectureMediaInfo(mediaId);
        } else {

            HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
                @Override
                public void onDuplicatedLoginUser() {
                    getLectureMediaInfoWrapped(mediaId);
                }
            };

            HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
                @Override
                public void retry() {
                    getLectureMediaInfoWrapped(mediaId);
                }
            };

            final Disposable disposable = mMediaRepository.checkDuplicatePlayer()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                        @Override
                        public void onSuccess(BaseResponse<String> data) {
                            if (HttpUtils.isSuccess(data.getCode())) {
                                onGetLectureMediaInfoWrappedSuccess(mediaId);
                            } else {
                                HttpUtils.getInstance().handleResponseCode(data.getCode(), data.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                            e.printStackTrace();
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Fetches the season class that feeds the locked-media dialog; failures are retried with the
     * same season id.
     */
    private void getSeasonClass(final int seasonId) {

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getSeasonClass(seasonId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getSeasonClass(seasonId);
            }
        };

        final Disposable disposable = mClassRepository.getSeasonClass(seasonId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<SeasonClass>>() {
                    @Override
                    public void onSuccess(BaseResponse<SeasonClass> data) {
                        if (HttpUtils.isSuccess(data.getCode())) {
                            onGetSeasonClassSuccess(data.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(data.getCode(), data.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Teacher-lecture variant of getSeasonClass, used when the view reports a lecture.
     */
    private void getTeacherClass(final int teacherLectureId) {

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getTeacherClass(teacherLectureId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getTeacherClass(teacherLectureId);
            }
        };

        final Disposable disposable = mClassRepository.getTeacherClass(teacherLectureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<TeacherClass>>() {
                    @Override
                    public void onSuccess(BaseResponse<TeacherClass> data) {
                        if (HttpUtils.isSuccess(data.getCode())) {
                            onGetTeacherClassSuccess(data.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(data.getCode(), data.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Total equals the two server counts added, with null read as 0. For example, a total count of
     * 12 and a null cumulative count give 12. The end screen then shows that total with the number
     * of entries from the recomputed end list.
     */
    private void onPostCompletedSuccess(LectureMediaEndInfo data) {
        int dailyCumulCount = data.getTotalUsCount() == null ? 0 : data.getTotalUsCount();
        int etcCumulCount = data.getCumulEtcCount() == null ? 0 : data.getCumulEtcCount();
        int totalCumulCount = dailyCumulCount + etcCumulCount;
        List<StudyEndUiUtils.RvLectureLectureMediaEndAdapterData> rvVideoLectureEndAdapterDataList = LectureMediaUtils.rvLectureEndDataListAdapter(mLectureMediaData);
        mView.updateEndLayout(totalCumulCount, rvVideoLectureEndAdapterDataList.size());
        mView.showEndLayout();
    }

    /**
     * Guests send nothing and never reach the end screen this way. The view is forced to portrait
     * before the request, so the end layout appears in that orientation.
     */
    @Override
    public void postCompleted(final int mediaId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                postCompleted(mediaId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                postCompleted(mediaId);
            }
        };

        mView.toPortrait();

        final Disposable disposable = mMediaRepository.postStep2Completed(mediaId)
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<LectureMediaEndInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<LectureMediaEndInfo> data) {
                        if (!HttpUtils.isSuccess(data.getCode())) {
                            HttpUtils.getInstance().handleResponseCode(data.getCode(), data.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                            return;
                        }
                        // Counts the review once per first viewing. Clearing the flag keeps a
                        // repeated completion from incrementing it again, and the static studyDone
                        // flag tells the my-page screen that study happened.
                        if (isFirstLectureMedia) {
                            Log.d("TEST", "LectureMedia Step 2 ---->" + UserLocalDataSource.getInstance().getReviewCount());
                            UserLocalDataSource.getInstance().updateReviewCount(UserLocalDataSource.getInstance().getReviewCount() + 1);
                            isFirstLectureMedia = false;
                            MyPageFragment.studyDone = true;
                        }
                        onPostCompletedSuccess(data.getResult());
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    private void postProgressSuccess(String data) {
    }

    /**
     * Sends the current pause position with the flag argument fixed to false. A successful
     * response needs no follow-up, and guests send nothing.
     */
    @Override
    public void postProgress(final int mediaId, final float pause) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                postProgress(mediaId, pause);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                postProgress(mediaId, pause);
            }
        };

        final Disposable disposable = mMediaRepository.postStep2Progress(mediaId, false, pause)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> data) {
                        if (HttpUtils.isSuccess(data.getCode())) {
                            postProgressSuccess(data.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(data.getCode(), data.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Collects the script locally first and then asks the server, without waiting for the reply.
     * Preselected scripts send their stored selection with start index 0 and ignore the selected
     * argument. Other scripts need a non-empty selection, or the view is reset to not selected and
     * nothing is sent.
     */
    @Override
    public void collect(int scriptIndex, String selected) {
        if (!isValidScriptIndex(scriptIndex)) {
            mView.notSelectedState();
            return;
        }

        int mediaId = mLectureMediaData.getMediaId();
        LectureMediaFragment.LectureMediaScriptData data = mLectureMediaData.getScriptDataList().get(scriptIndex);
        int scriptId = data.getScriptId();
        boolean isPreSelected = isPreSelected(data);
        int lcsId = getLcsId(data);
        boolean isTeacherScript = isTeacherScript(data);
        if (isPreSelected) {
            collectScript(mediaId, true, getSelected(data), 0, scriptId, lcsId, isTeacherScript);
            updatePreselectedCollected(data, true);
            updateFirstAccessed(data, false);
        } else {
            if (selected == null || selected.isEmpty()) {
                mView.notSelectedState();
                return;
            }
            String subEng = data.getSubEng();
            // Trimming comes before the word search, so surrounding spaces affect neither the
            // computed word positions nor the text sent.
            selected = selected.trim();
            // Both results are computed against the current English subtitle: the start index goes
            // to the server, and the index list is kept on the script so isCollected and the
            // highlight see the new selection.
            int userScriptStart = SentenceUtils.findStartWordIndex(subEng, selected);
            List<Integer> selectedWordIndices = SentenceUtils.findSelectedWordIndices(subEng, selected);
            collectScript(mediaId, false, selected, userScriptStart, scriptId, lcsId, isTeacherScript);
            data.setSelectedWordIndices(selectedWordIndices);
        }
        // The state, subtitle and toolbar are recomputed from the just-updated script data, so the
        // order of these three calls after the data change matters.
        setSubOriginalState(scriptIndex);
        updateSubtitle(scriptIndex);
        updateToolbarNextState();
    }

    /**
     * Mirrors collect. The server request is made first, then the preselected flags are cleared,
     * or for free selections the word indices are replaced by an empty list so isCollected turns
     * false.
     */
    @Override
    public void removeCollected(int scriptIndex) {
        if (!isValidScriptIndex(scriptIndex)) {
            mView.notSelectedState();
            return;
        }

        int mediaId = mLectureMediaData.getMediaId();
        LectureMediaFragment.LectureMediaScriptData data = mLectureMediaData.getScriptDataList().get(scriptIndex);
        boolean isPreSelected = isPreSelected(data);
        int scriptId = data.getScriptId();
        int lcsId = getLcsId(data);
        boolean isTeacherScript = isTeacherScript(data);
        removeScript(mediaId, isPreSelected, scriptId, lcsId, isTeacherScript);

        if (isPreSelected) {
            updatePreselectedCollected(data, false);
            updateFirstAccessed(data, false);
        } else {
            data.setSelectedWordIndices(new ArrayList<Integer>());
        }
        setSubOriginalState(scriptIndex);
        updateSubtitle(scriptIndex);
        updateToolbarNextState();
    }

    /**
     * Routes a collect: -1 ids send nothing; free selections go to collectSentence with false;
     * preselected teacher scripts go to collectLectureScript; other preselected scripts go to
     * collectSentence with true. Called from collect, a teacher script always has a teacher entry,
     * so the lcs id passed on there is never -1.
     */
    @Override
    public void collectScript(final int mediaId, final boolean isPreselected, final String selected, final int userScriptStart, final int mediaScriptId, final int lcsId, final boolean isTeacherScript) {
        if (mediaScriptId == -1 || mediaId == -1) {
            return;
        }
        if (!isPreselected) {
            collectSentence(mediaId, false, selected, userScriptStart, mediaScriptId);
        } else {
            if (isTeacherScript) {
                collectLectureScript(mediaId, mediaScriptId, lcsId);
            } else {
                collectSentence(mediaId, true, selected, userScriptStart, mediaScriptId);
            }
        }
    }

    /**
     * Uses the same routing as collectScript, with the matching remove endpoints.
     */
    @Override
    public void removeScript(final int mediaId, final boolean isPreselected, final int mediaScriptId, final int lcsId, final boolean isTeacherScript) {
        if (mediaScriptId == -1 || mediaId == -1) {
            return;
        }
        if (!isPreselected) {
            removeSentence(mediaId, false, mediaScriptId);
        } else {
            if (isTeacherScript) {
                removeLectureScript(mediaId, mediaScriptId, lcsId);
            } else {
                removeSentence(mediaId, true, mediaScriptId);
            }
        }
    }

    private void onCollectSentenceSuccess(String data) {
    }

    private void onRemoveSentenceSuccess(String data) {
    }

    /**
     * Guests are checked here as well, because collectScript and removeScript are public and can
     * be reached without the earlier checks. Retries resend the same arguments.
     */
    private void collectSentence(final int mediaId, final boolean isPreselected, final String selected, final int userScriptStart, final int mediaScriptId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                collectSentence(mediaId, isPreselected, selected, userScriptStart, mediaScriptId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                collectSentence(mediaId, isPreselected, selected, userScriptStart, mediaScriptId);
            }
        };

        final Disposable disposable = mMediaRepository.collectSentence(mediaId, isPreselected, selected, userScriptStart, mediaScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> data) {
                        if (HttpUtils.isSuccess(data.getCode())) {
                            onCollectSentenceSuccess(data.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(data.getCode(), data.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Server-side counterpart of clearing a sentence selection; retries reuse the same media and
     * script ids.
     */
    private void removeSentence(final int mediaId, final boolean isPreselected, final int mediaScriptId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                removeSentence(mediaId, isPreselected, mediaScriptId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                removeSentence(mediaId, isPreselected, mediaScriptId);
            }
        };

        final Disposable disposable = mMediaRepository.removeSentence(mediaId, isPreselected, mediaScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> data) {
                        if (HttpUtils.isSuccess(data.getCode())) {
                            onRemoveSentenceSuccess(data.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(data.getCode(), data.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Collects a teacher's lecture script identified by its lcs id, with the same guest check and
     * retry handling as collectSentence.
     */
    private void collectLectureScript(final int mediaId, final int mediaScriptId, final int lcsId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                collectLectureScript(mediaId, mediaScriptId, lcsId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                collectLectureScript(mediaId, mediaScriptId, lcsId);
            }
        };

        final Disposable disposable = mMediaRepository.collectLectureScript(mediaId, mediaScriptId, lcsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> data) {
                        if (HttpUtils.isSuccess(data.getCode())) {
                            onCollectLectureScriptSuccess(data.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(data.getCode(), data.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * A successful reply needs no action; only error codes and transport failures are passed on to
     * HttpUtils.
     */
    private void collectEtcScript(final int mediaId, final int mediaScriptId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                collectEtcScript(mediaId, mediaScriptId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                collectEtcScript(mediaId, mediaScriptId);
            }
        };

        final Disposable disposable = mMediaRepository.collectEtcScript(mediaId, mediaScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> data) {
                        if (!HttpUtils.isSuccess(data.getCode())) {
                            HttpUtils.getInstance().handleResponseCode(data.getCode(), data.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Removes a lecture script previously collected with the same three ids.
     */
    private void removeLectureScript(final int mediaId, final int mediaScriptId, final int lcsId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                removeLectureScript(mediaId, mediaScriptId, lcsId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                removeLectureScript(mediaId, mediaScriptId, lcsId);
            }
        };

        final Disposable disposable = mMediaRepository.removeLectureScript(mediaId, mediaScriptId, lcsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> data) {
                        if (HttpUtils.isSuccess(data.getCode())) {
                            onRemoveLectureScriptSuccess(data.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(data.getCode(), data.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    private void onCollectLectureScriptSuccess(String data) {
    }

    private void onRemoveLectureScriptSuccess(String data) {
    }

    /**
     * clear disposes every pending request and timer while keeping the composite usable, so this
     * presenter can send new requests after resubscribing.
     */
    @Override
    public void unsubscribe() {
        mCompositeDisposable.clear();
    }

    /**
     * Wires itself to the view, then stores the repositories. Each new presenter starts with an
     * empty set of sent script ids.
     */
    public LectureMediaPresenter(LectureMediaContract.View view, MediaRepository mediaRepository,
                                 ClassRepository classRepository) {
        mView = view;
        mView.setPresenter(this);
        mMediaRepository = mediaRepository;
        mClassRepository = classRepository;
        mCompositeDisposable = new CompositeDisposable();
        mCollectedEtcIdSet = new HashSet<>();
    }

}
