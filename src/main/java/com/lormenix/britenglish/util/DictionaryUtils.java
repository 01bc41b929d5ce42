/*
 * Runs an in-screen dictionary panel made of a search box, a web view that loads a dictionary
 * search URL, a horizontal strip of candidate words with collect markers, and a drop-down of
 * matching saved words. The host constructs it with a panel view group and calls one of the two
 * setup methods to bind views and listeners. It then feeds ids through the mode and id setters,
 * whose repository requests fill the candidate strip or the drop-down pool. Typing flows from the
 * edit text's watcher into a wrapping DictionaryLayoutListener, which updates the collect button
 * and the drop-down before forwarding to the host's listener. Every request runs on the IO
 * scheduler, delivers on the main thread and is kept in one CompositeDisposable that rxUnsubscribe
 * clears.
 */
package com.lormenix.britenglish.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.CollectedWordInfo;
import com.lormenix.britenglish.data.MyWords;
import com.lormenix.britenglish.data.source.DictionaryRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.data.source.remote.DictionaryRemoteDataSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DictionaryUtils {
    /**
     * Collect button states held in mCollectState. Inactive ignores clicks, collectable saves the
     * current word, and collected deletes it. The field starts at 0, which is the collectable
     * value, until showDictionaryLayout or a keystroke sets a state.
     */
    private static final int COLLECT_INACTIVE_STATE = -1;
    private static final int COLLECT_COLLECTABLE_STATE = 0;
    private static final int COLLECT_COLLECTED_STATE = 1;
    /**
     * Step modes held in mStepState. The field starts at 0, so a new instance is in lecture mode
     * until setLectureMediaDictionary is called. The mode decides which request setScriptId sends
     * and which saveWord overload collectWord uses.
     */
    private static final int LECTURE_STATE = 0;
    private static final int LECTURE_MEDIA_STATE = 1;
    /**
     * Fixed parts joined by genSearchQueryUrl into the dictionary search URL; only the query
     * parameter changes from one search to the next.
     */
    private static final String DICTIONARY_PROTOCOL_SCHEME = "http";
    private static final String DICTIONARY_AUTHORITY = "endic.naver.com";
    private static final String DICTIONARY_SEARCH_PATH = "search.nhn";
    private static final String DICTIONARY_SEARCH_LANGUAGE_KEY = "sLn";
    private static final String DICTIONARY_SEARCH_LANGUAGE = "en";
    private static final String DICTIONARY_QUERY_KEY = "query";
    private static final String DICTIONARY_SEARCH_OPTION_KEY = "searchOption";
    private static final String DICTIONARY_SEARCH_OPTION = "entry_idiom";


    /**
     * Both mContext and mActivity hold the same activity passed to the constructor; mContext is
     * used for resources and system services, mActivity for the focus checks around the keyboard.
     */
    private Context mContext;
    private Activity mActivity;
    private FragmentManager mFragmentManager;
    private DictionaryListener mListener;
    private DictionaryLayoutListener mDictionaryLayoutListener;
    /**
     * Changed only by showDictionaryLayout and hideDictionaryLayout, so it reflects those calls
     * rather than reading the panel's actual visibility.
     */
    private boolean mDictionaryVisible;

    /**
     * Root panel supplied by the host. Both setup methods return without binding anything when it
     * is null, which leaves every view field below null.
     */
    private ViewGroup mDictionaryLayout;
    private ImageView mIvClose;
    private TextView mTvCollect;
    private View mDimmedBackground;
    private WebView mWebView;
    private TextView mTvCancel;

    /**
     * Search box views, looked up inside the search box container by both setup methods.
     */
    private ViewGroup mEtDictionaryLayout;
    private AppCompatEditText mEtDictionary;
    private ImageView mIvClear;
    private ImageView mIvSearch;

    /**
     * Horizontal candidate strip. Only the study layout binds it, so mRvCandidatesAdapter stays
     * null in the collected-words layout; isCollected, hideDictionaryLayout and the clear button
     * check for that.
     */
    private RecyclerView mRvCandidates;
    private CandidatesAdapter mRvCandidatesAdapter;

    /**
     * Drop-down of matching saved words shown under the search box while text is present, together
     * with its background view.
     */
    private View mSearchRvBackground;
    private RecyclerView mRvSearch;
    private RvSearchCandidatesAdapter mRvSearchCandidatesAdapter;
    /**
     * Pool that the drop-down filters on each keystroke. Each setup method resets it to an empty
     * list, and getMyWords(mediaId) or getCollectedWords replaces it wholesale.
     */
    private List<String> mSearchCandidates;

    /**
     * Holds every request subscription so that rxUnsubscribe can cancel them all together.
     */
    private final CompositeDisposable mCompositeDisposable;
    private final DictionaryRepository mDictionaryRepository;

    /**
     * Current ids, all starting at 0. The media, script and teacher-lecture setters skip their
     * work when given the value already stored.
     */
    private int mStepState;
    private int mCollectState;
    private int mMediaId;
    private int mScriptId;
    private int mTeacherLectureId;
    private int mTeacherId;

    /**
     * Only stores references and obtains the repository. No views are looked up here, so a setup
     * method must run before showDictionaryLayout, hideDictionaryLayout or any listener path,
     * since those use the view fields it binds.
     */
    public DictionaryUtils(Activity activity, FragmentManager fragmentManager, ViewGroup dictionaryLayout) {
        mActivity = activity;
        mContext = activity;
        mFragmentManager = fragmentManager;
        mDictionaryLayout = dictionaryLayout;

        mCompositeDisposable = new CompositeDisposable();
        // The repository is obtained from a chain of getInstance calls, with the remote source
        // built over the HttpUtils instance.
        mDictionaryRepository = DictionaryRepository.getInstance(DictionaryRemoteDataSource.getInstance(HttpUtils.getInstance()));

    }

    /**
     * Binds the lighter layout used for saved words: the search box, cancel text and drop-down,
     * with no web view, close icon, collect text or candidate strip. Its wrapper listener closes
     * the drop-down and keyboard on search and refilters the drop-down on typing, then forwards
     * each event to the caller's listener.
     */
    public void setCollectedWordsDictionaryLayout(DictionaryLayoutListener dictionaryLayoutListener) {
        if (mDictionaryLayout == null) {
            return;
        }

        mEtDictionaryLayout = mDictionaryLayout.findViewById(R.id.et_dictionary_layout);
        mIvSearch = mEtDictionaryLayout.findViewById(R.id.iv_dictionary_search);
        mEtDictionary = mEtDictionaryLayout.findViewById(R.id.et_dictionary);
        mIvClear = mEtDictionaryLayout.findViewById(R.id.iv_dictionary_clear);

        mTvCancel = mDictionaryLayout.findViewById(R.id.tv_dictionary_cancel);

        mSearchRvBackground = mDictionaryLayout.findViewById(R.id.dictionary_rv_search_background);
        mRvSearch = mDictionaryLayout.findViewById(R.id.rv_dictionary_search_candidates);


        // The wrapper is stored in mDictionaryLayoutListener so that the search icon and
        // hideDictionaryLayout go through the same path as the keyboard's search action.
        mDictionaryLayoutListener = new DictionaryLayoutListener() {
            @Override
            public void onSearchClicked(String text) {
                onSearchClickedRvSearchCandidates();
                dictionaryLayoutListener.onSearchClicked(text);
            }

            @Override
            public void afterTextChanged(String text) {
                afterTextChangedRvSearchCandidates(text);
                dictionaryLayoutListener.afterTextChanged(text);
            }

            @Override
            public void onItemClicked(String text) {
                dictionaryLayoutListener.onItemClicked(text);
            }

            @Override
            public void onCancelClicked() {
                dictionaryLayoutListener.onCancelClicked();
            }
        };

        // A fresh empty pool, so the drop-down matches nothing until a word request fills it.
        mSearchCandidates = new ArrayList<>();

        setDictionaryEditTextListener(mDictionaryLayoutListener);
        setIvClearOnClickListener();
        setIvSearchOnClickListener();
        // mTvCancel is looked up only in this layout, so the cancel listener is attached only
        // here.
        setTvCancelOnClickListener();


    }





    /**
     * Binds the full study layout: the search box, close icon, collect text, candidate strip, web
     * view, dimmed background and drop-down. Its wrapper listener also loads searches in the web
     * view and keeps the collect button in step with the typed text.
     */
    public void setStudyDictionaryLayout(DictionaryLayoutListener dictionaryLayoutListener) {
        if (mDictionaryLayout == null) {
            return;
        }

        mEtDictionaryLayout = mDictionaryLayout.findViewById(R.id.et_dictionary_layout);
        mIvSearch = mEtDictionaryLayout.findViewById(R.id.iv_dictionary_search);
        mEtDictionary = mEtDictionaryLayout.findViewById(R.id.et_dictionary);
        mIvClear = mEtDictionaryLayout.findViewById(R.id.iv_dictionary_clear);

        mIvClose = mDictionaryLayout.findViewById(R.id.iv_dictionary_close);
        mTvCollect = mDictionaryLayout.findViewById(R.id.tv_dictionary_collect);
        mRvCandidates = mDictionaryLayout.findViewById(R.id.rv_dictionary_candidates);
        mWebView = mDictionaryLayout.findViewById(R.id.webview_dictionary);
        mDimmedBackground = mDictionaryLayout.findViewById(R.id.dictionary_dim_background);

        mSearchRvBackground = mDictionaryLayout.findViewById(R.id.dictionary_rv_search_background);
        mRvSearch = mDictionaryLayout.findViewById(R.id.rv_dictionary_search_candidates);

        mDictionaryLayoutListener = new DictionaryLayoutListener() {
            @Override
            public void onSearchClicked(String text) {
                // Order of a search: close the drop-down and keyboard, load the typed text in the
                // web view, then notify the caller.
                onSearchClickedRvSearchCandidates();
                onSearchClickedWebView();
                dictionaryLayoutListener.onSearchClicked(text);
            }

            @Override
            public void afterTextChanged(String text) {
                // Text arrives trimmed, so a field holding only spaces counts as empty and returns
                // the collect button to inactive with the clear icon hidden.
                if (text.isEmpty()) {
                    setCollectWordInactiveState();
                    mIvClear.setVisibility(View.INVISIBLE);
                } else {
                    // A word already in the strip adapter's collected set shows the cancel label.
                    // For example, a word returned among the saved words by a script request shows
                    // as collected as soon as it is typed.
                    if (isCollected(text)) {
                        setCollectWordCollectedState();
                    } else {
                        setCollectWordCollectableState();
                    }
                    mIvClear.setVisibility(View.VISIBLE);
                }

                // The drop-down is refiltered after the collect state is set, using the same
                // trimmed text.
                afterTextChangedRvSearchCandidates(text);
                dictionaryLayoutListener.afterTextChanged(text);
            }

            @Override
            public void onItemClicked(String text) {
                dictionaryLayoutListener.onItemClicked(text);
            }

            @Override
            public void onCancelClicked() {
                dictionaryLayoutListener.onCancelClicked();
            }
        };

        mSearchCandidates = new ArrayList<>();


        setDictionaryEditTextListener(mDictionaryLayoutListener);
        // Sets up the web view client, JavaScript and the back-key handling before any search can
        // load a page.
        configureWebView(mWebView);

        // setRvCandidates creates mRvCandidatesAdapter, which isCollected, collectWord and
        // undoCollectWord read.
        setRvCandidates();
        setIvCloseOnClickListener();
        setIvClearOnClickListener();
        setIvSearchOnClickListener();
        setTvCollectOnClickListener();
        setDimmedBackgroundOnClickListener();

    }



    public void setListener(DictionaryListener listener) {
        mListener = listener;
    }

    /**
     * Each opening starts with the collect button inactive (this does nothing in the
     * collected-words layout) and focuses the edit text. The focus listener then tries to raise
     * the keyboard.
     */
    public void showDictionaryLayout() {
        mDictionaryLayout.setVisibility(View.VISIBLE);
        setCollectWordInactiveState();

        mEtDictionary.requestFocus();

        mDictionaryVisible = true;
        if (mListener != null) {
            mListener.onShow();
        }
    }

    /**
     * Closing order: hide the panel and keyboard, clear the text, hide the web view, then notify
     * the host's onHide, the wrapper's onCancelClicked and finally clear the strip's selection.
     */
    public void hideDictionaryLayout() {
        mDictionaryLayout.setVisibility(View.GONE);
        hideKeyboard();

        mDictionaryVisible = false;
        // setText fires the watcher with an empty string, which hides the drop-down and, in the
        // study layout, makes the collect button inactive.
        mEtDictionary.setText("");
        if (mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
        }

        if (mListener != null) {
            mListener.onHide();
        }

        if (mDictionaryLayoutListener != null) {
            mDictionaryLayoutListener.onCancelClicked();
        }

        if (mRvCandidatesAdapter != null) {
            mRvCandidatesAdapter.setUnselectedState();
        }
    }

    public boolean isDictionaryLayoutVisible() {
        return mDictionaryVisible;
    }

    /**
     * Builds the horizontal strip with spacing from RvCandidatesItemDecorator. A tapped candidate
     * fills the search box and loads its dictionary page.
     */
    private void setRvCandidates() {
        mRvCandidates.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRvCandidates.addItemDecoration(new DictionaryUtils.RvCandidatesItemDecorator());
        CandidateAdapterListener listener = new CandidateAdapterListener() {
            @Override
            public void onItemClicked(String text) {
                // Empty or null entries are ignored, so the web view never loads an empty query
                // from the strip.
                if (text == null || text.isEmpty()) {
                    return;
                }

                // setText fires the watcher, which opens the drop-down for non-empty text. The
                // call to onSearchClickedRvSearchCandidates at the end closes it again, so it has
                // to stay last. setSelection puts the cursor after the word.
                mEtDictionary.setText(text);
                mEtDictionary.setSelection(text.length());
                loadUrl(mWebView, text);
                onSearchClickedRvSearchCandidates();
            }
        };

        // The strip starts with an empty list; words arrive through updateRvCandidateAdapterData
        // after a script-word request succeeds.
        mRvCandidatesAdapter = new CandidatesAdapter(mContext, new ArrayList<String>(), listener);
        mRvCandidates.setAdapter(mRvCandidatesAdapter);
    }

    /**
     * Connects the edit text's keyboard action, text changes and focus changes to the given
     * wrapper listener and to the keyboard helpers.
     */
    private void setDictionaryEditTextListener(DictionaryLayoutListener listener) {
        mEtDictionary.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Other actions return false so the
                // system's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchString = mEtDictionary.getText().toString().trim();
                    listener.onSearchClicked(searchString);
                    return true;
                }
                return false;
            }
        });

        mEtDictionary.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the trimmed field text rather than using s, so " cat " reaches the
                // listener as "cat".
                String text = mEtDictionary.getText().toString().trim();
                listener.afterTextChanged(text);
            }
        });

        mEtDictionary.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus decides the keyboard: gaining focus tries to show it and losing focus
                // hides it, both subject to the activity-focus guard in the helpers.
                if (hasFocus) {
                    showKeyboard();
                } else {
                    hideKeyboard();
                }
            }
        });
    }

    private void onSearchClickedRvCandidates() {

    }

    /**
     * Closes the drop-down and the keyboard. Shared by the search wrappers and by the strip's item
     * click.
     */
    private void onSearchClickedRvSearchCandidates() {
        hideSearchLayout();
        hideKeyboard();
    }

    /**
     * The null check covers the collected-words layout, which has no web view. The keyboard is
     * hidden in either case.
     */
    private void onSearchClickedWebView() {
        if (mWebView != null) {
            loadUrl(mWebView, mEtDictionary.getText().toString());
        }

        hideKeyboard();
    }

    private void searchAfterTextChanged() {

    }

    /**
     * Rebuilds the drop-down from mSearchCandidates on every keystroke and shows it only while the
     * text is non-empty.
     */
    private void afterTextChangedRvSearchCandidates(String text) {
        List<String> matchedCandidates = new ArrayList<>();
        String candidate;

        for (int i = 0; i < mSearchCandidates.size(); i++) {
            candidate = mSearchCandidates.get(i);
            // Case-sensitive substring test. With the pool ["apple", "Apple pie", "pineapple"] and
            // the text "apple", the matches are "apple" and "pineapple". Empty text matches every
            // entry because indexOf("") is 0.
            if (candidate.indexOf(text) != -1) {
                matchedCandidates.add(candidate);
            }
        }

        // The adapter is created on the first keystroke, so the layout manager and click listener
        // are set up once. Later calls only swap in the new list.
        if (mRvSearchCandidatesAdapter == null) {
            RvSearchCandidatesAdapterListener listener = new RvSearchCandidatesAdapterListener() {
                @Override
                public void onItemClicked(int position, String selectedString) {
                    // setText fires the watcher, which reopens the drop-down for this non-empty
                    // word. hideSearchLayout is therefore called last to close it after the page
                    // has loaded.
                    mEtDictionary.setText(selectedString);
                    mEtDictionary.setSelection(selectedString.length());
                    mDictionaryLayoutListener.onItemClicked(selectedString);
                    onSearchClickedWebView();
                    hideSearchLayout();
                }
            };
            mRvSearch.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mRvSearchCandidatesAdapter = new RvSearchCandidatesAdapter(mContext, matchedCandidates, listener);
            mRvSearch.setAdapter(mRvSearchCandidatesAdapter);
        } else {
            mRvSearchCandidatesAdapter.updateData(matchedCandidates);
        }

        // Empty text hides the list even though every pool entry matched.
        if (text == null || text.isEmpty()) {
            hideSearchLayout();
        } else {
            showSearchLayout();
        }
    }

    /**
     * The background view has no null check, so both layouts must contain it. The list view itself
     * is guarded.
     */
    private void showSearchLayout() {
        mSearchRvBackground.setVisibility(View.VISIBLE);
        if (mRvSearch != null) {
            mRvSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the drop-down keeps its layout space while hidden.
     */
    private void hideSearchLayout() {
        mSearchRvBackground.setVisibility(View.INVISIBLE);
        if (mRvSearch != null) {
            mRvSearch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clearing fires the watcher with empty text, which resets the drop-down and the collect
     * state. After that, any highlighted strip item is unselected when the strip exists.
     */
    private void setIvClearOnClickListener() {
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtDictionary.setText("");
                // The collected-words layout has no candidates list
                if (mRvCandidatesAdapter != null) {
                    mRvCandidatesAdapter.setUnselectedState();
                }
            }
        });
    }

    /**
     * Sends the trimmed text through the stored wrapper, so a tap on the search icon behaves the
     * same as the keyboard's search action.
     */
    private void setIvSearchOnClickListener() {
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchString = mEtDictionary.getText().toString().trim();
                mDictionaryLayoutListener.onSearchClicked(searchString);
            }
        });
    }

    private void setTvCancelOnClickListener() {
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDictionaryLayout();
            }
        });
    }

    /**
     * Routes a tap by the current collect state: inactive does nothing, collectable saves the
     * word, and collected removes it.
     */
    private void setTvCollectOnClickListener() {
        mTvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (COLLECT_INACTIVE_STATE == mCollectState) {
                    return;
                }
                if (mCollectState == COLLECT_COLLECTABLE_STATE) {
                    collectWord();
                } else if (COLLECT_COLLECTED_STATE == mCollectState) {
                    undoCollectWord();
                }
            }
        });
    }

    /**
     * The close icon, the dimmed background and the web view's back key with no history left all
     * close the panel through hideDictionaryLayout.
     */
    private void setIvCloseOnClickListener() {
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDictionaryLayout();
            }
        });
    }

    private void setDimmedBackgroundOnClickListener() {
        mDimmedBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDictionaryLayout();
            }
        });
    }

    /**
     * Call the mode setters before setScriptId and before any collect, because both read
     * mStepState at the moment they run.
     */
    public void setLectureDictionary() {
        mStepState = LECTURE_STATE;
    }

    public void setLectureMediaDictionary() {
        mStepState = LECTURE_MEDIA_STATE;
    }

    /**
     * Skips repeats, so a first call with 0 sends no request because the field starts at 0. A new
     * id fetches that media's words into the drop-down pool.
     */
    public void setMediaId(int mediaId) {
        if (mMediaId == mediaId) {
            return;
        }

        mMediaId = mediaId;
        getMyWords(mMediaId);
    }

    /**
     * A new script id fetches words for the candidate strip. In lecture mode the request uses only
     * the script id. In media mode it sends the current mMediaId as well, so set the media id
     * first.
     */
    public void setScriptId(int scriptId) {
        if (mScriptId == scriptId) {
            return;
        }

        mScriptId = scriptId;
        if (mStepState == LECTURE_STATE) {
            getMyLectureScriptWords(scriptId);
        } else if (LECTURE_MEDIA_STATE == mStepState) {
            getMyWords(mMediaId, mScriptId);
        }
    }

    /**
     * Stored only; used when collectWord saves in lecture mode.
     */
    public void setTeacherId(int teacherId) {
        mTeacherId = teacherId;
    }

    /**
     * Stored only, and passing the stored id again changes nothing. The value is sent by the
     * lecture-mode save.
     */
    public void setTeacherLectureId(int teacherLectureId) {
        if (mTeacherLectureId == teacherLectureId) {
            return;
        }
        mTeacherLectureId = teacherLectureId;
    }

    /**
     * Returns early unless some view in the activity already has focus with a window token.
     * Otherwise it focuses the edit text and toggles the soft input with SHOW_FORCED.
     */
    void showKeyboard() {
        if (mActivity == null
                || mActivity.getCurrentFocus() == null
                || mActivity.getCurrentFocus().getWindowToken() == null) {
            return;
        }

        mEtDictionary.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Uses the same focus guard as showKeyboard, then asks the input method manager to hide the
     * keyboard attached to the edit text's window.
     */
    void hideKeyboard() {
        if (mActivity == null
                || mActivity.getCurrentFocus() == null
                || mActivity.getCurrentFocus().getWindowToken() == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }


        inputMethodManager.hideSoftInputFromWindow(mEtDictionary.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(mEtDictionary.getWindowToken(), 0);

    }

    /**
     * Marks the button collected and adds the trimmed word to the strip's set before the request
     * is sent, so the local state does not wait for the result. Lecture-media mode saves with
     * media and script ids; lecture mode also sends the teacher and teacher-lecture ids.
     */
    public void collectWord() {
        setCollectWordCollectedState();
        String collectedWord = mEtDictionary.getText().toString().trim();
        // Reads the strip adapter directly, so this path relies on the study layout having been
        // set up.
        mRvCandidatesAdapter.addToCollectedWords(collectedWord);
        if (mStepState == LECTURE_MEDIA_STATE) {
            saveWord(collectedWord, mMediaId, mScriptId);
        } else if (mStepState == LECTURE_STATE) {
            saveWord(mTeacherId, mTeacherLectureId, collectedWord, mMediaId, mScriptId);
        }
    }

    /**
     * Returns false in the collected-words layout, where there is no strip adapter. Otherwise it
     * is an exact-string lookup in the collected set.
     */
    public boolean isCollected(String text) {
        if (mRvCandidatesAdapter == null) {
            return false;
        }
        return mRvCandidatesAdapter.isCollectedWord(text);
    }

    /**
     * The reverse of collectWord: the button becomes collectable and the word leaves the strip's
     * set at once. The delete request carries only the word, with no media or script id.
     */
    public void undoCollectWord() {
        setCollectWordCollectableState();
        String collectedWord = mEtDictionary.getText().toString().trim();
        mRvCandidatesAdapter.removeFromCollectedWords(collectedWord);
        deleteWord(collectedWord);
    }

    /**
     * Each of these three setters returns early when mTvCollect is null, as in the collected-words
     * layout, and then mCollectState is left unchanged. Only the inactive state hides the clear
     * icon.
     */
    public void setCollectWordInactiveState() {
        if (mTvCollect == null) {
            return;
        }

        mCollectState = COLLECT_INACTIVE_STATE;
        mTvCollect.setText(R.string.collect_word);
        mTvCollect.setTextColor(ContextCompat.getColor(mContext, R.color.grey6));
        mIvClear.setVisibility(View.GONE);
    }

    public void setCollectWordCollectableState() {
        if (mTvCollect == null) {
            return;
        }

        mCollectState = COLLECT_COLLECTABLE_STATE;
        mTvCollect.setText(R.string.collect_word);
        mTvCollect.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
        mIvClear.setVisibility(View.VISIBLE);
    }

    public void setCollectWordCollectedState() {
        if (mTvCollect == null) {
            return;
        }

        mCollectState = COLLECT_COLLECTED_STATE;
        mTvCollect.setText(R.string.cancel_collect);
        mTvCollect.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
        mIvClear.setVisibility(View.VISIBLE);
    }

    /**
     * Refills the strip from a script-word result. Media words become the candidates and saved
     * words become the collected set. A null result returns before touching the adapter, so the
     * previous words stay.
     */
    private void updateRvCandidateAdapterData(MyWords myWords) {
        List<String> candidateWords = new ArrayList<>();
        List<String> collectedWords = new ArrayList<>();

        if (myWords == null) {
            return;
        }

        // A null list in the result is replaced by an empty one, so the adapter never receives
        // null.
        if (myWords.getMediaWords() != null) {
            candidateWords = myWords.getMediaWords();
        }

        if (myWords.getSavedWords() != null) {
            collectedWords = myWords.getSavedWords();
        }

        mRvCandidatesAdapter.setCandidateWords(candidateWords);
        // The saved words are put into a new HashSet, so duplicates collapse and lookups match
        // exact strings.
        mRvCandidatesAdapter.setCollectedWords(new HashSet<>(collectedWords));
        mRvCandidatesAdapter.notifyDataSetChanged();

    }

    /**
     * Shows the web view after starting the load. hideDictionaryLayout hides it again.
     */
    public void loadUrl(WebView webView, String text) {
        webView.loadUrl(genSearchQueryUrl(text));
        webView.setVisibility(View.VISIBLE);
    }

    public static String genSearchQueryUrl(String text) {
        return new Uri.Builder()
                .scheme(DICTIONARY_PROTOCOL_SCHEME)
                .authority(DICTIONARY_AUTHORITY)
                .appendPath(DICTIONARY_SEARCH_PATH)
                .appendQueryParameter(DICTIONARY_SEARCH_LANGUAGE_KEY, DICTIONARY_SEARCH_LANGUAGE)
                .appendQueryParameter(DICTIONARY_QUERY_KEY,text)
                .appendQueryParameter(DICTIONARY_SEARCH_OPTION_KEY,DICTIONARY_SEARCH_OPTION)
                .build()
                .toString();

    }

    /**
     * A plain WebViewClient keeps link navigation inside this web view instead of handing it to
     * another app. JavaScript is enabled for the loaded pages.
     */
    private void configureWebView(WebView webView) {
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Every event that is not a key-down, including the matching key-up, is consumed
                // here. Only ACTION_DOWN reaches the back handling.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }

                // Back steps through the web view's history first. With no history left, the whole
                // panel closes and false lets the event continue to other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.d("Test", "Back Pressed");
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else {
                        hideDictionaryLayout();
                    }
                }
                return false;
            }
        });
    }

    /**
     * clear() disposes every held request but leaves the container usable, so requests started
     * afterwards are still tracked.
     */
    public void rxUnsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * A null word list becomes an empty pool, so the filter loop in
     * afterTextChangedRvSearchCandidates always has a list to walk.
     */
    private void onGetMyWordsSuccess(List<String> words) {
        if (words == null) {
            mSearchCandidates = new ArrayList<>();
            return;
        }

        mSearchCandidates = words;
    }

    /**
     * Host callbacks fired when the panel opens or closes; each is skipped when no listener is
     * set.
     */
    public interface DictionaryListener {
        void onShow();
        void onHide();
    }

    /**
     * Search box events. The setup methods wrap the caller's instance, and every text they pass on
     * is already trimmed.
     */
    public interface DictionaryLayoutListener {
        void onSearchClicked(String text);
        void afterTextChanged(String text);
        void onItemClicked(String text);
        void onCancelClicked();
    }

    /**
     * Guest users send nothing. On success the result's media words become the drop-down pool. A
     * non-success code goes to HttpUtils with a listener whose duplicated-login callback repeats
     * this call. A thrown error goes to HttpUtils with a retry callback that repeats the call with
     * the same id and adds a new subscription.
     */
    public void getMyWords(Integer mediaId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getMyWords(mediaId);
            }
        };

        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getMyWords(mediaId);
            }
        };

        Disposable disposable = mDictionaryRepository.getMyWords(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<MyWords>>() {
                    @Override
                    public void onSuccess(BaseResponse<MyWords> myWordsResult) {
                        if (HttpUtils.isSuccess(myWordsResult.getCode())) {
                            // A null result clears the pool rather than keeping the entries from
                            // an earlier media.
                            onGetMyWordsSuccess(myWordsResult.getResult() == null ? null : myWordsResult.getResult().getMediaWords());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(myWordsResult.getCode(), myWordsResult.getMessage(), mContext, mFragmentManager, responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        HttpUtils.getInstance().handleError(throwable, mContext, mFragmentManager, errorListener);
                        throwable.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * The save and delete success hooks do nothing. Script-word results refill the strip, and
     * collected-word results refill the drop-down pool.
     */
    private void onSaveWordSuccess(String word) {}
    private void onSaveLectureWordSuccess(String word) {}
    private void onDeleteWordSuccess(String word) {}
    private void onGetMyScriptWordsSuccess(MyWords myWords){
        updateRvCandidateAdapterData(myWords);
    }
    private void onGetCollectedWordsSuccess(List<CollectedWordInfo> collectedWordInfoList) {
        mSearchCandidates = collectedWordInfoListAdapter(collectedWordInfoList);
    }
    private void onGetMyLectureScriptWordsSuccess(MyWords myWords)  {
        updateRvCandidateAdapterData(myWords);
    }

    /**
     * Same request pattern as getMyWords(mediaId). Here the whole MyWords result goes to the
     * candidate strip, giving both the candidates and the collected set for this media and script.
     */
    public void getMyWords(Integer mediaId, Integer scriptId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                DictionaryUtils.this.getMyWords(mediaId, scriptId);
            }
        };

        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                DictionaryUtils.this.getMyWords(mediaId, scriptId);
            }
        };

        Disposable disposable = mDictionaryRepository.getMyWords(mediaId, scriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<MyWords>>() {
                    @Override
                    public void onSuccess(BaseResponse<MyWords> myWordsResult) {
                        if (HttpUtils.isSuccess(myWordsResult.getCode())) {
                            onGetMyScriptWordsSuccess(myWordsResult.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(myWordsResult.getCode(), myWordsResult.getMessage(), mContext, mFragmentManager, responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        HttpUtils.getInstance().handleError(throwable, mContext, mFragmentManager, errorListener);
                        throwable.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Lecture-mode fetch for the strip, keyed only by the script id. It shares the guest check,
     * the repeat-on-duplicated-login and retry callbacks, and the strip update with the
     * media-script fetch.
     */
    public void getMyLectureScriptWords(Integer lectureScriptId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                DictionaryUtils.this.getMyLectureScriptWords(lectureScriptId);
            }
        };

        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                DictionaryUtils.this.getMyLectureScriptWords(lectureScriptId);
            }
        };

        Disposable disposable = mDictionaryRepository.getMyLectureScriptWords(lectureScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<MyWords>>() {
                    @Override
                    public void onSuccess(BaseResponse<MyWords> myWordsResult) {
                        if (HttpUtils.isSuccess(myWordsResult.getCode())) {
                            onGetMyLectureScriptWordsSuccess(myWordsResult.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(myWordsResult.getCode(), myWordsResult.getMessage(), mContext, mFragmentManager, responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        HttpUtils.getInstance().handleError(throwable, mContext, mFragmentManager, errorListener);
                        throwable.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }




    /**
     * Save request used in lecture-media mode. Its result string is handed to an empty hook, and
     * the retry and duplicated-login callbacks resend the same word and ids.
     */
    public void saveWord(String word, Integer mediaId, Integer scriptId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                DictionaryUtils.this.saveWord(word, mediaId, scriptId);
            }
        };

        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                DictionaryUtils.this.saveWord(word,mediaId, scriptId);
            }
        };

        Disposable disposable = mDictionaryRepository.saveWord(word, mediaId, scriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> saveWordResult) {
                        if (HttpUtils.isSuccess(saveWordResult.getCode())) {
                            onSaveWordSuccess(saveWordResult.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(saveWordResult.getCode(), saveWordResult.getMessage(), mContext, mFragmentManager, responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        HttpUtils.getInstance().handleError(throwable, mContext, mFragmentManager, errorListener);
                        throwable.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Save request used in lecture mode. It takes primitive ints, and collectWord passes the
     * current media and script ids here along with the teacher ids.
     */
    public void saveWord(int teacherId, int teacherLectureId, String word, int mediaId, int scriptId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                DictionaryUtils.this.saveWord(teacherId, teacherLectureId, word, mediaId, scriptId);
            }
        };

        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                DictionaryUtils.this.saveWord(teacherId, teacherLectureId, word, mediaId, scriptId);
            }
        };

        Disposable disposable = mDictionaryRepository.saveWord(teacherId, teacherLectureId, word, mediaId, scriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> saveWordResult) {
                        if (HttpUtils.isSuccess(saveWordResult.getCode())) {
                            onSaveLectureWordSuccess(saveWordResult.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(saveWordResult.getCode(), saveWordResult.getMessage(), mContext, mFragmentManager, responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        HttpUtils.getInstance().handleError(throwable, mContext, mFragmentManager, errorListener);
                        throwable.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }


    /**
     * Deletes a saved word by its text alone. It repeats with the same word on retry or duplicated
     * login, like the other requests.
     */
    public void deleteWord(String word) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                DictionaryUtils.this.deleteWord(word);
            }
        };

        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                DictionaryUtils.this.deleteWord(word);
            }
        };

        Disposable disposable = mDictionaryRepository.deleteWord(word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> deleteWordResult) {
                        if (HttpUtils.isSuccess(deleteWordResult.getCode())) {
                            onDeleteWordSuccess(deleteWordResult.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(deleteWordResult.getCode(), deleteWordResult.getMessage(), mContext, mFragmentManager, responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        HttpUtils.getInstance().handleError(throwable, mContext, mFragmentManager, errorListener);
                        throwable.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Fetches the user's saved word records and turns them into strings for the drop-down pool. It
     * is skipped for guest users.
     */
    public void getCollectedWords() {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                DictionaryUtils.this.getCollectedWords();
            }
        };

        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                DictionaryUtils.this.getCollectedWords();
            }
        };

        Disposable disposable = mDictionaryRepository.getCollectedWords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<List<CollectedWordInfo>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<CollectedWordInfo>> collectedWordsResult) {
                        if (HttpUtils.isSuccess(collectedWordsResult.getCode())) {
                            onGetCollectedWordsSuccess(collectedWordsResult.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(collectedWordsResult.getCode(), collectedWordsResult.getMessage(), mContext, mFragmentManager, responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        HttpUtils.getInstance().handleError(throwable, mContext, mFragmentManager, errorListener);
                        throwable.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Keeps the server's order and any duplicates. A null list gives an empty list.
     */
    private List<String> collectedWordInfoListAdapter(List<CollectedWordInfo> collectedWordInfoList) {
        List<String> collectedWords = new ArrayList<>();
        if (collectedWordInfoList == null) {
            return collectedWords;
        }

        for (int i = 0; i < collectedWordInfoList.size(); i++) {
            collectedWords.add(collectedWordInfoList.get(i).getWord());
        }
        return collectedWords;
    }

    public interface CandidateAdapterListener {
        public void onItemClicked(String text);
    }

    public interface RvSearchCandidatesAdapterListener {
        public void onItemClicked(int position, String text);
    }

    /**
     * Adapter for the strip. It holds the candidate words, a set of collected words and one
     * selected index, where -1 means none. Rows are styled by those three values.
     */
    private class CandidatesAdapter extends RecyclerView.Adapter<CandidatesAdapter.ViewHolder> {

        private Context mContext;
        private List<String> mCandidateWords;
        private CandidateAdapterListener mListener;
        private HashSet<String> mCollectedWords;
        private int mSelectedIndex;

        public CandidatesAdapter(Context context, List<String> candidateWords, CandidateAdapterListener listener) {
            mContext = context;
            mCandidateWords = candidateWords;
            mCollectedWords = new HashSet<>();
            mListener = listener;
            mSelectedIndex = -1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dictionary_candidate_item, parent, false);
            final  ViewHolder holder = new ViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it is current after data changes.
                    // NO_POSITION, which RecyclerView reports while the row is being removed or
                    // laid out, is ignored.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // The outer listener runs first and fills the edit text and loads the page.
                    // Then this row becomes selected and every row rebinds.
                    mListener.onItemClicked(mCandidateWords.get(position));
                    mSelectedIndex = position;
                    notifyDataSetChanged();
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.mTv.setText(mCandidateWords.get(position));
            // Collected takes precedence over selected, so a tapped word that is already collected
            // keeps its filled style and check mark.
            if (isCollectedWord(mCandidateWords.get(position))) {
                setCollectedState(holder);
            } else if (mSelectedIndex == position) {
                setSelectedState(holder);
            } else {
                setDefaultState(holder);
            }
        }

        @Override
        public int getItemCount() {
            return mCandidateWords.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            View mBackground;
            ImageView mIvCheck;
            TextView mTv;

            public ViewHolder(View itemView) {
                super(itemView);
                mBackground = itemView.findViewById(R.id.dictionary_candidate_background);
                mTv = itemView.findViewById(R.id.tv_dictionary_candidate);
                mIvCheck = itemView.findViewById(R.id.iv_dictionary_candidate_collected);
            }
        }

        private void setSelectedState(ViewHolder holder) {
            holder.mBackground.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_rectangle_black_inner_blue_border));
            holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            holder.mIvCheck.setVisibility(View.GONE);
        }

        private void setDefaultState(ViewHolder holder) {
            holder.mBackground.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_rectangle_black_inner_grey_border));
            holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey4));
            holder.mIvCheck.setVisibility(View.GONE);
        }

        private void setCollectedState(ViewHolder holder) {
            holder.mBackground.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_rectangle_blue));
            holder.mTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.mIvCheck.setVisibility(View.VISIBLE);
        }

        public int getSelectedIndex() {
            return mSelectedIndex;
        }

        /**
         * Rebinds only when an in-range index is selected. For example, index 2 with 5 items
         * resets to -1 and rebinds, while -1 returns at once.
         */
        public void setUnselectedState() {
            if (mSelectedIndex < 0 || mSelectedIndex >= getItemCount()) {
                return;
            }

            mSelectedIndex = -1;
            notifyDataSetChanged();
        }

        /**
         * Exact, case-sensitive match against the collected set.
         */
        public boolean isCollectedWord(String collectedWord) {
            if (mCollectedWords == null) {
                return false;
            }

            return mCollectedWords.contains(collectedWord);
        }

        /**
         * Adds the word to the set, then selects the last candidate equal to it and rebinds. A
         * word that is not in the strip changes only the set and triggers no rebind.
         */
        public void addToCollectedWords(String word) {
            mCollectedWords.add(word);
            int position = findMatchingPosition(word);
            if (position == RecyclerView.NO_POSITION || position > mCandidateWords.size()) {
                return;
            }

            mSelectedIndex = position;
            notifyDataSetChanged();
        }

        /**
         * Removes the word from the set and, when it appears in the strip, selects that row so it
         * turns from collected to selected style on rebind.
         */
        public void removeFromCollectedWords(String word) {
            mCollectedWords.remove(word);
            int position = findMatchingPosition(word);
            if (position == RecyclerView.NO_POSITION || position > mCandidateWords.size()) {
                return;
            }

            mSelectedIndex = position;
            notifyDataSetChanged();
        }

        /**
         * Keeps the given set itself. The caller in updateRvCandidateAdapterData supplies a new
         * set, and the caller rebinds after both setters.
         */
        public void setCollectedWords(HashSet<String> collectedWords) {
            mCollectedWords = collectedWords;
        }

        public void setCandidateWords(List<String> words) {
            mCandidateWords = words;
        }

        /**
         * Scans the whole list, so with ["run", "go", "run"] and the word "run" it returns 2, the
         * last match. No match or a null list gives NO_POSITION.
         */
        private int findMatchingPosition(String word) {
            if (mCandidateWords == null) {
                return RecyclerView.NO_POSITION;
            }

            int position = RecyclerView.NO_POSITION;

            for (int i = 0; i < mCandidateWords.size(); i++) {
                if (word.equals(mCandidateWords.get(i))) {
                    position = i;
                }
            }

            return position;
        }
    }

    /**
     * Adapter for the drop-down. updateData swaps the list reference and rebinds all rows.
     */
    private class RvSearchCandidatesAdapter extends RecyclerView.Adapter<RvSearchCandidatesAdapter.ViewHolder> {
        private Context mContext;
        private List<String> mDataList;
        private RvSearchCandidatesAdapterListener mListener;

        public RvSearchCandidatesAdapter(Context context, List<String> dataList, RvSearchCandidatesAdapterListener listener) {
            mContext = context;
            mDataList = dataList;
            mListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dictionary_search_candidate_item, parent, false);
            final  DictionaryUtils.RvSearchCandidatesAdapter.ViewHolder holder = new DictionaryUtils.RvSearchCandidatesAdapter.ViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Passes both the position and the text; the listener in
                    // afterTextChangedRvSearchCandidates uses only the text.
                    mListener.onItemClicked(position, mDataList.get(position));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RvSearchCandidatesAdapter.ViewHolder holder, int position) {
            holder.mTvCandidate.setText(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void updateData(List<String> dataList) {
            mDataList = dataList;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mTvCandidate;

            public ViewHolder(View itemView) {
                super(itemView);
                mTvCandidate = itemView.findViewById(R.id.tv_dictionary_search_candidate_item);
            }
        }
    }

    /**
     * The first item gets the start margin on its left and every other item gets the gap. The last
     * item also gets the end margin on its right, so a single item gets both margins.
     */
    private class RvCandidatesItemDecorator extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = mContext.getResources().getDimensionPixelSize(R.dimen.rv_dictionary_candidate_start_margin);
            } else {
                outRect.left = mContext.getResources().getDimensionPixelSize(R.dimen.rv_dictionary_candidate_gap);
            }

            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.rv_dictionary_candidate_end_margin);
            }
        }
    }
}
